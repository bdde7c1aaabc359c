package app.rx

class LambdaCompletableObserver(
    private val onCompleteConsumer: () -> Unit = {},
    private val onErrorConsumer: (Throwable) -> Unit = {},
    private val onStartAction: () -> Unit = {}
) : SafeCompletableObserver() {

    override fun onComplete() {
        onCompleteConsumer()
    }

    // Base reporting runs first, so the error is recorded even if onErrorConsumer throws.
    override fun onError(e: Throwable) {
        super.onError(e)

        onErrorConsumer(e)
    }

    override fun onStart() {
        onStartAction()
    }
}
