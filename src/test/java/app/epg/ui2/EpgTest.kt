/*
 * Opens the programme for channel "1" with the zone and clock set up by useZoneAtNoon. It checks
 * that the list scrolls to the show on air and that the show sits under today's sticky header. It
 * then checks that tapping the show starts the live player for that channel, and that a row
 * rebound to a later show starts nothing when tapped.
 */
package app.epg.ui2

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.epg.ui.StickyEpgAdapter
import app.liveplayer.PlayerItem
import com.galbero.natbase.data.entity.ChannelInfo
import com.galbero.natbase.ui.activity.player.LivePlayerActivity
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.nat.penza11.R
import testing.BackendTest
import testing.launchAtHome
import testing.useZoneAtNoon
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class EpgTest : BackendTest() {

    @Before
    fun setUp() = useZoneAtNoon()

    /**
     * Restores the system default zone so later tests don't inherit the one set up here.
     */
    @After
    fun tearDown() = TimeZone.setDefault(null)

    @Test
    fun programmeOfTheDayIsScrolledToTheShowOnAirWhichPlaysTheChannel() {
        val activity = launchAtHome()
        activity.showFragment(EpgFragment.newInstance("1"), "epg_fragment")
        waitFor("programme") { activity.findViewById<RecyclerView>(R.id.content_list)?.adapter is StickyEpgAdapter }
        val list = activity.findViewById<RecyclerView>(R.id.content_list)
        val adapter = list.adapter as StickyEpgAdapter
        val onAir = adapter.findCurrentIndex()
        assertTrue(onAir >= 0)
        // the show on air is kept two rows below the top
        val top = if (onAir > 2) onAir - 2 else 0
        waitFor("scrolled") { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == top }

        // the show on air is under today's sticky header
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toLong(), adapter.getHeaderId(onAir))
        val header = adapter.onCreateHeaderViewHolder(list)
        adapter.onBindHeaderViewHolder(header, onAir)
        assertEquals("Сегодня", header.itemView.findViewById<TextView>(R.id.epg_header_title).text.toString())

        list.findViewHolderForAdapterPosition(onAir)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(LivePlayerActivity::class.java.name, intent.component!!.className)
        val item = intent.getParcelableExtra<PlayerItem>("extra_item")!!
        assertEquals("1", (item.info as ChannelInfo).id)

        // that row, scrolled away and reused for a later show, plays nothing when tapped
        val row = list.findViewHolderForAdapterPosition(onAir)!!
        // Rebinding the row to the next position stands for recycling; the earlier intent was
        // already taken off, so null here means this tap started nothing.
        adapter.onBindViewHolder(row, onAir + 1)
        row.itemView.performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
