/*
 * A coroutine dispatcher that posts work to an Android Handler and serves as the MainDispatcher.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * Runs coroutines on the handler's thread; the [immediate] one runs in place when already there.
 */
@OptIn(InternalCoroutinesApi::class)
class HandlerDispatcher(private val handler: Handler, private val invokeImmediately: Boolean = false) : MainDispatcher() {

    /**
     * The immediate instance's own immediate is itself, so building it once does not recurse.
     */
    override val immediate: HandlerDispatcher =
        if (invokeImmediately) this else HandlerDispatcher(handler, true)

    /**
     * For the immediate instance, a call already on the handler's looper runs in place; every
     * other block is posted.
     */
    override fun isDispatchNeeded(context: CoroutineContext) = !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable { continuation.resume(Unit) }
        handler.postDelayed(block, timeMillis)
        // Cancelling the delay removes the pending resume from the handler.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }
}
