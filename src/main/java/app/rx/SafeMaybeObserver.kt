/*
 * Base Maybe observer whose error handler only writes to the log, with no Crashlytics report.
 */
package app.rx

import android.util.Log
import io.reactivex.observers.DisposableMaybeObserver

abstract class SafeMaybeObserver<T> : DisposableMaybeObserver<T>() {
    override fun onError(e: Throwable) {
        Log.e("11111", "Error", e)
    }
}
