/*
 * Lazy values are read by invoking them, and the nullable kind may return null.
 */
package evrobex

/** A value computed on its first call and kept. */
interface LazyValue<out T> : () -> T

interface NullableLazyValue<out T> : () -> T?
