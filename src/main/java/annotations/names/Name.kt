/*
 * Equal strings give equal Names, so Names work as map keys.
 */
package annotations.names

data class Name(val name: String)
