/*
 * Declares what a video player offers: start from a position, pause, stop, seek, report position,
 * duration and an integer state, and add or remove state listeners.
 */
package com.galbero.natbase.player

interface IVideoPlayer {
    fun start(initialPosition: Long)

    fun pause(): Boolean
    fun stop()

    fun isPause(): Boolean
    fun isPlaying(): Boolean

    val currentPosition: Int
    val duration: Int

    val state: Int

    fun seekTo(position: Int)
    fun isSeekable(): Boolean

    fun destroy()

    fun addVideoListener(listener: IVideoPlayerListener)
    fun removeVideoListener(listener: IVideoPlayerListener)

    fun canSendStatistic(): Boolean

    companion object {
        val UNKNOWN = 0
    }
}
