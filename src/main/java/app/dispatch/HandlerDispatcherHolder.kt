@file:JvmName("HandlerDispatcherHolder")

package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor

@Volatile
private var choreographer: Choreographer? = null

/**
 * Dispatcher that runs coroutines on the app's main looper,
 * or `null` if it could not be created.
 */
@JvmField
val mainDispatcher: MainDispatcher? = try {
    HandlerDispatcher(createHandler(Looper.getMainLooper(), true))
} catch (e: Throwable) {
    null
}

/**
 * Creates a [Handler] for [looper]. When [async] is set, an asynchronous handler is
 * created through reflection; if no suitable constructor exists, a plain handler is returned.
 */
fun createHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
        // API 28 and later exposes Handler.createAsync, looked up reflectively here.
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        val constructor: Constructor<Handler>
        try {
            // The three-argument constructor may be absent, so its lookup failure falls back to a
            // plain handler.
            constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType,
            )
        } catch (e: NoSuchMethodException) {
            return Handler(looper)
        }
        // The final true requests asynchronous message delivery.
        return constructor.newInstance(looper, null, true)
    }
    return Handler(looper)
}
