/*
 * Robolectric tests of the buy dialog against the local Backend. A signed-in user opens it from
 * home and sees the loaded service; confirming while billing answers unpaid stores no service, and
 * cancel returns to the home screen. With the server stopped, the error view shows instead.
 */
package dialog.buy

import android.view.View
import android.widget.TextView
import app.blocks.BlockFragment
import app.core.getPlaybackStore
import backend.Backend
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.nat.penza11.R
import testing.BackendTest
import testing.dialog
import testing.launchAtHome
import testing.screen
import testing.signIn
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ServiceBuyDialogTest : BackendTest() {

    @Test
    fun buyDialogLoadsTheServiceAndCancelCloses() {
        val activity = launchAtHome()
        signIn()
        activity.showBuyDialog(null)
        waitFor("buy dialog") { activity.dialog is ServiceBuyDialog }
        // The dialog is the Fragment in dialog_container_body, so requireView gives its layout
        // once it is attached.
        val view = activity.dialog!!.requireView()
        // The test waits for the loading view to go, so the texts are checked after the service
        // arrived rather than on the empty layout.
        waitFor("service shown") { view.findViewById<View>(R.id.loading_root).visibility == View.GONE }
        assertEquals("Кинозал", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Фильмы и сериалы каталога без ограничений", view.findViewById<TextView>(R.id.description).text.toString())

        view.findViewById<View>(R.id.btn_confirm).performClick()
        // billing stays unpaid: confirming buys nothing
        assertNull(getPlaybackStore().lastService.subscribeOn(Schedulers.io()).blockingGet())

        view.findViewById<View>(R.id.btn_cancel).performClick()
        waitFor("dialog closed") { activity.dialog == null }
        assertTrue(activity.screen is BlockFragment)
    }

    @Test
    fun aFailedLoadShowsTheErrorView() {
        val activity = launchAtHome()
        signIn()
        // stop() also restores the proxy properties, so the dialog's request cannot reach the
        // server and fails. The next test's startBackend starts the server again.
        Backend.stop()
        activity.showBuyDialog(null)
        waitFor("buy dialog") { activity.dialog is ServiceBuyDialog }
        val view = activity.dialog!!.requireView()
        waitFor("error shown") { view.findViewById<View>(R.id.error_root).visibility == View.VISIBLE }
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading_root).visibility)
    }
}
