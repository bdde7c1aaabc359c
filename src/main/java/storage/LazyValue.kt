package storage

import kotlin.jvm.functions.Function0
import evrobex.LockStorageManager

/**
 * Variant of [LockBasedLazyValue] that never reports itself as empty.
 */
class LazyValue<T : Any>(
    storageManager: LockStorageManager,
    compute: Function0<T>
) : LockBasedLazyValue<T>(storageManager, compute) {

    /**
     * Reports non-empty unconditionally, whatever state the base class holds.
     */
    override fun isEmpty() = false
}
