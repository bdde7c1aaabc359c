/*
 * Holds a static helper that reverses a mutable list in place.
 */
package app.util

internal abstract class ListUtils : BaseUtils() {
    companion object {

        @JvmStatic
        fun <T> reverse(list: MutableList<T>) {
            java.util.Collections.reverse(list)
        }
    }
}
