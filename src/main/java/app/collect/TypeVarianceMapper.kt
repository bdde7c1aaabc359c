/*
 * Maps each VarianceKind to the matching TypeVariance. The exhaustive when stops compiling if
 * VarianceKind gains an unmapped constant.
 */
package app.collect

import types.VarianceKind

object TypeVarianceMapper {
    fun toVariance(variance: VarianceKind): TypeVariance {
        return when (variance) {
            VarianceKind.INVARIANT -> TypeVariance.INV

            VarianceKind.IN_VARIANCE -> TypeVariance.IN

            VarianceKind.OUT_VARIANCE -> TypeVariance.OUT
        }
    }
}
