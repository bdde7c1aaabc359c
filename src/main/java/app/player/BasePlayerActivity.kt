/*
 * Base player activity that turns touch gestures, the volume and brightness sliders and the tap
 * hints into changes to the audio stream, the window brightness and on-screen feedback. Touches
 * pass from dispatchTouchEvent into a GestureDetectorCompat whose listener is touchState. That
 * listener calls back into this class through setVolume, onBrightnessChanged, seekForward,
 * seekBackward and the tap methods. The sliders write straight to AudioManager and to the window
 * attributes. onCreate must run before either init*Control method because it assigns audioManager.
 * Showing a dialog or fragment turns gestures off, and resetDialogLayouts turns them back on.
 */
package app.player

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.view.GestureDetectorCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.base.BaseFragment
import app.core.Analytics
import app.gesture.GestureListener
import app.gesture.PlayerGestureCallback
import app.gesture.PlayerGestureListener
import app.receiver.HeadsetReceiver
import app.ui.TapHintController
import app.util.ActivityUtils
import app.util.PlayerCallback
import com.galbero.natbase.ui.view.PlayerSettingsControl
import ru.nat.penza11.R

abstract class BasePlayerActivity : BaseDialogActivity(), TopInsetProvider, PlayerGestureCallback {

    /**
     * Acts as both the gesture listener and the double-tap listener of gestureDetector. Its
     * isEnabled flag is the one switch for all gestures, and its brightness field is kept in step
     * with the brightness slider.
     */
    private val touchState = PlayerGestureListener(this, this)

    /**
     * Receives only the ACTION_DOWN events that onPlayerTouch forwards from the gesture view.
     */
    private val gestureListener = GestureListener(this, this)

    private var headsetReceiver: HeadsetReceiver? = null

    /**
     * Each slider stays null when the layout has no matching view, and every use checks for null
     * first.
     */
    private var nbVolumeControl: PlayerSettingsControl? = null
    private var nbBrightnessControl: PlayerSettingsControl? = null

    /**
     * When these are null, seek feedback falls back to toasts and tap callbacks cancel the toast.
     */
    private var leftTapView: TapHintController? = null
    private var rightTapView: TapHintController? = null

    /**
     * Both are assigned in onCreate; touching either earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gestureDetector: GestureDetectorCompat
    private lateinit var audioManager: AudioManager

    /**
     * Set when entering picture-in-picture and cleared on every onResume.
     */
    private var isPip: Boolean = false
    /**
     * Runs after each setContentView overload, so the inflated layout must contain all three views
     * or the first dereference of a missing one fails.
     */
    private fun initTapViews() {
        val gestureView = this.findViewById<View>(R.id.player_getsture)
        // The listener always returns false, so the gesture view never consumes the event and
        // normal dispatch carries on.
        val onTouch: View.OnTouchListener = View.OnTouchListener { view, motionEvent -> this.onPlayerTouch(view, motionEvent) }
        gestureView.setOnTouchListener(onTouch)
        val leftTapView = this.findViewById<View>(R.id.tap_left_view)
        leftTapView.background = VectorDrawableCompat.create(this.getResources(), R.drawable.background_tap_to_scroll_left, theme)
        this.leftTapView = TapHintController(leftTapView)
        val rightTapView = this.findViewById<View>(R.id.tap_right_view)
        rightTapView.background = VectorDrawableCompat.create(resources, R.drawable.background_tap_to_scroll_right, theme)
        this.rightTapView = TapHintController(rightTapView)
    }

    /**
     * True only for a non-null intent whose explicit component class name contains the billing
     * client package. An implicit intent has no component and gives false.
     */
    private fun isBillingIntent(intent: Intent?): Boolean {
        return null != intent && intent!!.component?.className?.contains("com.android.billingclient") == true
    }

    protected abstract fun setFullscreenMode(enabled: Boolean)

    private fun onPlayerTouch(v: View, event: MotionEvent): Boolean {
        val action = event.action
        // A down that arrives while a left or right swipe is still active is not forwarded, so it
        // does not restart gestureListener in the middle of a swipe.
        if (isGestureActive() && action == MotionEvent.ACTION_DOWN && !touchState.isLeftTapActive() && !touchState.isRightTapActive()) {
            gestureListener.onDown(event)
        }
        return false
    }

    protected fun setWindowTranslucent(translucent: Boolean) {
        val window = this.window
        if (translucent) {
            ActivityUtils.setWindowColor(window, R.color.transparent)
        } else {
            ActivityUtils.setWindowColor(window, R.color.transparent20)
        }
    }

