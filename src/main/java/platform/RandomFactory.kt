/*
 * Returns a new RandomProvider on every call to default.
 */
package platform

import welvivel.RandomProvider
import welvivel.RandomSource

object RandomFactory {
    fun default(): RandomSource = RandomProvider()
}
