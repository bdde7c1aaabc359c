/*
 * Keeps one computed value behind the storage manager's lock.
 */
package storage

import evrobex.LazyValue
import evrobex.LockStorageManager
import kotlin.jvm.functions.Function0

/**
 * Computes its value once, on the first call, under the storage manager's lock; empty until then.
 */
open class LockBasedLazyValue<T : Any>(
    private val storageManager: LockStorageManager,
    private val compute: Function0<T>
) : LazyValue<T> {

    @Volatile
    private var value: T? = null

    open fun isEmpty() = value == null

    override fun invoke(): T {
        // Once the value is set it is returned without locking, and @Volatile makes a value set on
        // another thread visible here.
        value?.let { return it }
        storageManager.lock.lock()
        try {
            // The second check under the lock stops a racing caller from computing twice. If
            // compute throws, value stays null, the lock is still released, and a later call tries
            // again.
            return value ?: compute.invoke().also { value = it }
        } finally {
            storageManager.lock.unlock()
        }
    }
}
