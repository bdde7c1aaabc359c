package testing

import android.os.Looper
import androidx.fragment.app.Fragment
import com.galbero.natbase.ui.activity.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.nat.penza11.R

/**
 * Runs the main looper (Rx delivers there from its io threads) until the condition holds.
 */
fun waitFor(what: String, timeoutMs: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** MainActivity started as the launcher starts it: create, start, resume, visible. */
fun launchMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

val MainActivity.screen: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.full_screen_container)

val MainActivity.dialog: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.dialog_container_body)
