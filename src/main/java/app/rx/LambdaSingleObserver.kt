package app.rx

class LambdaSingleObserver<T>(
    private val onSuccessConsumer: (T) -> Unit = {},
    private val onErrorConsumer: (Throwable) -> Unit = {},
    private val onStartAction: () -> Unit = {}
) : SafeSingleObserver<T>() {

    override fun onSuccess(t: T) {
        onSuccessConsumer(t)
    }

    // Base reporting runs first; a throwing onErrorConsumer cannot skip it.
    override fun onError(e: Throwable) {
        super.onError(e)

        onErrorConsumer(e)
    }

    // Runs once on subscription; the default does nothing.
    override fun onStart() {
        onStartAction()
    }
}
