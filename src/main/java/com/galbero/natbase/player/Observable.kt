/*
 * Keeps a list of observers for subclasses to notify. Adding, removing and clearing all lock on
 * the list itself. Registering an observer that is already present leaves the list unchanged, so
 * each observer appears at most once.
 */
package com.galbero.natbase.player

abstract class Observable<T> {
    protected val observers = mutableListOf<T>()

    fun registerObserver(observer: T) {
        synchronized(observers) {
            if (!observers.contains(observer)) {
                observers.add(observer)
            }
        }
    }

    fun unregisterObserver(observer: T) {
        synchronized(observers) {
            val index = observers.indexOf(observer)
            if (index >= 0) {
                observers.removeAt(index)
            }
        }
    }

    fun unregisterAll() {
        synchronized(observers) {
            observers.clear()
        }
    }

    fun hasObservers(): Boolean {
        return observers.isNotEmpty()
    }
}
