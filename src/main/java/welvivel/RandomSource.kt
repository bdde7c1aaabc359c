/*
 * Declares bounded and unbounded int generation; the Serializable companion DefaultRandom is
 * itself a RandomSource that forwards both calls to one instance from RandomFactory.default().
 */
package welvivel

import platform.RandomFactory
import java.io.Serializable

abstract class RandomSource {

    abstract fun nextIntBounded(bound: Int): Int

    abstract fun nextInt(): Int

    companion object DefaultRandom : RandomSource(), Serializable {

        private val defaultImpl = RandomFactory.default()

        override fun nextInt(): Int {
            return defaultImpl.nextInt()
        }

        override fun nextIntBounded(bound: Int): Int {
            return defaultImpl.nextIntBounded(bound)
        }
    }

}
