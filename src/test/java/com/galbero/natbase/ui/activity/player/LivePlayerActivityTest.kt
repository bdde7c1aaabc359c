/*
 * Runs LivePlayerActivity for each kind of item PlayerIntents can build: live channels, news
 * videos, VOD films and series episodes. Playback time moves by advancing the paused main looper's
 * clock, not in real time. The start helper returns only after a request under /media/ was logged
 * and the play/pause button shows its playing label, so every test begins with the player playing.
 * The touch, click and text helpers act on views and read labels, and mm:ss positions are turned
 * into seconds. Some tests check settings kept in the profile store and a second launch in the
 * same test.
 */
package com.galbero.natbase.ui.activity.player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import app.core.getDataStore
import app.core.getProfileStore
import app.epg.ui2.EpgFragment
import app.liveplayer.NewsItemFactory
import app.liveplayer.PlayerIntents
import app.liveplayer.PlayerItem
import app.vod.model.VodItemInfo
import backend.Backend
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.ui.view.PlayerSettingsControl
import dialog.buy.ServiceBuyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import playercommand.ItemCommand
import ru.nat.penza11.R
import testing.BackendTest
import testing.signIn
import testing.waitFor
import io.reactivex.schedulers.Schedulers
import java.time.Duration

/**
 * The player jobs through LivePlayerActivity as the intents start it, on the stand-in backend and
 * the stand-in HLS engine.
 */
@RunWith(RobolectricTestRunner::class)
class LivePlayerActivityTest : BackendTest() {
    /**
     * This is the Robolectric application, which serves system services, resources and intents for
     * the whole class.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Same as start, but only the activity is needed, not its controller.
     */
    private fun launch(intent: Intent) = start(intent).get()

    private fun start(intent: Intent): ActivityController<LivePlayerActivity> {
        // setup() runs the activity through create, start and resume before the wait begins.
        val controller = Robolectric.buildActivity(LivePlayerActivity::class.java, intent).setup()
        // "Пауза" on the button is treated as the playing state, and "Смотреть" as paused. The
        // wait fails if the stream was never requested.
        waitFor("player") { requested("/media/") && controller.get().text(R.id.img_play_or_pause) == "Пауза" }
        return controller
    }

    /**
     * The extra arguments "bbl" and ["main"] go into the intent as they are. Channel 1 is used
     * unless an id is given.
     */
    private fun live(id: String = "1") = launch(PlayerIntents.createLiveIntent(app, id, "bbl", listOf("main")))

    private fun advance(seconds: Long) {
        // Moves the main looper's clock forward and runs every task due within that time, so
        // timers and the playback position move by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    private fun LivePlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Splits a "m:ss" text into minutes and seconds, so "0:15" becomes 15 and "1:05" becomes 65. A
     * text with an hours part would not parse correctly.
     */
    private fun LivePlayerActivity.seconds(id: Int) = text(id).split(":").let { it[0].toInt() * 60 + it[1].toInt() }

    private fun LivePlayerActivity.click(id: Int) {
        findViewById<View>(id).performClick()
    }

    private fun requested(path: String) = Backend.requests().any { it.contains(path) }

    /** A finger's tap at that point of the window, or at the middle of the view. */
    private fun LivePlayerActivity.touch(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // A down event and an up event at the same point, 50 ms apart, make a single tap. The
        // activity dispatches them like a real touch.
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Advancing one second lets handlers that were delayed after the tap run before the test
        // checks anything.
        advance(1)
    }

    private fun LivePlayerActivity.touch(id: Int) {
        val view = findViewById<View>(id)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // Taps the centre of the view: its position in the window plus half its width and height.
        touch(at[0] + view.width / 2f, at[1] + view.height / 2f)
    }

    private fun LivePlayerActivity.onScreen(id: Int): Boolean {
        val view = findViewById<View>(id)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        // A view counts as on screen when its top is not above the window and its bottom is not
        // below the decor view's height.
        return at[1] >= 0 && at[1] + view.height <= window.decorView.height
    }

    /**
     * Adds the landscape qualifier to the current configuration. It stays in force for the rest of
     * the test, including later launches.
     */
    private fun landscape() = RuntimeEnvironment.setQualifiers("+land")

    @Test
    fun liveChannelPlaysItsStream() {
        val activity = live()
        assertEquals("Первый городской", activity.text(R.id.toolbar_title))
        // Channel 1 plays from its own m3u8 stream, and the live indicator shows.
        assertTrue(requested("/media/live/1.m3u8"))
        assertTrue(activity.findViewById<View>(R.id.img_play_or_pause).isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.live_indicator).visibility)
    }

