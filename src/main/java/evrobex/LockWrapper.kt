/*
 * Forwards Lockable's lock and unlock to a wrapped Lock, which defaults to a new ReentrantLock.
 */
package evrobex

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class LockWrapper(protected val lock: Lock = ReentrantLock()) : Lockable {

    override fun lock() {
        lock.lock()
    }

    override fun unlock() {
        lock.unlock()
    }

}
