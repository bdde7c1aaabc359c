package app.ordering

/**
 * Orders declarations by their [visibility]; on a tie, a declaration that is not
 * effectively public sorts after one that is.
 */
abstract class VisibilityComparable : Comparable<VisibilityComparable> {
    abstract val visibility: VisibilityLevel
    abstract fun isEffectivelyPublic(): Boolean
    /**
     * Example: with equal visibility, a non-effectively-public receiver against an effectively
     * public other yields 1.
     */
    fun compareVisibility(other: VisibilityComparable): Int =
        visibility.compareTo(other.visibility).let {
            // On a tie, the effectively public side sorts first, whichever side it is.
            if (it == 0) other.isEffectivelyPublic().compareTo(isEffectivelyPublic()) else it
        }

    override fun compareTo(other: VisibilityComparable): Int = compareVisibility(other)
}