    protected abstract fun setImmersiveMode(isImmersive: Boolean)

    /**
     * -1 means nothing was saved. It is also returned for a null bundle or a missing key.
     */
    protected fun getBrightnessArg(savedInstanceState: Bundle?): Int {
        return savedInstanceState?.getInt("ARG_BRIGHTNESS_VALUE", -1) ?: -1
    }

    fun isGestureActive(): Boolean {
        return touchState.isEnabled
    }

    protected fun getVolumeArg(savedInstanceState: Bundle?): Int {
        return savedInstanceState?.getInt("ARG_VOLUME_VALUE", -1) ?: -1
    }

    /**
     * percent is a fraction of full brightness. The slider works on a 0..255 scale, so 0.5 becomes
     * round(127.5) = 128.
     */
    override fun onBrightnessChanged(percent: Double) {
        player.refresh()
        refreshPlayerUi()
        if (nbBrightnessControl != null) {
            nbBrightnessControl!!.setCurrentProgress(Math.round(percent * 255).toInt())
        }
        val lp = window.attributes
        // The window value is clamped to 0.01..1, so 0.005 becomes 0.01 and 1.2 becomes 1, then it
        // is converted to Float.
        lp.screenBrightness = (if (percent > 1) 1 else if (percent < 0.01f) 0.01f else percent).toFloat()
        window.attributes = lp
    }

    protected fun initBrightnessControl(savedInstanceState: Bundle?) {
        nbBrightnessControl = this.findViewById(R.id.brightness_control)
        if (nbBrightnessControl == null) return
        // This single attributes object is captured by the slider callback, changed on each move
        // and assigned back to the window.
        val lp = this.window.attributes
        // -1 means no value was saved, so the start value is read from system
        // settings.
        var startValue = getBrightnessArg(savedInstanceState)
        if (startValue == -1) {
            try {
                startValue = Settings.System.getInt(this.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
                val isAutoBrightness = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == Settings.System.getInt(this.contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
                // The adjustment is read only when auto brightness is on and the API level is at
                // least LOLLIPOP. For example, system brightness 100 with adj 0.2 gives 100 + 51 =
                // 151. If a read throws, startValue keeps whatever was assigned before the
                // failure.
                val adj = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAutoBrightness) Settings.System.getFloat(this.contentResolver, "screen_auto_brightness_adj") else 0.0f
                startValue += (adj * 255).toInt()
            } catch (e: Settings.SettingNotFoundException) {
                Log.e("11111", e.message, e)
            }

        }

        if (nbBrightnessControl != null) {
            nbBrightnessControl!!.setTitle(R.string.player_setting_brightness)
            nbBrightnessControl!!.setMaxProgress(255)
            nbBrightnessControl!!.setCurrentProgress(startValue)
            nbBrightnessControl!!.callback = object : PlayerCallback {
                override fun onSliderStop() {
                    Analytics.reportBrightnessChange()
                }

                override fun onProgressChanged(progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        // touchState gets the unclamped fraction, so the next swipe starts from
                        // the slider position, while the window gets the clamped one. For example,
                        // progress 0 stores 0.0 but the window gets 0.01.
                        var value = progress.toFloat() / 255.0f
                        touchState.brightness = value.toDouble()
                        value = if (value > 1) 1.0f else if (value < 0.01f) 0.01f else value
                        lp.screenBrightness = value
                        window.attributes = lp
                    }
                }
            }
        }
        // Converts the 0..255 start value to the fraction touchState works in, so 128 becomes
        // about 0.502.
        touchState.brightness = startValue.toDouble() / 255.0
    }

    protected abstract fun refreshPlayerUi()

    override fun onTouchDown(event: MotionEvent) {}

