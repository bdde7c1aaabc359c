/*
 * Serves RandomSource's draws from whatever Random a subclass returns, asking for it again on
 * every call.
 */
package welvivel

import java.util.Random

/** A [RandomSource] over a java.util.Random. */
abstract class JavaRandomSource : RandomSource() {

    abstract fun getRandom(): Random

    override fun nextInt(): Int = getRandom().nextInt()

    override fun nextIntBounded(bound: Int): Int = getRandom().nextInt(bound)
}
