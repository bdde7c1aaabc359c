/*
 * Runs the whole first launch as a manual check rather than an assertion test. It starts the
 * Backend and launches MainActivity with the launcher intent. It accepts the privacy popup, then
 * dumps the home screen as text and as a 480×800 PNG. Last, it runs the queued background jobs. It
 * extends no base class, so no reset runs before it and Firebase is not cleared after it.
 */
package start

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.blocks.BlockFragment
import backend.Backend
import com.galbero.natbase.service.BackgroundJobService
import com.galbero.natbase.ui.activity.main.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.runBackgroundJob
import testing.screen
import testing.waitFor
import java.io.File

/**
 * The start: App and MainActivity as the launcher starts them, against the stand-in backend.
 * Accepts the first-run privacy popup, waits for the home screen, prints the texts it shows and
 * renders it to target/start.png; then runs the upkeep jobs the start handed over and prints the
 * push target they registered.
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        println("backend on port ${Backend.start()}")
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launcher).setup().get()

        // Nothing marks the agreement as shown here, so the splash raises the popup that
        // launchAtHome skips.
        waitFor("privacy popup") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val popup = ShadowDialog.getLatestDialog() as AlertDialog
        println("[popup] ${shadowOf(popup).title}")
        println("[popup] ${popup.findViewById<TextView>(android.R.id.message).text}")
        println("[popup] accepted")
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        waitFor("home") { activity.screen is BlockFragment }
        val list = activity.screen!!.requireView().findViewById<RecyclerView>(ru.nat.penza11.R.id.list_block)
        // Waits up to 30 s for the block list to get items. A missing list or adapter counts as
        // zero items.
        waitFor("blocks", 30_000) { (list?.adapter?.itemCount ?: 0) > 0 }
        var steps = 0
        // The condition is true on its 101st call, after 100 sleeps of 20 ms (about 2 s), giving
        // requested images time to arrive before drawing.
        waitFor("the images to arrive") { ++steps > 100 }

        val root = activity.window.decorView
        // The decor view is measured and laid out at exactly 480×800, so the drawing fills the
        // bitmap whatever the display size is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("[screen] ${activity.screen!!.javaClass.simpleName}")
        printTexts(root)
        println("[png] target/start.png")

        // the upkeep jobs the start handed to BackgroundJobService, run as the system runs them
        shadowOf(activity.application).allStartedServices
            .filter { it.component?.className == BackgroundJobService::class.java.name }
            .forEach { runBackgroundJob(it).join() }
        // Only the first 12 characters of each token are printed.
        Backend.pushTargets().forEach { println("[push target] ${it.userId()} (token ${it.token().take(12)}...)") }
    }

    /**
     * Walks the view tree depth first, in child order. A view that is not VISIBLE is skipped
     * together with everything under it, and only non-blank texts are printed.
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("[text] ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
