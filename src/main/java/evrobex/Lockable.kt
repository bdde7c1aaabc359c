/*
 * An explicit lock, and LockBasedLazyValue pairs each lock call with unlock in a finally block.
 */
package evrobex

interface Lockable {
    fun lock()

    fun unlock()
}
