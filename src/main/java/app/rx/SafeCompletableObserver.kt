/*
 * Base Completable observer whose error handler sends the exception to Crashlytics, then logs it
 * with the concrete class name; subclasses still supply onComplete.
 */
package app.rx

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.observers.DisposableCompletableObserver

abstract class SafeCompletableObserver : DisposableCompletableObserver() {
    override fun onError(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
        Log.e("11111", this::class.simpleName, e)
    }
}
