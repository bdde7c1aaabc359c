/*
 * Gives presenters a view-attached flag, a queue of deferred view actions and a set of Rx
 * subscriptions, all tied to one lifecycle. onResume marks the view attached and runs the queue in
 * order. release marks it detached and drops every subscription made through the subscribe
 * helpers, so their observers receive nothing more. Results that arrive while the screen is paused
 * should go through runWithView, which holds them until the next resume.
 */
package app.base

import app.command.Command
import app.rx.addTo
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.observers.DisposableMaybeObserver
import io.reactivex.observers.DisposableObserver
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Base presenter: the view counts as attached from onResume until release (every pause), and
 * subscriptions made through the helpers below work on the io scheduler, deliver on the main
 * thread and are disposed on release.
 */
abstract class DefaultCommandPresenter : CommandPresenter {

    /**
     * Cleared rather than disposed on release, so it still accepts new subscriptions after the
     * next resume.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * release does not empty this queue; actions queued while paused wait for the next onResume,
     * however many pauses pass.
     */
    private val pendingActions = mutableListOf<() -> Unit>()

    protected var isViewAttached: Boolean = false
        private set

    override fun onViewCreated() {
    }

    override fun onStart() {
    }

    override fun onResume() {
        isViewAttached = true
        // The queue is copied and cleared before anything runs, so each queued action runs exactly
        // once, in the order it was queued.
        val actions = pendingActions.toList()
        pendingActions.clear()
        actions.forEach { it() }
    }

    override fun release() {
        // From here on, runWithView queues instead of running, until the next onResume.
        isViewAttached = false
        clearSubscriptions()
    }

    override fun onStop() {
    }

    override fun onCommand(command: Command) {
    }

    /**
     * Runs the block now when the view is attached, otherwise at the next onResume.
     */
    protected fun runWithView(block: () -> Unit) {
        if (isViewAttached) {
            block()
        } else {
            pendingActions.add(block)
        }
    }

    protected fun clearSubscriptions() {
        subscriptions.clear()
    }

    protected fun <T> subscribeSingle(single: Single<T>, observer: DisposableSingleObserver<T>): Disposable {
        // subscribeWith returns the observer itself, which is why the observer is also the
        // Disposable handed back to the caller.
        subscriptions addTo single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        return observer
    }

    protected fun subscribeCompletable(completable: Completable, observer: DisposableCompletableObserver): Disposable {
        subscriptions addTo completable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        return observer
    }

    protected fun <T> subscribeObservable(observable: Observable<T>, observer: DisposableObserver<T>): Disposable {
        subscriptions addTo observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        return observer
    }

    protected fun <T> subscribeMaybe(maybe: Maybe<T>, observer: DisposableMaybeObserver<T>): Disposable {
        subscriptions addTo maybe.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
        return observer
    }

    /**
     * The extension compiles to the same JVM signature as the two-argument member, so it needs its
     * own JVM name; the same holds for the two below.
     */
    @JvmName("subscribeSingleExt")
    protected fun <T> Single<T>.subscribeSingle(observer: DisposableSingleObserver<T>): Disposable =
        subscribeSingle(this, observer)

    @JvmName("subscribeCompletableExt")
    protected fun Completable.subscribeCompletable(observer: DisposableCompletableObserver): Disposable =
        subscribeCompletable(this, observer)

    @JvmName("subscribeObservableExt")
    protected fun <T> Observable<T>.subscribeObservable(observer: DisposableObserver<T>): Disposable =
        subscribeObservable(this, observer)
}