    @Test
    fun failedChannelIsRetried() {
        // With the backend stopped, the channel cannot load. The activity is built directly
        // because start() would wait for a playing state that never comes.
        Backend.stop()
        val activity = Robolectric.buildActivity(
            LivePlayerActivity::class.java, PlayerIntents.createLiveIntent(app, "1", "bbl", listOf("main"))
        ).setup().get()
        waitFor("failure") { activity.findViewById<View>(R.id.player_error).visibility == View.VISIBLE }
        Backend.start()
        // After the backend is back, the restart button must load the same channel and play it.
        activity.click(R.id.restart_button)
        waitFor("playing") { activity.text(R.id.img_play_or_pause) == "Пауза" }
        assertEquals("Первый городской", activity.text(R.id.toolbar_title))
    }

    @Test
    fun nextAndPreviousChannel() {
        val activity = live()
        activity.click(R.id.next_channel)
        // Next from channel 1 switches to the channel with the next number and changes the title.
        waitFor("player") { activity.text(R.id.toolbar_title) == "Новости 24" }
        activity.click(R.id.previous_channel)
        waitFor("player") { activity.text(R.id.toolbar_title) == "Первый городской" }
        activity.click(R.id.previous_channel)
        // Stepping back past channel 1 lands on channel 4, as shown by its stream request.
        waitFor("player") { activity.text(R.id.toolbar_title) == "Детский" && requested("/media/live/4.m3u8") }
    }

    @Test
    fun channelFromTheEpgInsideThePlayer() {
        val activity = live()
        activity.click(R.id.player_epg)
        // Lets the fragment transaction commit so the EPG fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val epg = activity.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_EPG") as EpgFragment
        // Choosing a channel in the EPG inside the player switches playback to that channel.
        epg.playChannel(Channel("3", 3, "Кино", "", null, listOf("main"), "", null, null, null, true))
        waitFor("player") { activity.text(R.id.toolbar_title) == "Кино" && activity.text(R.id.img_play_or_pause) == "Пауза" }
        // The EPG fragment is removed once the chosen channel plays.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_EPG") == null)
    }

