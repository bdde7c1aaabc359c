/*
 * Passes a state to every registered listener, walking the list from the last one registered to
 * the first.
 */
package com.galbero.natbase.player

class VideoPlayerObservable : Observable<IVideoPlayerListener>() {
    fun notifyStateChanged(state: Int) {
        var i = observers.size - 1
        var listener: IVideoPlayerListener
        while (i >= 0) {
            listener = observers[i]
            listener.onStateChanged(state)
            i--
        }
    }
}
