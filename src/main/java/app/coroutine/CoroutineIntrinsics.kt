/*
 * Both functions start a suspend block on the caller's own stack instead of dispatching it, by
 * casting the block to a plain two-argument function and calling it with a continuation. The first
 * reports the outcome to its completion; the second folds the outcome into the scope coroutine's
 * state and returns it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

// Runs the block in the current thread with the completion's thread context applied.
internal fun <R, T> (suspend R.() -> T).runUndispatched(receiver: R, completion: Continuation<T>) {
    // Every later resume goes through this returned continuation, so debug probes that wrap the
    // completion still see the result.
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            // The finally block keeps the thread context unchanged even when the block throws.
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw is delivered to the completion as a failure instead of reaching the
        // caller.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension, the block resumes the completion itself later.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(result as T))
    }
}

// Runs the block directly and returns its final state, or COROUTINE_SUSPENDED while it is not complete.
internal fun <T, R> ScopeCoroutine<T>.undispatchedCompletionResult(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // The coroutine is still waiting for children, so the caller sees a suspension.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
