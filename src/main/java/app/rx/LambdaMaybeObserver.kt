package app.rx

/**
 * A Maybe ends in exactly one of onSuccess, onComplete or onError, so one consumer fires.
 */
class LambdaMaybeObserver<T>(
    private val onSuccessConsumer: (T) -> Unit = {},
    private val onCompleteConsumer: () -> Unit = {},
    private val onErrorConsumer: (Throwable) -> Unit = {},
    private val onStartAction: () -> Unit = {}
) : SafeMaybeObserver<T>() {

    override fun onSuccess(t: T) {
        onSuccessConsumer(t)
    }

    override fun onComplete() {
        onCompleteConsumer()
    }

    // Logging runs before onErrorConsumer, so a throwing consumer cannot skip it.
    override fun onError(e: Throwable) {
        super.onError(e)

        onErrorConsumer(e)
    }

    override fun onStart() {
        onStartAction()
    }
}
