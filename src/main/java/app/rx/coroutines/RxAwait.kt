/*
 * Suspends a coroutine until an RxJava Single or Maybe finishes. Each function subscribes an
 * observer that resumes the continuation with the value, with null or with the error. The observer
 * registers the Disposable it gets from onSubscribe, so cancelling the waiting coroutine also
 * disposes the subscription.
 */
package app.rx.coroutines

import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

suspend fun <T> awaitSingle(source: SingleSource<T>): T = suspendCancellableCoroutine { cont ->
    source.subscribe(object : SingleObserver<T> {
        override fun onError(e: Throwable) {
            cont.resumeWithException(e)
        }

        override fun onSuccess(t: T) {
            cont.resume(t)
        }

        override fun onSubscribe(disposable: Disposable) {
            cont.disposeOnCancel(disposable)
        }
    })
}

/**
 * Delegates to awaitMaybeOrNull, so an empty Maybe gives null here too.
 */
suspend fun <T> awaitMaybe(source: MaybeSource<T>): T? = awaitMaybeOrNull(source)

suspend fun <T> awaitMaybeOrNull(source: MaybeSource<T>): T? =
        suspendCancellableCoroutine { cont ->
            source.subscribe(object : MaybeObserver<T> {

                override fun onSubscribe(disposable: Disposable) {
                    cont.disposeOnCancel(disposable)
                }

                override fun onSuccess(value: T) {
                    cont.resume(value)
                }

                override fun onError(e: Throwable) {
                    cont.resumeWithException(e)
                }

                override fun onComplete() {
                    // A Maybe that completes without a value resumes with null, which is why the
                    // return type is nullable.
                    cont.resume(null)
                }
            })
        }


/**
 * Disposes the subscription when the waiting coroutine is cancelled, which stops the upstream
 * instead of leaving it running with nothing left to resume.
 */
fun CancellableContinuation<*>.disposeOnCancel(disposable: Disposable) =
        invokeOnCancellation { disposable.dispose() }
