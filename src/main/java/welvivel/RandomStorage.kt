/*
 * Gives each thread its own Random, created on that thread's first get.
 */
package welvivel

import java.util.Random

/** One Random per thread. */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue() = Random()
}
