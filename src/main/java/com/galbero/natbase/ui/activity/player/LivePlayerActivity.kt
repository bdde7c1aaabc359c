/*
 * Plays one PlayerItem on a full-screen player screen and hands all playback decisions to
 * PlayerPresenter. onCreate binds the views, creates the presenter and an AutoHideController, and
 * turns visibility changes into presenter.onShow and presenter.onHide. Taps and settings changes
 * go to the presenter. The presenter calls back through the PlayerView methods to change labels,
 * progress, error, loading, controls and dialogs. While the presenter pushes settings into the
 * drawer, the `applying` flag stops those updates from reaching the presenter again. Lifecycle
 * callbacks are forwarded in order, and onStart loads the item the first time.
 */
package com.galbero.natbase.ui.activity.player

import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.authorization.AuthorizationFragment
import app.command.Command
import app.core.Analytics
import app.epg.ui2.EpgFragment
import app.liveplayer.PlayerItem
import app.liveplayer.PlayerPresenter
import app.liveplayer.PlayerUiState
import app.liveplayer.PlayerView
import app.player.BasePlayerActivity
import app.player.PlayerController
import app.ui.AutoHideController
import app.vod.model.Season
import com.galbero.nat.obretro.data.entity.ObretroVodSeason
import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.player.LivePlayerQuality
import com.galbero.natbase.ui.view.LiveCommonHintView
import com.galbero.natbase.ui.view.LiveTouchHintView
import common.SimpleSeekBarListener
import dialog.buy.ServiceBuyDialog
import ru.nat.penza11.R

/**
 * The one player screen: live channels, news videos and VOD, whichever PlayerItem the intent
 * carries under "extra_item" (PlayerIntents). PlayerPresenter drives it.
 */
class LivePlayerActivity : BasePlayerActivity(), PlayerView {

    /**
     * Created in onCreate with this activity passed as both arguments. Every lifecycle callback is
     * forwarded to it.
     */
    private lateinit var presenter: PlayerPresenter
    /**
     * Read once from the intent. The !! makes onCreate throw if the extra is missing.
     */
    private lateinit var item: PlayerItem
    /**
     * Makes sure the item is loaded only on the first onStart.
     */
    private var loaded = false
    /**
     * Holds the default state until the presenter calls applyUiState. Both player.isLocked and
     * isPipAllowed read it.
     */
    private var uiState = PlayerUiState()
    /**
     * Set in applyUiState from the channel switcher's visibility. isLive, showHints and the EPG
     * button rule read it.
     */
    private var live = false
    /**
     * Chooses between the replay and play labels in showPlayButton. togglePlayback clears it when
     * it reloads the item.
     */
    private var completed = false
    // set while the settings are shown from the presenter, so their listeners stay quiet
    private var applying = false

    private lateinit var autoHide: AutoHideController
    private lateinit var drawer: DrawerLayout
    private lateinit var settingsView: View
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var loadingView: View
    private lateinit var surfaceView: View
    private lateinit var playButton: TextView
    private lateinit var centerPlayButton: TextView
    private lateinit var previousChannel: View
    private lateinit var nextChannel: View
    private lateinit var previousEpisode: View
    private lateinit var nextEpisode: View
    private lateinit var epgButton: View
    private lateinit var pipButton: View
    private lateinit var liveIndicator: View
    private lateinit var timeLayout: View
    private lateinit var seekBar: SeekBar
    private lateinit var positionView: TextView
    private lateinit var durationView: TextView
    private lateinit var errorView: View
    private lateinit var errorText: TextView
    private lateinit var hintsView: View
    private lateinit var commonHint: LiveCommonHintView
    private lateinit var touchHint: LiveTouchHintView
    private lateinit var highQuality: RadioButton
    private lateinit var mediumQuality: RadioButton
    private lateinit var lowQuality: RadioButton
    private lateinit var autoQuality: RadioButton
    private lateinit var hwMode: RadioButton
    private lateinit var swMode: RadioButton
    private lateinit var scaleSwitch: CompoundButton

