/*
 * Holds a value or nothing: Present wraps a non-null value, Empty is one shared object, and
 * ofNullable picks between them.
 */
package app.core

sealed class Optional<out T> {

    /**
     * Возвращает значение
     */
    abstract val value: T?

    /**
     * Есть ли значение
     */
    abstract val isPresent: Boolean

    /**
     * The value; an empty Optional throws NoSuchElementException.
     */
    fun get(): T = value ?: throw NoSuchElementException("No value present")

    class Present<out T : Any>(override val value: T) : Optional<T>() {
        override val isPresent = true
    }

    object Empty : Optional<Nothing>() {
        override val value: Nothing?
            get() = null

        override val isPresent = false
    }

    companion object Factory {

        fun <T> empty(): Optional<T> = Empty

        /**
         * A null argument yields Empty, so get on the result throws NoSuchElementException.
         */
        fun <T : Any> ofNullable(any: T?): Optional<T> = if (any != null) Present(any) else Empty

    }
}
