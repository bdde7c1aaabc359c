/*
 * Covers the main activity's start-up paths against the test backend. A fresh start shows the
 * splash screen and the privacy popup and reaches home once the popup is accepted. Declining
 * closes the app, a missing network shows the no-connection dialog, and a failed load shows an
 * error dialog whose retry starts over. Back finishes the app on the splash screen but pops a
 * screen on home, and snackbars show over the current screen. Shown dialogs are recorded for the
 * whole class, so popups are matched to their own activity through the context chain.
 */
package com.galbero.natbase.ui.activity.main

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.blocks.BlockFragment
import backend.Backend
import com.google.android.material.R as MaterialR
import feedback.FeedbackFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.nat.penza11.R
import testing.BackendTest
import testing.dialog
import testing.launchMain
import testing.screen
import testing.waitFor
import ui.fragments.ErrorDialogFragment
import ui.fragments.NoConnectionDialogFragment
import ui.splash.SplashFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : BackendTest() {

    /** The load-error test stops the backend. */
    @After
    fun tearDown() {
        // Restarts the backend after every test, so the next test finds it running even if the
        // load-error test failed before restarting it.
        Backend.start()
    }

    /**
     * This activity's popup: a splash left loading by an earlier test of the class may still show
     * its own on its activity.
     */
    private fun MainActivity.privacyPopup(): AlertDialog? =
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
            // Follows each dialog's context through baseContext until it reaches one that is not a
            // wrapper. The dialog counts as this activity's if any context on that path is the
            // activity, and lastOrNull picks the latest such dialog.
            generateSequence(it.context) { c -> (c as? ContextWrapper)?.baseContext }.any { c -> c === this }
        }

    @Test
    fun startShowsPrivacyPopupOnceThenHome() {
        val activity = launchMain().get()
        // Until the start-up loading finishes, the screen is the splash.
        assertTrue(activity.screen is SplashFragment)
        waitFor("privacy popup") { activity.privacyPopup()?.isShowing == true }
        val popup = activity.privacyPopup()!!
        // the texts come from the server's descriptions
        assertEquals("Политика конфиденциальности", shadowOf(popup).title.toString())
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("home") { activity.screen is BlockFragment }

        // accepted once: the next start goes straight home
        ShadowDialog.reset()
        val again = launchMain().get()
        waitFor("home again") { again.screen is BlockFragment }
        // The acceptance was stored, so the second start shows no popup.
        assertNull(again.privacyPopup())
    }

    @Test
    fun decliningThePrivacyPopupClosesTheApp() {
        val activity = launchMain().get()
        waitFor("privacy popup") { activity.privacyPopup()?.isShowing == true }
        // Cancelling the popup counts as declining, and the activity finishes.
        activity.privacyPopup()!!.cancel()
        waitFor("the app closed") { activity.isFinishing }
    }

    @Test
    fun noNetworkShowsTheNoConnectionDialogWhoseCancelCloses() {
        val connectivity = RuntimeEnvironment.getApplication()
            .getSystemService(ConnectivityManager::class.java)
        // A null active network means no connection, which the activity checks before it loads
        // anything.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val activity = launchMain().get()
        waitFor("no-connection dialog") { activity.dialog is NoConnectionDialogFragment }
        val button = activity.dialog!!.requireView().findViewById<Button>(R.id.not_connection_try_again_btn)
        // In this case the dialog's button reads as cancel rather than try again.
        assertEquals(activity.getString(R.string.button_cancel), button.text.toString())
        button.performClick()
        // No wait is needed because the click finishes the activity at once.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loadErrorShowsTheErrorDialogWhoseRetryReloads() {
        // With the backend stopped before launch, the start-up load fails and the error dialog
        // opens.
        Backend.stop()
        val activity = launchMain().get()
        waitFor("error dialog") { activity.dialog is ErrorDialogFragment }
        // The backend is started again before the retry, so the reload can succeed.
        Backend.start()
        val retry = activity.dialog!!.requireView().findViewById<Button>(R.id.btn_auth_confirm)
        assertEquals(activity.getString(R.string.dialog_try_again), retry.text.toString())
        retry.performClick()
        waitFor("privacy popup after retry") { activity.privacyPopup()?.isShowing == true }
        assertTrue(activity.screen is SplashFragment)
        // The retry dismissed the error dialog and returned to the splash, which now shows the
        // privacy popup.
        assertNull(activity.dialog)
    }

    @Test
    fun backFinishesOnTheSplashAndPopsAScreenElsewhere() {
        val splash = launchMain()
        // On the splash, back finishes the activity instead of popping anything.
        splash.get().onBackPressed()
        assertTrue(splash.get().isFinishing)
        // The finished activity is taken down before the next launch, so its dialogs and requests
        // do not overlap.
        splash.pause().stop().destroy()

        val home = launchMain().get()
        waitFor("privacy popup") { home.privacyPopup()?.isShowing == true }
        home.privacyPopup()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("home") { home.screen is BlockFragment }
        // The feedback screen goes on top of home, and back must pop it without finishing the
        // activity.
        home.showFragment(FeedbackFragment.newInstance(), "FRAGMENT_TAG_FEEDBACK")
        waitFor("feedback") { home.screen is FeedbackFragment }
        home.onBackPressed()
        waitFor("home again") { home.screen is BlockFragment }
        assertTrue(!home.isFinishing)
    }

    @Test
    fun snackbarsShowOverTheScreen() {
        val activity = launchMain().get()
        // the start done first: its requests are not left running into the next test
        waitFor("privacy popup") { activity.privacyPopup()?.isShowing == true }
        activity.showErrorSnackbar("Ошибка сети")
        waitFor("snackbar") {
            activity.findViewById<TextView>(MaterialR.id.snackbar_text)?.text?.toString() == "Ошибка сети"
        }
        val bar = activity.findViewById<View>(MaterialR.id.snackbar_text)
        // The snackbar's text view is attached and visible over the current screen.
        assertEquals(View.VISIBLE, bar.visibility)
    }
}
