package evrobex

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock that retries acquiring with a short timeout and runs [checkCancelled]
 * between attempts. An interruption while waiting goes to [interruptedExceptionHandler].
 */
class CancellableLock(lock: Lock,
                      private val checkCancelled: Runnable,
                      private val interruptedExceptionHandler: (e: InterruptedException) -> Unit) : LockWrapper(lock) {

    constructor(checkCancelled: Runnable,
                interruptedExceptionHandler: (e: InterruptedException) -> Unit):
            this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    override fun lock() {
        try {
            // Waits in 50 ms slices so checkCancelled runs about every 50 ms. It can end the wait
            // only by throwing.
            while (!lock.tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            // Once the handler returns, lock() returns without holding the lock.
            interruptedExceptionHandler(e)
        }
    }

}
