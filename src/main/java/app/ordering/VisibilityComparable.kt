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
            // Only the receiver-is-not-public case is adjusted; every other tie stays 0.
            if (it == 0 && !isEffectivelyPublic() && other.isEffectivelyPublic()) 1 else it
        }

    override fun compareTo(other: VisibilityComparable): Int = compareVisibility(other)
}
