package app.core

sealed class Optional {

    /**
     * Возвращает значение
     */
    abstract val value: Any?

    /**
     * Есть ли значение
     */
    abstract val isPresent: Boolean

    /**
     * The value is never null. A null input goes to Empty through ofNullable.
     */
    class Present(override val value: Any) : Optional() {
        override val isPresent = true
    }

    /**
     * This is a single shared instance, so every empty result is the same object.
     */
    object Empty : Optional() {
        override val value: Nothing?
            get() = null

        override val isPresent = false
    }

    companion object Factory {

        fun empty(): Optional = Empty

        fun ofNullable(any: Any?): Optional = if (any != null) Present(any) else Empty

    }
}
