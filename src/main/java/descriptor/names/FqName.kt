/*
 * Names are wrapped as data classes, so equal strings compare and hash as equal.
 */
package descriptor.names

data class FqName(val name: String)

data class Name(val name: String)
