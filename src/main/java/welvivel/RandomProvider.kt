/*
 * Supplies JavaRandomSource with the Random held by this provider's own RandomStorage.
 */
package welvivel

import java.util.Random

class RandomProvider : JavaRandomSource() {

    private val implStorage = RandomStorage()

    override fun getRandom(): Random = implStorage.get()

}
