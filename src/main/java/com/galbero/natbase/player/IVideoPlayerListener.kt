/*
 * Receives a player's integer state each time a change is reported.
 */
package com.galbero.natbase.player

interface IVideoPlayerListener {
    fun onStateChanged(state: Int)
}
