/*
 * Observer that routes each stream event to a constructor lambda, all no-ops by default. onNext
 * may run many times before a single completion or error.
 */
package app.rx

class LambdaObserver<T>(
    onNext: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    onStart: () -> Unit = {}
) : SafeObserver<T>() {
    private val onNextConsumer = onNext
    private val onErrorConsumer = onError
    private val onCompleteAction = onComplete
    private val onStartAction = onStart

    override fun onNext(t: T) {
        onNextConsumer(t)
    }

    override fun onComplete() {
        onCompleteAction()
    }

    override fun onError(e: Throwable) {
        // The base class records and logs the error before the caller's handler runs.
        super.onError(e)

        onErrorConsumer(e)
    }

    override fun onStart() {
        onStartAction()
    }
}
