/*
 * Converts a Flow into RxJava 2 types. asFlowable goes through the reactive Publisher adapter,
 * which keeps the Flow's backpressure. asObservable has no backpressure: it starts a coroutine for
 * each subscriber that collects the Flow into the emitter. Disposing the Observable cancels that
 * coroutine, and a cancellation that ends collection is reported as completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.rx.coroutines

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asPublisher
import kotlinx.coroutines.rx2.RxCancellable
import kotlinx.coroutines.rx2.handleUndeliverableException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public fun <T : Any> Flow<T>.asFlowable(context: CoroutineContext = EmptyCoroutineContext): Flowable<T> {
    return Flowable.fromPublisher(asPublisher(context))
}

public fun <T : Any> Flow<T>.asObservable(context: CoroutineContext = EmptyCoroutineContext): Observable<T> {

    return Observable.create { emitter ->
        collectToEmitter(context, emitter)
    }
}

private fun <T> Flow<T>.collectToEmitter(context: CoroutineContext, emitter: ObservableEmitter<T>) {
    // ATOMIC start makes the body run even if the job is cancelled before it starts, so the
    // emitter still gets a terminal signal.
    val job = GlobalScope.launch(Dispatchers.Default + context, start = CoroutineStart.ATOMIC) {
        try {
            collect { emitter.onNext(it) }
            emitter.onComplete()
        } catch (e: Throwable) {
            if (e is CancellationException) {
                emitter.onComplete()
            } else {
                // tryOnError returns false once the subscriber has disposed, and the error then
                // goes to the undeliverable-exception handler instead of being lost.
                if (!emitter.tryOnError(e))
                    handleUndeliverableException(e, coroutineContext)
            }
        }
    }
    emitter.setCancellable(RxCancellable(job))
}
