/*
 * Single observer that passes success, error and start to lambdas; @JvmOverloads lets Java callers
 * give only the leading arguments.
 */
package app.rx

class LambdaSingleObserver<T> @JvmOverloads constructor(
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onStart: () -> Unit = {}
) : SafeSingleObserver<T>() {
    private val onSuccessConsumer = onSuccess
    private val onErrorConsumer = onError
    private val onStartAction = onStart

    override fun onSuccess(t: T) {
        onSuccessConsumer(t)
    }

    override fun onError(e: Throwable) {
        // The base class reports the error before the caller's handler.
        super.onError(e)

        onErrorConsumer(e)
    }

    override fun onStart() {
        onStartAction()
    }
}
