/*
 * Maybe observer that forwards success, completion, error and start to constructor lambdas, all
 * no-ops by default. A Maybe ends with exactly one of success, completion or error.
 */
package app.rx

class LambdaMaybeObserver<T>(
    onSuccess: (T) -> Unit = {},
    onComplete: () -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onStart: () -> Unit = {}
) : SafeMaybeObserver<T>() {
    private val onSuccessConsumer = onSuccess
    private val onCompleteConsumer = onComplete
    private val onErrorConsumer = onError
    private val onStartAction = onStart

    override fun onSuccess(t: T) {
        onSuccessConsumer(t)
    }

    override fun onComplete() {
        onCompleteConsumer()
    }

    override fun onError(e: Throwable) {
        // The base class logs the error first, then the caller's handler runs.
        super.onError(e)

        onErrorConsumer(e)
    }

    override fun onStart() {
        onStartAction()
    }
}
