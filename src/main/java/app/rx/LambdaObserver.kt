package app.rx

class LambdaObserver<T>(
    private val onNextConsumer: (T) -> Unit = {},
    private val onErrorConsumer: (Throwable) -> Unit = {},
    private val onCompleteAction: () -> Unit = {},
    private val onStartAction: () -> Unit = {}
) : SafeObserver<T>() {

    override fun onNext(t: T) {
        onNextConsumer(t)
    }

    override fun onComplete() {
        onCompleteAction()
    }

    // Reporting runs before onErrorConsumer, so a throwing consumer cannot skip it.
    override fun onError(e: Throwable) {
        super.onError(e)

        onErrorConsumer(e)
    }

    // Runs once, after the upstream subscription is set.
    override fun onStart() {
        onStartAction()
    }
}
