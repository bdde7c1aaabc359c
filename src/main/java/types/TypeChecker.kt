/*
 * Declares a nested marker interface and the three variance kinds.
 */
package types

object TypeChecker {
    interface TypeKindInfo
}

enum class VarianceKind { INVARIANT, IN_VARIANCE, OUT_VARIANCE }
