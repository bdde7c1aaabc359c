package app.blocks

/**
 * authorized is mutable and part of equals and hashCode, so changing it alters the hash.
 */
data class ProfileBlockData(var authorized: Boolean, val copyright: String?)
