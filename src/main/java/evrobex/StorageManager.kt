/*
 * Supplies lazily computed values and shared maps. LockStorageManager passes itself, and so its
 * lock, to each storage.LazyValue it creates, and its default lock is a new LockWrapper for each
 * manager.
 */
package evrobex

import java.util.concurrent.ConcurrentHashMap

interface StorageManager {
    fun <T : Any> createLazyValue(computable: () -> T): LazyValue<T>

    fun createStorageValue(): MutableMap<Any, Any>
}

/**
 * Storage manager whose lazy values compute under its one [lock].
 */
open class LockStorageManager(val lock: Lockable = LockWrapper()) : StorageManager {

    // Kotlin lambdas are kotlin.jvm.functions.Function0 objects, the type storage.LazyValue takes.
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> createLazyValue(computable: () -> T): LazyValue<T> =
        storage.LazyValue(this, computable as kotlin.jvm.functions.Function0<T>)

    /**
     * A ConcurrentHashMap rejects null keys and null values.
     */
    override fun createStorageValue(): MutableMap<Any, Any> = ConcurrentHashMap()
}
