/*
 * Shared helpers for the catalogue tests. They launch home with the obretro configuration stored,
 * run blocking calls off the main thread and wait for a screen to resume. They also read, click
 * and scroll RecyclerView rows. Every wait goes through waitFor, so helpers poll until their
 * condition holds instead of assuming timing.
 */
package app.vod

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.blocks.BlockFragment
import app.core.getObretroRepository
import app.epg.ui.BaseListAdapter
import com.galbero.natbase.ui.activity.main.MainActivity
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.launchAtHome
import testing.screen
import testing.waitFor
import java.time.Duration

/**
 * Home, with the obretro configuration (the catalogue's filters and names) stored as the start's
 * background job stores it.
 */
fun launchCatalogue(): MainActivity {
    val activity = launchAtHome()
    // The configuration load is a blocking call, so it runs through offMain rather than on the
    // test's main thread.
    offMain { getObretroRepository().loadObretroConfig().blockingAwait() }
    return activity
}

/** Runs the block on a worker thread, as the app's own calls to the account services run. */
fun offMain(block: () -> Unit) {
    var error: Throwable? = null
    // The thread is joined before returning, so the block has finished. A throwable it raised is
    // rethrown on the caller's thread, so a failure fails the test instead of dying with the
    // worker.
    Thread { try { block() } catch (e: Throwable) { error = e } }.apply { start(); join() }
    error?.let { throw it }
}

inline fun <reified T : Fragment> awaitScreen(activity: MainActivity): T {
    // This waits for resumed, not merely attached, so the fragment's view exists when it is
    // returned.
    waitFor(T::class.java.simpleName) { (activity.screen as? T)?.isResumed == true }
    return activity.screen as T
}

fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

fun RecyclerView.count(): Int = adapter?.itemCount ?: 0

/**
 * Only lists whose adapter is a BaseListAdapter can use this; any other adapter fails the cast.
 */
fun RecyclerView.item(position: Int): Any? = (adapter as BaseListAdapter).getItem(position)

fun RecyclerView.clickRow(position: Int) {
    scrollToPosition(position)
    // Scrolling does not create the holder until layout runs, so this polls for it before
    // clicking.
    waitFor("row $position") { findViewHolderForAdapterPosition(position) != null }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/**
 * Scrolls to the last row the way a finger does, so the list's end-of-scroll check runs.
 */
fun RecyclerView.scrollToEnd() {
    // This uses a smooth scroll and waits for the idle state, because the paging check runs at the
    // end of a scroll.
    smoothScrollToPosition(count() - 1)
    waitFor("scroll to the end") { scrollState == RecyclerView.SCROLL_STATE_IDLE }
}

/**
 * The horizontal row of the home screen whose list uses an adapter of type A, once it shows posters.
 */
inline fun <reified A : RecyclerView.Adapter<*>> homeRow(activity: MainActivity): RecyclerView {
    val blocks = (activity.screen as BlockFragment).find<RecyclerView>(R.id.list_block)
    var row: RecyclerView? = null
    waitFor("home row ${A::class.java.simpleName}") {
        // Each home block is brought on screen and the looper advanced 20 ms so it lays out its
        // nested list. The search stops at the first nested list with adapter type A and at least
        // one item.
        for (position in 0 until blocks.count()) {
            blocks.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            row = descendants(blocks).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is A && it.count() > 0 }
            if (row != null) break
        }
        row != null
    }
    return row!!
}

/**
 * The walk is depth first, each child before its own children. A view that is not a group yields
 * an empty list, and the root itself is never included.
 */
fun descendants(view: View): List<View> =
    if (view is ViewGroup) (0 until view.childCount).flatMap { listOf(view.getChildAt(it)) + descendants(view.getChildAt(it)) }
    else emptyList()