    @Test
    fun newsVideoPlaysWithoutPip() {
        // the news list has been seen (the player reads the news from the local store)
        getDataStore().getNews(10, 0).subscribeOn(Schedulers.io()).blockingGet()
        // The device reports picture-in-picture support, so a hidden PIP button on news comes from
        // the item type, not from the device.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val activity = launch(PlayerIntents.createNewsIntent(app, "1032"))
        assertEquals("Открылся новый парк", activity.text(R.id.toolbar_title))
        assertTrue(requested("/media/news/1032.m3u8"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.img_pip).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.player_epg).visibility)
        // A live channel started afterwards on the same device does show the PIP button.
        assertEquals(View.VISIBLE, live().findViewById<View>(R.id.img_pip).visibility)
    }

    @Test
    fun seriesEpisodeGoesOnToTheNextAtTheEnd() {
        // A series episode shows its season and episode as the subtitle, and a next-episode
        // button.
        val activity = launch(PlayerIntents.createVodIntent(app, ObretroVodItemInfo("201", true, false, 1, 1)))
        assertEquals("Сезон 1, серия 1", activity.text(R.id.toolbar_subtitle))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.next_episode).visibility)
        // Advances past the end of episode 1, so the player moves on to episode 2 by itself.
        advance(31)
        waitFor("player") { activity.text(R.id.toolbar_subtitle) == "Сезон 1, серия 2" }
        activity.click(R.id.previous_episode)
        // The previous-episode button goes back to episode 1.
        waitFor("player") { activity.text(R.id.toolbar_subtitle) == "Сезон 1, серия 1" }
    }

    @Test
    fun filmPausesResumesAndShowsProgress() {
        val activity = launch(PlayerIntents.createVodIntent(app, ObretroVodItemInfo("101")))
        advance(3)
        // After 3 seconds the position is 2 or 3 seconds, allowing for the start-up step. The
        // failure message shows the text that was read.
        assertTrue(activity.text(R.id.tv_start_player_time), activity.seconds(R.id.tv_start_player_time) in 2..3)
        // The film's end time shows 30 seconds.
        assertEquals(30, activity.seconds(R.id.tv_end_player_time))
        activity.click(R.id.img_play_or_pause)
        waitFor("paused") { activity.text(R.id.img_play_or_pause) == "Смотреть" }
        advance(1)
        val paused = activity.text(R.id.tv_start_player_time)
        advance(3)
        // The position is read one second after pausing and again three seconds later. The two
        // readings must match, because the position does not move while paused.
        assertEquals(paused, activity.text(R.id.tv_start_player_time))
        activity.click(R.id.img_play_or_pause)
        waitFor("playing") { activity.text(R.id.img_play_or_pause) == "Пауза" }
    }

    @Test
    fun seekByBarAndByDoubleTap() {
        getDataStore().getNews(10, 0).subscribeOn(Schedulers.io()).blockingGet()
        val activity = launch(PlayerIntents.createNewsIntent(app, "1032"))
        val bar = activity.findViewById<SeekBar>(R.id.sb_video_time)
        // Sets the bar to 50. The seek happens only when onStopTrackingTouch is called, so the
        // listener is called directly.
        bar.progress = 50
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        advance(1)
        // On this news video, bar position 50 puts playback at 15 to 16 seconds.
        assertTrue(activity.seconds(R.id.tv_start_player_time) in 15..16)

        // 90 percent of the screen width is on the right side, where a double tap seeks forward.
        val x = app.resources.displayMetrics.widthPixels * 0.9f
        val t = SystemClock.uptimeMillis()
        for ((time, action) in listOf(t to MotionEvent.ACTION_DOWN, t + 50 to MotionEvent.ACTION_UP,
            t + 150 to MotionEvent.ACTION_DOWN, t + 200 to MotionEvent.ACTION_UP)) {
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 100f, 0))
        }
        // The right-hand tap view labels the jump as ten seconds.
        assertEquals("10 секунд", activity.findViewById<View>(R.id.tap_right_view).findViewById<TextView>(R.id.tap_text).text)
        advance(1)
        // The position moves from about 16 to 26 or 27 seconds, ten seconds on from the bar seek.
        assertTrue(activity.seconds(R.id.tv_start_player_time) in 26..27)
    }

    @Test
    fun episodeAndNewsPlayOnWhenThePlayerComesBackFromTheBackground() {
        getDataStore().getNews(10, 0).subscribeOn(Schedulers.io()).blockingGet()
        // One VOD episode and one news item, each put into an intent as a PlayerItem.
        for (item in listOf(PlayerItem("vod", VodItemInfo("v1", 1, "v1-1-1")), NewsItemFactory.createNewsItem("1032"))) {
            val controller = start(PlayerIntents.createIntent(app, LivePlayerActivity::class.java, item))
            // A full trip to the background and back, through stop and start.
            controller.pause().stop().start().resume()
            advance(1)
            // Both items must still be playing after coming back. The item's type is used as the
            // failure message.
            assertEquals(item.type, "Пауза", controller.get().text(R.id.img_play_or_pause))
            // Each activity is destroyed before the next iteration, so only one player is active
            // at a time.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun qualityLevelsFollowTheStreamBitrates() {
        getDataStore().getNews(10, 0).subscribeOn(Schedulers.io()).blockingGet()
        val news = launch(PlayerIntents.createNewsIntent(app, "1032"))
        assertTrue(news.findViewById<View>(R.id.rb_720p).isEnabled && news.findViewById<View>(R.id.rb_480p).isEnabled)
        // The news stream offers 720p and 480p but not 360p, so each quality button is enabled
        // only for the levels the stream provides.
        assertTrue(!news.findViewById<View>(R.id.rb_360p).isEnabled)
        // A live channel does enable 360p.
        assertTrue(live().findViewById<View>(R.id.rb_360p).isEnabled)
    }

    @Test
    fun settingsAreRemembered() {
        val activity = live()
        activity.click(R.id.rb_mode_sw)
        activity.click(R.id.switch_scale)
        // The chosen mode is stored as mode id 1 in the profile store.
        assertEquals(1, getProfileStore().getModeId())
        // A different channel started afterwards reads the stored mode and scale and shows both as
        // checked.
        val again = live("2")
        assertTrue(again.findViewById<android.widget.RadioButton>(R.id.rb_mode_sw).isChecked)
        assertTrue(again.findViewById<android.widget.CompoundButton>(R.id.switch_scale).isChecked)
    }

    @Test
    fun brightnessAndVolume() {
        val activity = live()
        val brightness = activity.findViewById<PlayerSettingsControl>(R.id.brightness_control).progressView
        // Progress 51 from the user gives the window a brightness of 0.2, within 0.01.
        shadowOf(brightness).onSeekBarChangeListener.onProgressChanged(brightness, 51, true)
        assertEquals(0.2f, activity.window.attributes.screenBrightness, 0.01f)
        val audio = app.getSystemService(android.media.AudioManager::class.java)
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 3, 0)
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        // The volume key makes the control show the system's music volume, 3, instead of counting
        // up by itself.
        assertEquals(3, activity.findViewById<PlayerSettingsControl>(R.id.volume_control).progress)
    }

    @Test
    fun aFingerBringsTheControlsBackAndTheyWorkInBothOrientations() {
        val controller = start(PlayerIntents.createLiveIntent(app, "1", "bbl", listOf("main")))
        val activity = controller.get()
        // The player asks for sensor landscape. The test still runs portrait first because the
        // configuration only changes through qualifiers.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        // A touch on the first-run hints closes them before the controls are tested.
        activity.touch(R.id.player_hints)
        for (orientation in listOf("portrait", "landscape")) {
            if (orientation == "landscape") {
                landscape()
                controller.configurationChange()
                // In landscape the window is fullscreen.
                assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
            }
            advance(5)
            // After 5 seconds without input the controls are hidden.
            assertEquals(orientation, View.GONE, activity.findViewById<View>(R.id.player_controls).visibility)
            // A tap at the middle of the upper quarter of the screen, away from the buttons,
            // brings the controls back.
            activity.touch(activity.window.decorView.width / 2f, activity.window.decorView.height / 4f)
            assertEquals(orientation, View.VISIBLE, activity.findViewById<View>(R.id.player_controls).visibility)
            activity.touch(R.id.img_play_or_pause)
            // The play/pause button works in both orientations. The orientation name is part of
            // the wait message.
            waitFor("$orientation: paused") { activity.text(R.id.img_play_or_pause) == "Смотреть" }
            activity.touch(R.id.img_play_or_pause)
            waitFor("$orientation: playing") { activity.text(R.id.img_play_or_pause) == "Пауза" }
        }
    }

    @Test
    fun hintsFitTheScreenAndATouchClosesThemInBothOrientations() {
        for (orientation in listOf("portrait", "landscape")) {
            // The landscape qualifier is set before the launch, so the activity starts in
            // landscape.
            if (orientation == "landscape") landscape()
            val activity = live()
            // on the first run they show by themselves, later from the settings' hint button
            if (orientation == "landscape") activity.click(R.id.player_hint_control_button)
            waitFor("$orientation: hints") { activity.findViewById<View>(R.id.player_hints).visibility == View.VISIBLE }
            // The hints must fit the screen: both the player container and the recommendation
            // arrow lie inside the window.
            assertTrue(orientation, activity.onScreen(R.id.player_container) && activity.onScreen(R.id.text_recommendation_arrow))
            activity.touch(R.id.fake_toolbar_click_area)
            // A touch on the toolbar area closes the hints.
            assertEquals(orientation, View.GONE, activity.findViewById<View>(R.id.player_hints).visibility)
            activity.click(R.id.player_hint_control_button)
            activity.touch(R.id.player_live_hint_touch)
            // Hints opened from the settings button also close on a touch at the live hint.
            assertEquals(orientation, View.GONE, activity.findViewById<View>(R.id.player_hints).visibility)
        }
    }

    @Test
    fun firstRunHintsOnlyOnce() {
        val controller = Robolectric.buildActivity(LivePlayerActivity::class.java,
            PlayerIntents.createLiveIntent(app, "1", "bbl", listOf("main"))).setup()
        // The first launch shows the hints by itself, and that marks them as shown.
        waitFor("hints") { controller.get().findViewById<View>(R.id.player_hints).visibility == View.VISIBLE }
        controller.get().finish()
        controller.pause().stop().destroy()
        // After the first activity is destroyed, a new launch does not show the hints again.
        assertEquals(View.GONE, live().findViewById<View>(R.id.player_hints).visibility)
    }

    @Test
    fun vodAsksForSignInInsideThePlayerAndPlaysAfterIt() {
        val activity = launch(PlayerIntents.createVodIntent(app, ObretroVodItemInfo("101")))
        // For a VOD item without sign-in, the restart button opens the authorization screen inside
        // the player.
        activity.click(R.id.restart_button)
        waitFor("player") { activity.supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_AUTHORIZATION") != null }
        val before = Backend.requests().size
        // The sign-in result is handed back as an ItemCommand for the intent's item. The player
        // then requests the item again and plays it.
        activity.onDialogAction(ItemCommand(activity.intent.getParcelableExtra("extra_item")!!))
        waitFor("player") { Backend.requests().size > before && activity.text(R.id.img_play_or_pause) == "Пауза" }
        assertNotNull(activity.findViewById(R.id.player_root))
    }

    @Test
    fun vodWithoutActiveServiceOffersItInsideThePlayer() {
        // The API URLs are loaded and the user signs in before the launch, so the service check
        // can reach its endpoints.
        getDataStore().loadApiUrls().subscribeOn(Schedulers.io()).blockingAwait()
        signIn()
        val activity = launch(PlayerIntents.createVodIntent(app, ObretroVodItemInfo("101")))
        activity.click(R.id.restart_button)
        // The signed-in user has no active service, so the restart button offers the buy dialog
        // inside the player.
        waitFor("buy dialog") { activity.supportFragmentManager.findFragmentByTag("DIALOG_TAG_BUY") is ServiceBuyDialog }
    }
}
