/*
 * Base Single observer whose error handler sends the exception to Crashlytics, then logs it with
 * the concrete class name.
 */
package app.rx

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.observers.DisposableSingleObserver

abstract class SafeSingleObserver<T> : DisposableSingleObserver<T>() {
    override fun onError(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
        Log.e("11111", this::class.simpleName, e)
    }
}
