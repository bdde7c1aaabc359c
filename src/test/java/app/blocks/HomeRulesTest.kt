/*
 * Tests the home screen's block rules below the activity level. It covers which blocks get refresh
 * timers, how often the EPG-based blocks ask again for programmes, which placeholders a block
 * shows before its data, and what a reused row shows. Timers are driven by an RxJava TestScheduler
 * installed as the computation scheduler, so time moves only when a test advances it. The
 * presenter's view is a reflection proxy that records calls. Its content repository is swapped for
 * a proxy that answers getNearEpg from a given function. RxJavaPlugins is reset after each test so
 * the clock doesn't leak into the next one.
 */
package app.blocks

import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.home.blocks.BlockAdapter
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.entity.Block
import com.galbero.natbase.data.entity.DataParameter
import com.galbero.natbase.data.entity.Epg
import com.galbero.natbase.data.entity.Screen
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.BackendTest
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest : BackendTest() {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * The id is passed for the second field as well, and each pair becomes one DataParameter, so
     * block("live", "content_live", "live_id" to "1") carries one parameter named live_id.
     */
    private fun block(id: String, type: String, vararg params: Pair<String, String>) =
        Block(id, id, type, "alone", null, null, null, params.map { DataParameter(it.first, it.second) })

    /** The view of the home presenter, recording which holders were shown and which a timer refreshed. */
    private fun recordingView(shown: MutableList<String>, updated: MutableList<String>) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BlockView::class.java)) { _, method, args ->
            when (method.name) {
                "refreshBlock" -> shown += (args[0] as BlockHolder).block.id
                "updateBlock" -> updated += (args[0] as BlockHolder).block.id
            }
            // The handler returns null for every call, which works only for BlockView methods that
            // return void or an object.
            null
        } as BlockView

    @Test
    fun timersRunOnlyForBlocksThatLoaded() {
        val clock = TestScheduler()
        // From here on, every timer the presenter starts on the computation scheduler waits for
        // the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val shown = mutableListOf<String>()
        val updated = mutableListOf<String>()
        val presenter = HomePresenter(recordingView(shown, updated))
        presenter.setScreen(Screen("main", listOf(
            block("live", "content_live", "live_id" to "1"),
            block("gone", "content_live", "live_id" to "404"))))
        presenter.onResume()
        // refreshBlock is recorded for both blocks, the one whose channel loads and the one whose
        // channel doesn't.
        waitFor("both blocks answered") { shown.size == 2 }
        // the live preview refreshes every 5 s, but only the one whose channel loaded
        waitFor("live refresh") {
            // Each poll of the wait moves the clock on 5 s, until some update has been recorded.
            clock.advanceTimeBy(5, TimeUnit.SECONDS)
            updated.isNotEmpty()
        }
        // Comparing as a set ignores how many ticks ran and checks only which blocks were updated.
        assertEquals(setOf("live"), updated.toSet())
    }

    /** A programme long over: the first entry of a list whose programme on air has ended. */
    private val ended = Epg("1-0", "Новости", "1-p0", "1", 0, 1800)

    /**
     * The home presenter with its timers on that clock and the programmes it asks for answered by
     * programmes(n) for the n-th request, with these blocks loaded and shown. Returns the count of
     * those requests.
     */
    private fun showOnClock(clock: TestScheduler, blocks: List<Block>, programmes: (Int) -> List<Epg>): () -> Int {
        // Same clock steering as in the test above.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val shown = mutableListOf<String>()
        val presenter = HomePresenter(recordingView(shown, mutableListOf()))
        // Reflection reaches the private repository, and the real one is kept so that every call
        // other than getNearEpg passes through to it.
        val field = HomePresenter::class.java.getDeclaredField("mediaRepository").apply { isAccessible = true }
        val repository = field.get(presenter) as ContentApi
        val asked = AtomicInteger()
        // getAndIncrement hands programmes the index of the request, starting at 0, and counts the
        // request.
        field.set(presenter, Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ContentApi::class.java)) { _, method, args ->
            if (method.name == "getNearEpg") Single.just(programmes(asked.getAndIncrement()))
            else method.invoke(repository, *args.orEmpty())
        })
        presenter.setScreen(Screen("main", blocks))
        presenter.onResume()
        waitFor("blocks shown") { shown.size == blocks.size }
        // Returns a reader of the live count rather than a number, so the caller sees requests
        // made later.
        return asked::get
    }

    @Test
    fun theMultiChannelBlockAsksAgainEachTimeAProgrammeEnds() {
        val clock = TestScheduler()
        // Every answer's only programme has already ended, so each refresh is due again.
        val asked = showOnClock(clock, listOf(block("multi", "multiple_channels_tv", "provider" to "main"))) { listOf(ended) }
        // the four channels: loaded, reloaded at the first tick, and again a minute later
        waitFor("channels asked again") {
            clock.advanceTimeBy(1, TimeUnit.MINUTES)
            // Twelve requests are the four channels asked three times: at load, at the first tick,
            // and a minute later.
            asked() >= 12
        }
    }

    @Test
    fun theShortEpgGoesOnAskingWhenARefreshFindsNoProgramme() {
        val clock = TestScheduler()
        val asked = showOnClock(clock, listOf(block("epg", "short_epg", "live_id" to "1"))) {
            // Only the first request gets a programme; later ones get none, and requests must
            // still go on: the load plus two refreshes makes 3.
            if (it == 0) listOf(ended) else emptyList()
        }
        waitFor("programme asked for twice after loading") {
            clock.advanceTimeBy(1, TimeUnit.MINUTES)
            asked() >= 3
        }
    }

    @Test
    fun blocksShowPlaceholdersUntilTheirDataArrives() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val holders = listOf(
            block("epg", "short_epg", "live_id" to "1"), block("news", "short_news_list"),
            block("films", "content_obretro_v1"), block("vod", "vod")).map(::BlockHolder)
        val adapter = BlockAdapter(BlockFragment(), holders)
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val rows = holders.indices.map { position ->
            adapter.onCreateViewHolder(parent, adapter.getItemViewType(position)).also {
                adapter.onBindViewHolder(it, position)
                // Idling after each bind runs whatever that bind posted to the main looper before
                // the next row is made.
                shadowOf(Looper.getMainLooper()).idle()
            }.itemView
        }
        fun count(row: Int, id: Int) = rows[row].findViewById<RecyclerView>(id).adapter!!.itemCount
        // With no data yet: five EPG placeholders, six news placeholders, and three each in the
        // retro and vod rows.
        assertEquals(5, count(0, R.id.list_epg))
        assertEquals(6, count(1, R.id.list_news))
        assertEquals(3, count(2, R.id.list_news))
        assertEquals(3, count(3, R.id.list_news))
    }

    @Test
    fun aWhatsappRowReusedForABlockWithAnImageShowsTheImage() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val image = "http://backend.example/img/logo.png"
        // The second block differs only by having an image.
        val holders = listOf(block("plain", "whatsapp"), block("pictured", "whatsapp").copy(image = image)).map(::BlockHolder)
        val adapter = BlockAdapter(BlockFragment(), holders)
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(row, 0)
        // Binding the same row twice stands for recycling: first as the plain block, then as the
        // one with an image.
        adapter.onBindViewHolder(row, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The image must show after the rebind, even though the first bind was for a block without
        // one.
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.image).visibility)
    }
}
