package evrobex

import kotlin.reflect.KProperty

/**
 * Lets a [LazyValue] be used as a property delegate.
 */
operator fun <T> LazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    // Every read of the delegated property calls invoke().
    return invoke()
}

/**
 * Lets a [NullableLazyValue] be used as a property delegate.
 */
operator fun <T> NullableLazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T? {
    return invoke()
}
