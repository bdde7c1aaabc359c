/*
 * A labelled slider row built from an inflated layout, exposing its title, buttons and SeekBar and
 * forwarding SeekBar changes to an optional PlayerCallback. Progress changes and the end of a drag
 * go to callback, and while it is null they are dropped. The SeekBar's touch listener keeps
 * scrolling parents from taking drags away from it.
 */
package com.galbero.natbase.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.StringRes
import app.util.PlayerCallback
import common.SimpleSeekBarListener
import ru.nat.penza11.R

class PlayerSettingsControl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    val decreaseButton: View
    val increaseButton: View
    val progressView: SeekBar
    val titleView: TextView

    var callback: PlayerCallback? = null

    val progress: Int
        get() = progressView.progress

    init {
        // Inflated without a root, so the XML root's layout attributes are not applied; the view
        // is added with FrameLayout's default params below.
        @SuppressLint("InflateParams")
        val container = LayoutInflater.from(context)
            .inflate(R.layout.view_settings_control, null, false)
        titleView = container.findViewById(R.id.tv_control_title)
        increaseButton = container.findViewById(R.id.img_increase_control)
        decreaseButton = container.findViewById(R.id.img_decrease_control)
        progressView = container.findViewById(R.id.sb_progress)
        progressView.setOnSeekBarChangeListener(object : SimpleSeekBarListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                callback?.onProgressChanged(progress, fromUser)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                callback?.onSliderStop()
            }
        })
        // Asks the direct parent to disallow interception on every touch and returns false so the
        // SeekBar still handles the event.
        progressView.setOnTouchListener { _, _ ->
            progressView.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
        addView(container)
    }

    fun setTitle(@StringRes titleId: Int) {
        titleView.setText(titleId)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setMaxProgress(maxProgress: Int) {
        progressView.max = maxProgress
    }

    /**
     * Goes through the SeekBar listener, so a changed value reaches callback with fromUser false.
     */
    fun setCurrentProgress(currentProgress: Int) {
        progressView.progress = currentProgress
    }
}
