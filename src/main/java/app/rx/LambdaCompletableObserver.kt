/*
 * Completable observer that hands each event to a lambda given at construction, each defaulting to
 * a no-op.
 */
package app.rx

class LambdaCompletableObserver(
    onComplete: () -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onStart: () -> Unit = {}
) : SafeCompletableObserver() {
    private val onCompleteConsumer = onComplete
    private val onErrorConsumer = onError
    private val onStartAction = onStart

    override fun onComplete() {
        onCompleteConsumer()
    }

    override fun onError(e: Throwable) {
        // The base class logs the error before the caller's handler runs, even if that handler
        // then throws.
        super.onError(e)

        onErrorConsumer(e)
    }

    override fun onStart() {
        onStartAction()
    }
}