    /**
     * Relies on audioManager, so it must be called after onCreate. Both the setup and each slider
     * change catch SecurityException, so a refused volume change only logs.
     */
    protected fun initVolumeControl(savedInstanceState: Bundle?) {
        nbVolumeControl = this.findViewById(R.id.volume_control)
        if (nbVolumeControl == null) return
        try {
            // A saved value takes priority over the current stream volume. The
            // slider maximum follows the stream maximum.
            var volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // The slider maximum follows the music stream maximum, so one slider step equals one
            // volume step.
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val arg = this.getVolumeArg(savedInstanceState)
            if (arg != -1) {
                volume = arg
            }
            if (nbVolumeControl != null) {
                nbVolumeControl!!.setTitle(R.string.player_setting_volume)
                nbVolumeControl!!.setMaxProgress(maxVolume)
                nbVolumeControl!!.setCurrentProgress(volume)
                nbVolumeControl!!.callback = object : PlayerCallback {
                    override fun onSliderStop() {
                        Analytics.reportVolumeChangeSettings()
                    }

                    override fun onProgressChanged(progress: Int, fromUser: Boolean) {
                        if (fromUser) {
                            try {
                                // FLAG_PLAY_SOUND plays the feedback tone on each user change.
                                // Changes the code makes itself (fromUser false) are ignored.
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND)
                            } catch (e: SecurityException) {
                                Log.e("11111", e.message, e)
                            }

                        }
                    }
                }
            }
        } catch (e: SecurityException) {
            Log.e("11111", e.message, e)
        }

    }

    /**
     * Hides the hint that seekBackward showed, or cancels the toast it fell back to.
     */
    override fun onLeftTapped() {
        if (leftTapView != null) {
            leftTapView!!.hide()
        } else {
            cancelToast()
        }
    }

    protected fun onHeadsetUnplugged() {}

    override fun seekBackward(value: Int) {
        if (leftTapView != null) {
            leftTapView!!.showSeconds(value)
        } else {
            showToast("Backward " + value + " seconds")
        }
    }

    /**
     * The target is a fraction of the stream maximum. With a maximum of 15 and percent 0.4, the
     * target is round(6.0) = 6.
     */
    override fun setVolume(percent: Double) {
        this.refreshPlayerUi()
        try {
            val oldVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            val newVolume = Math.round(maxVolume.toDouble() * percent).toInt()

            // Targets outside 0..max are dropped; with a maximum of 15, percent 1.2 gives 18 and
            // nothing changes.
            if (newVolume != oldVolume && newVolume >= 0 && newVolume <= maxVolume) {
                // step one unit at a time towards the target volume
                for (v in (if (oldVolume > newVolume) oldVolume - 1 downTo newVolume else oldVolume + 1..newVolume)) {
                    if (this.nbVolumeControl != null) {
                        this.nbVolumeControl!!.setCurrentProgress(v)
                    }
                    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, AudioManager.FLAG_SHOW_UI)
                }
            }
        } catch (e: SecurityException) {
            Log.e("11111", e.message, e)
        }

    }

    override fun seekForward(value: Int) {
        if (rightTapView != null) {
            rightTapView!!.showSeconds(value)
        } else {
            showToast("Forward " + value + " seconds")
        }
    }

    /**
     * Gestures are switched off while a dialog or fragment is shown and switched back on by
     * resetDialogLayouts.
     */
    fun setGestureEnabled(value: Boolean) {
        touchState.isEnabled = value
    }

    override fun onRightTapped() {
        if (rightTapView != null) {
            rightTapView!!.hide()
        } else {
            cancelToast()
        }
    }

    /**
     * The receiver is only created here. It is registered from onResume to onPause, and its
     * callback, onHeadsetUnplugged, has an empty body in this class.
     */
    protected fun initHeadsetReceiver() {
        headsetReceiver = HeadsetReceiver(this, this::onHeadsetUnplugged)
    }

    /**
     * On large screens this returns 48dp in pixels, so a density of 2.0 gives 96; on other screens
     * it returns 0.
     */
    override fun getTopInset(): Int {
        return if (ActivityUtils.isLargeScreen(this)) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, this.resources.displayMetrics).toInt()
        } else {
            0
        }
    }

    override fun resetDialogLayouts() {
        super.resetDialogLayouts()
        this.setGestureEnabled(true)
    }

    override fun showDialog(fragment: BaseFragment<*>, tag: String?) {
        super.showDialog(fragment, tag)
        setGestureEnabled(false)
    }

    override fun showFragment(fragment: BaseFragment<*>, tag: String?) {
        super.showFragment(fragment, tag)
        setGestureEnabled(false)
    }

    /**
     * In landscape, fullscreen is turned on only when the screen is not large. In portrait, large
     * screens are locked back to sensor landscape and other screens go immersive.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> setFullscreenMode(!this.isLargeScreen)
            Configuration.ORIENTATION_PORTRAIT -> if (this.isLargeScreen) {
                this.lockSensorLandscape()
            } else {
                this.setImmersiveMode(true)
            }
            else -> Log.w("11111", "Unknown configuration orientation: " + newConfig.orientation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.reportLaunchDelay()
        if (this.isLargeScreen) {
            lockSensorLandscape()
        } else {
            lockSensorLandscape()
        }
        // Long press is disabled, so a held finger is never reported to touchState as a long
        // press.
        gestureDetector = GestureDetectorCompat(this, touchState)
        gestureDetector.setOnDoubleTapListener(touchState)
        gestureDetector.setIsLongpressEnabled(false)
        audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * Hardware volume keys change the stream outside the slider, so the slider is re-read from the
     * real stream volume after the key is released. The super result is returned, so the key still
     * gets its default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (nbVolumeControl != null && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            Analytics.reportVolumeSystem()
            val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            nbVolumeControl?.setCurrentProgress(volume)
        }
        return super.onKeyUp(keyCode, event)
    }

    protected abstract val player: PlayerController

    override fun onPause() {
        super.onPause()
        // Paired with the register call in onResume, so the receiver is active only while the
        // activity is resumed.
        headsetReceiver?.unregister()
    }

    override fun onResume() {
        super.onResume()
        isPip = false
        headsetReceiver?.register()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match the ones read by getVolumeArg and getBrightnessArg. When a slider is
        // absent, 0 is written.
        outState.putInt("ARG_VOLUME_VALUE", nbVolumeControl?.progress ?: 0)
        outState.putInt("ARG_BRIGHTNESS_VALUE", nbBrightnessControl?.progress ?: 0)
    }

    override fun onStart() {
        super.onStart()
        // Paired with reportPlayerActiveTime in onStop.
        Analytics.markPlayerStart()
    }

    override fun onStop() {
        super.onStop()
        Analytics.reportPlayerActiveTime()
    }

    override fun applyDialogLayout(fragment: Fragment) {
        super.applyDialogLayout(fragment)
        this.setGestureEnabled(false)
    }

    override fun setContentView(resId: Int) {
        super.setContentView(resId)
        initTapViews()
    }

    /**
     * Does nothing on screens that ActivityUtils does not report as large. The layout params must
     * be DrawerLayout.LayoutParams, or the cast throws ClassCastException.
     */
    fun setSettingsViewMarginIfNeed(settingsView: View) {
        if (!ActivityUtils.isLargeScreen(this)) return
        val neededPadding: Int
        val currOrientation = this.resources.configuration.orientation
        val params = settingsView.layoutParams
        val contentLayoutParams = params as DrawerLayout.LayoutParams
        // Portrait sets right padding to 0. Landscape sets it to the navigation bar width, but
        // only when the isLargeScreen property is false.
        if (currOrientation == Configuration.ORIENTATION_PORTRAIT) {
            neededPadding = 0
            settingsView.setPadding(settingsView.paddingLeft, settingsView.paddingTop, neededPadding, settingsView.paddingBottom)
        } else if (!isLargeScreen) {
            val navBarWidth = ActivityUtils.getNavigationBarWidth(this)
            neededPadding = navBarWidth
            settingsView.setPadding(settingsView.paddingLeft, settingsView.paddingTop, neededPadding, settingsView.paddingBottom)
        }
        settingsView.layoutParams = contentLayoutParams
    }

    /**
     * Launching any activity finishes this player right away, except when the intent is a billing
     * one, which leaves it running.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        if (!isBillingIntent(intent)) {
            finish()
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        if (!isBillingIntent(intent)) {
            finish()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While the player is locked the detector sees no events, so swipes and taps do nothing.
        val handledByGesture = if (player.isLocked) false else gestureDetector.onTouchEvent(ev)
        // On finger release, the active swipe side is reported to analytics: right for volume,
        // left for brightness.
        if (ev != null && ev.action == MotionEvent.ACTION_UP) {
            if (touchState.isRightTapActive()) {
                Analytics.reportVolumeSwipe()
            } else if (touchState.isLeftTapActive()) {
                Analytics.reportBrightnessSwipe()
            }
        }
        // Super is always called, so views still get every event, and the result is true if either
        // path handled it.
        val handledByBase = super.dispatchTouchEvent(ev)
        return handledByBase || handledByGesture

    }

    override fun enterPictureInPictureMode(pictureInPictureParams: PictureInPictureParams): Boolean {
        // The flag is set before asking the system to enter picture-in-picture.
        isPip = true
        return super.enterPictureInPictureMode(pictureInPictureParams)
    }

    /**
     * Like the other two overloads, this runs initTapViews once the new content is in place.
     */
    @CallSuper
    override fun setContentView(view: View?) {
        super.setContentView(view)
        initTapViews()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        initTapViews()
    }
}
