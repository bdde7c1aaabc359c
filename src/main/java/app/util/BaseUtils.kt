package app.util

/**
 * Base of the static helper holders.
 */
internal abstract class BaseUtils