    /**
     * The controller given to the base activity. isLocked reads the latest uiState, and refresh
     * reports a user interaction to autoHide.
     */
    override val player: PlayerController = object : PlayerController {
        override val isLocked: Boolean
            get() = uiState.isControlsLocked

        override fun refresh() {
            autoHide.onUserInteraction()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_player)
        // Views must be bound right after setContentView, because every later step uses them.
        bindViews()
        presenter = PlayerPresenter(this, this)
        // Read after the presenter is created. The item is loaded later, in the first onStart.
        item = intent.getParcelableExtra("extra_item")!!
        autoHide = AutoHideController(
            findViewById(R.id.player_top_controls), findViewById(R.id.player_controls),
            findViewById(R.id.player_root), listOf(findViewById<View>(R.id.player_center_controls))
        )
        // Only the auto-hide's own hide sets LOW_PROFILE; FULLSCREEN also stays set by landscape's
        // fullscreen window and by immersive mode while the controls are shown.
        autoHide.addOnVisibilityChangeListener { flags ->
            if (flags and View.SYSTEM_UI_FLAG_LOW_PROFILE != 0) presenter.onHide() else presenter.onShow()
        }
        initBrightnessControl(savedInstanceState)
        initVolumeControl(savedInstanceState)
        initHeadsetReceiver()
        // Comes last because the listeners use autoHide, the presenter and every bound view.
        setListeners()
    }

    /**
     * Sets every lateinit view the screen uses. Any later access to a view not set here throws.
     */
    private fun bindViews() {
        drawer = findViewById(R.id.drawer_layout)
        settingsView = findViewById(R.id.player_settings)
        titleView = findViewById(R.id.toolbar_title)
        subtitleView = findViewById(R.id.toolbar_subtitle)
        loadingView = findViewById(R.id.pb_loading)
        surfaceView = findViewById(R.id.video_surface_container)
        playButton = findViewById(R.id.img_play_or_pause)
        centerPlayButton = findViewById(R.id.img_play_or_pause_center)
        previousChannel = findViewById(R.id.previous_channel)
        nextChannel = findViewById(R.id.next_channel)
        previousEpisode = findViewById(R.id.previous_episode)
        nextEpisode = findViewById(R.id.next_episode)
        epgButton = findViewById(R.id.player_epg)
        pipButton = findViewById(R.id.img_pip)
        liveIndicator = findViewById(R.id.live_indicator)
        timeLayout = findViewById(R.id.video_time_layout)
        seekBar = findViewById(R.id.sb_video_time)
        positionView = findViewById(R.id.tv_start_player_time)
        durationView = findViewById(R.id.tv_end_player_time)
        errorView = findViewById(R.id.player_error)
        errorText = findViewById(R.id.player_error_text)
        hintsView = findViewById(R.id.player_hints)
        commonHint = findViewById(R.id.player_live_hint_common)
        touchHint = findViewById(R.id.player_live_hint_touch)
        autoQuality = findViewById(R.id.rb_auto)
        highQuality = findViewById(R.id.rb_720p)
        mediumQuality = findViewById(R.id.rb_480p)
        lowQuality = findViewById(R.id.rb_360p)
        hwMode = findViewById(R.id.rb_mode_hw)
        swMode = findViewById(R.id.rb_mode_sw)
        scaleSwitch = findViewById(R.id.switch_scale)
    }

