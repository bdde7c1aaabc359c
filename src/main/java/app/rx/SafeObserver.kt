/*
 * Base observer that reports errors to Crashlytics and logs them. Completion is a no-op, so
 * subclasses need only onNext.
 */
package app.rx

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.observers.DisposableObserver

abstract class SafeObserver<T> : DisposableObserver<T>() {
    override fun onError(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
        Log.e("11111", this::class.simpleName, e)
    }

    /**
     * Left empty, so completion is ignored unless a subclass overrides it.
     */
    override fun onComplete() {
    }
}