    private fun setListeners() {
        // A tap on the gesture area shows or hides the controls through the auto-hide controller.
        findViewById<View>(R.id.player_getsture).setOnClickListener { autoHide.scheduleToggle() }
        // onControl first reports the tap as a user interaction, then runs the action.
        playButton.setOnClickListener { onControl { togglePlayback() } }
        centerPlayButton.setOnClickListener { onControl { togglePlayback() } }
        nextChannel.setOnClickListener { onControl { presenter.playNext() } }
        previousChannel.setOnClickListener { onControl { presenter.playPrevious() } }
        // The episode buttons call the same playNext and playPrevious as the channel buttons.
        // applyUiState decides which of the two sets is visible.
        nextEpisode.setOnClickListener { onControl { presenter.playNext() } }
        previousEpisode.setOnClickListener { onControl { presenter.playPrevious() } }
        epgButton.setOnClickListener {
            Analytics.reportEpgOpen()
            presenter.showEpg()
        }
        pipButton.setOnClickListener { enterPip() }
        findViewById<View>(R.id.restart_button).setOnClickListener {
            // Hides the error before retrying, so it shows again only if showFailure runs once
            // more.
            errorView.visibility = View.GONE
            presenter.retryPlayback()
        }
        findViewById<View>(R.id.img_settings).setOnClickListener {
            Analytics.reportSettingsOpen()
            setSettingsViewMarginIfNeed(settingsView)
            drawer.openDrawer(GravityCompat.END)
        }
        findViewById<View>(R.id.player_hint_control_button).setOnClickListener {
            Analytics.reportSubtitlesOpen()
            // Closes the settings drawer before the presenter is asked for the hints.
            drawer.closeDrawer(GravityCompat.END)
            presenter.showHints()
        }
        // Any tap on the overlay, or on the common hint's toolbar, dismisses it.
        hintsView.setOnClickListener { hintsView.visibility = View.GONE }
        commonHint.setHintToolbarClickListener { hintsView.visibility = View.GONE }
        seekBar.setOnSeekBarChangeListener(object : SimpleSeekBarListener {
            // Seeks only when the drag ends. setProgress always sets max to 100, so progress 37
            // gives 37 percent; integer division rounds down for any other max.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val bar = seekBar ?: return
                autoHide.onUserInteraction()
                if (presenter.isSeekAllowed(bar.progress, bar.max)) {
                    presenter.seekPercent(bar.progress * 100 / bar.max)
                }
            }
        })
        // Reacts only when a button becomes checked. Checking one radio button unchecks another,
        // and that unchecking fires with false.
        autoQuality.setOnCheckedChangeListener { _, checked -> if (checked) onQuality { presenter.restoreQuality() } }
        highQuality.setOnCheckedChangeListener { _, checked -> if (checked) onQuality { presenter.selectHighQuality() } }
        mediumQuality.setOnCheckedChangeListener { _, checked -> if (checked) onQuality { presenter.selectMediumQuality() } }
        lowQuality.setOnCheckedChangeListener { _, checked -> if (checked) onQuality { presenter.selectLowQuality() } }
        hwMode.setOnCheckedChangeListener { _, checked -> if (checked) onPlayMode(MODE_HW) }
        swMode.setOnCheckedChangeListener { _, checked -> if (checked) onPlayMode(MODE_SW) }
        // Reacts in both directions, but only to the user's changes, because `applying` is
        // checked.
        scaleSwitch.setOnCheckedChangeListener { _, checked ->
            if (!applying) {
                Analytics.reportScaleChange()
                presenter.setScaleFitted(checked)
            }
        }
    }

    /**
     * Reports the interaction before the action runs.
     */
    private fun onControl(action: () -> Unit) {
        autoHide.onUserInteraction()
        action()
    }

    /**
     * Skips both the analytics report and the presenter call while the presenter is applying its
     * own settings.
     */
    private fun onQuality(action: () -> Unit) {
        if (!applying) {
            Analytics.reportVideoQualityChange()
            action()
        }
    }

    /**
     * The report records whether software mode was chosen.
     */
    private fun onPlayMode(mode: Int) {
        if (!applying) {
            Analytics.reportPlaybackModeChange(mode == MODE_SW)
            presenter.setPlayMode(mode)
        }
    }

    /**
     * Pauses a playing stream and resumes a paused one; otherwise (failed, ended) loads the item
     * again.
     */
    private fun togglePlayback() {
        // With no player, or a player that is neither playing nor paused, the call falls through
        // to the reload branch.
        val livePlayer = presenter.getPlayer()
        if (livePlayer != null && livePlayer.isPlaying()) {
            presenter.pausePlayback()
        } else if (livePlayer != null && livePlayer.isPause()) {
            presenter.resumePlayback()
        } else {
            // Clears the flag so the button no longer reads replay once the item starts again.
            completed = false
            presenter.retryPlayback()
        }
    }

    /**
     * All four conditions must hold. On an API level below O this is false whatever the state,
     * which also guards the PictureInPictureParams call.
     */
    private fun isPipAllowed(): Boolean = uiState.isPipCapable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
            resources.getBoolean(R.bool.pip_enabled)

    private fun enterPip() {
        if (isPipAllowed()) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    /**
     * Plays another item in this player (the EPG screen inside it calls this).
     */
    fun playItem(item: PlayerItem) {
        presenter.playItem(item)
    }

    /**
     * Pops the shown dialog or fragment first, then passes the command on. A null command only
     * closes it.
     */
    override fun onDialogAction(command: Command?) {
        supportFragmentManager.popBackStackImmediate()
        if (command != null) {
            presenter.onCommand(command)
        }
    }

    override fun onStart() {
        super.onStart()
        // The presenter gets onStart before load, so on the first start it is already started when
        // the item arrives.
        presenter.onStart()
        // the first start loads the item; later starts let its controller resume
        if (!loaded) {
            loaded = true
            presenter.load(item)
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        // in picture-in-picture the video goes on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || !isInPictureInPictureMode) {
            presenter.onPause()
        }
    }

    override fun onStop() {
        super.onStop()
        // Tells the presenter whether this stop is part of a configuration change, such as a
        // rotation.
        presenter.onStop(isChangingConfigurations)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onBackPressed() {
        // Back closes the settings drawer first. Only a second press leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun setFullscreenMode(enabled: Boolean) {
        if (enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun setImmersiveMode(isImmersive: Boolean) {
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Content draws under the system bars while they are hidden, and fits inside them again
        // when they are shown.
        WindowCompat.setDecorFitsSystemWindows(window, !isImmersive)
        if (isImmersive) {
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    override fun refreshPlayerUi() {
        presenter.updatePlayState()
    }

    /**
     * Uses whatever text the title view holds when asked.
     */
    override fun getAnalyticsScreenName(): String = titleView.text.toString()

    override fun seekBackward(value: Int) {
        super.seekBackward(value)
        // After the base activity's handling, the presenter gets the same amount, made negative
        // for a backward seek.
        presenter.seekBy(-value)
    }

    override fun seekForward(value: Int) {
        super.seekForward(value)
        presenter.seekBy(value)
    }

    // PlayerView

    override fun setLoading(busy: Boolean) {
        loadingView.visibility = if (busy) View.VISIBLE else View.GONE
    }

    /**
     * Playing state and loading share the one spinner.
     */
    override fun setPlayingState(busy: Boolean) {
        setLoading(busy)
    }

    override fun showLoading() {
        setLoading(true)
    }

    override fun hideLoading() {
        setLoading(false)
    }

    /**
     * Enables only the qualities the stream offers. If the checked quality is no longer offered,
     * or none is checked, auto is selected. For example, with only medium and low offered and high
     * checked, auto becomes checked while `applying` is set, so restoreQuality is not called.
     */
    override fun setQualityList(qualities: Array<LivePlayerQuality>) {
        highQuality.isEnabled = LivePlayerQuality.findByType(qualities, LivePlayerQuality.TYPE_HIGH) != null
        mediumQuality.isEnabled = LivePlayerQuality.findByType(qualities, LivePlayerQuality.TYPE_MEDIUM) != null
        lowQuality.isEnabled = LivePlayerQuality.findByType(qualities, LivePlayerQuality.TYPE_LOW) != null
        if (highQuality.isChecked && !highQuality.isEnabled || mediumQuality.isChecked && !mediumQuality.isEnabled ||
            lowQuality.isChecked && !lowQuality.isEnabled || !autoQuality.isChecked && !highQuality.isChecked &&
            !mediumQuality.isChecked && !lowQuality.isChecked
        ) {
            applying = true
            autoQuality.isChecked = true
            applying = false
        }
    }

    override fun setPlayVisible(visible: Boolean) {
        // INVISIBLE, not GONE, keeps the video container's place in the layout.
        surfaceView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    override fun showPauseButton() {
        // Clears any error, because a pause button means playback is running.
        errorView.visibility = View.GONE
        playButton.setText(R.string.player_pause)
        centerPlayButton.setText(R.string.player_pause)
    }

    override fun showPlayButton() {
        // The label depends on the completed flag that setCompleted sets.
        val text = if (completed) R.string.player_replay else R.string.player_play
        playButton.setText(text)
        centerPlayButton.setText(text)
    }

    override fun setCompleted(completed: Boolean) {
        this.completed = completed
    }

    override fun showCompleted() {
        showPlayButton()
        autoHide.requestShow()
    }

    override fun showFailure() {
        // Shows the standard error text; showException may replace it with the error's message.
        errorText.setText(R.string.player_error)
        errorView.visibility = View.VISIBLE
        hideLoading()
    }

    override fun showException(error: Throwable) {
        showFailure()
        // Keeps the standard error text when the throwable has no message.
        error.message?.let { errorText.text = it }
    }

    override fun close() {
        finish()
    }

    /**
     * Shows the controls if hidden; they hide again 3 s later.
     */
    override fun showControls() {
        autoHide.requestShow()
    }

    override fun setControlsEnabled(enabled: Boolean) {
        seekBar.isEnabled = enabled
        playButton.isEnabled = enabled
        centerPlayButton.isEnabled = enabled
    }

    override fun setScaleFitted(fitted: Boolean) {
        // `applying` keeps the switch listener from sending this value back to the presenter.
        applying = true
        scaleSwitch.isChecked = fitted
        applying = false
    }

    override fun setPlayMode(mode: Int) {
        applying = true
        (if (mode == MODE_SW) swMode else hwMode).isChecked = true
        applying = false
    }

    /**
     * Services are off: sign-in (and the service purchase) inside the player; the command comes
     * back through onDialogAction.
     */
    override fun showAuthorization(command: Command?) {
        showFragment(AuthorizationFragment.newInstance(command), "FRAGMENT_TAG_AUTHORIZATION")
    }

    /**
     * The service is not on: the buy dialog inside the player.
     */
    override fun showServiceBuy(command: Command?) {
        showDialog(ServiceBuyDialog.newInstance(command), "DIALOG_TAG_BUY")
    }

    /**
     * The channel's programme (EPG) inside the player.
     */
    override fun showEpg(channel: Channel?) {
        // A null channel is ignored, and nothing opens.
        if (channel != null) {
            showFragment(EpgFragment.newInstance(channel.id), "FRAGMENT_TAG_EPG")
        }
    }

    /**
     * Shows only the title, the same as showChannelInfo.
     */
    override fun showChannelDetails(channel: Channel) {
        showTitle(channel.title)
    }

    override fun showChannelInfo(channel: Channel) {
        showTitle(channel.title)
    }

    /**
     * Sets the title (the presenters show the item's title through this).
     */
    override fun showTitle(title: String?) {
        titleView.text = title
        titleView.visibility = View.VISIBLE
    }

    override fun hideTitle() {
        titleView.visibility = View.GONE
    }

    override fun setSubtitle(subtitle: String?) {
        subtitleView.text = subtitle
    }

    override fun showSeason(season: ObretroVodSeason) {
        setSubtitle(season.title)
    }

    /**
     * Does nothing; seasons reach the screen only through showSeason.
     */
    override fun showSeasonInfo(season: Season) {}

    override fun setProgress(position: Long, duration: Long) {
        // Fixes max at 100 so the seek listener can treat progress as a percentage. For example,
        // 90 000 ms of 360 000 ms gives progress 25 with the labels 1:30 and 6:00; a zero duration
        // gives progress 0.
        seekBar.max = 100
        seekBar.progress = if (duration > 0) (position * 100 / duration).toInt() else 0
        positionView.text = formatTime(position)
        durationView.text = formatTime(duration)
    }

    private fun formatTime(ms: Long): String {
        // Minutes are not wrapped into hours: 3 723 000 ms prints as 62:03. The format uses the
        // default locale.
        val seconds = ms / 1000
        return String.format("%d:%02d", seconds / 60, seconds % 60)
    }

    /**
     * Applies the item's controls: a live channel has the channel switcher, EPG and the live mark;
     * other items have the time bar and, for series, the previous/next episode buttons.
     */
    override fun applyUiState(state: PlayerUiState) {
        // Stored first, because isPipAllowed below reads uiState.
        uiState = state
        val switcher = state.getSwitcherSettings()
        // A channel switcher that is visible is what marks the item as live.
        live = switcher.getVisibility() == View.VISIBLE
        val liveVisibility = if (live) View.VISIBLE else View.GONE
        previousChannel.visibility = liveVisibility
        nextChannel.visibility = liveVisibility
        liveIndicator.visibility = liveVisibility
        timeLayout.visibility = if (live) View.GONE else View.VISIBLE
        // The EPG button needs both a live item and an EPG visibility of VISIBLE in the switcher
        // settings.
        epgButton.visibility = if (live && switcher.getEpgVisibility() == View.VISIBLE) View.VISIBLE else View.GONE
        findViewById<View>(R.id.toolbar).visibility = switcher.getToolbarVisibility()
        previousEpisode.visibility = if (state.isPreviousAvailable()) View.VISIBLE else View.GONE
        nextEpisode.visibility = if (state.isNextAvailable()) View.VISIBLE else View.GONE
        pipButton.visibility = if (isPipAllowed()) View.VISIBLE else View.GONE
        // Live items always get the hints button; other items get it only when the state offers
        // hints.
        findViewById<View>(R.id.player_hint_control_button).visibility =
            if (state.isHintsAvailable() || live) View.VISIBLE else View.GONE
    }

    /**
     * The first-run hint overlay for this item's controls.
     */
    override fun showHints(state: PlayerUiState) {
        val switcher = state.getSwitcherSettings()
        commonHint.setRecommendedType(state.getType())
        commonHint.setChannelSwitcherVisibility(switcher.getVisibility())
        commonHint.setEpgVisible(switcher.getVisibility() == View.VISIBLE && switcher.getEpgVisibility() == View.VISIBLE)
        // Live items have no time bar, so the tap-to-scroll hint is hidden for them.
        touchHint.setTapToScrollVisible(!live)
        hintsView.visibility = View.VISIBLE
    }

    override fun isLive(): Boolean = live

    companion object {
        /**
         * The values passed to presenter.setPlayMode and compared against in setPlayMode;
         * analytics gets only whether the mode is MODE_SW.
         */
        private const val MODE_HW = 0
        private const val MODE_SW = 1
    }
}
