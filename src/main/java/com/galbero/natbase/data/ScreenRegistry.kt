/*
 * Keeps Screen objects in memory by name. Putting a screen under an existing name replaces the
 * earlier entry, and unknown names return null.
 */
package com.galbero.natbase.data

import com.galbero.natbase.data.entity.Screen

class ScreenRegistry : ScreenCache {

    private val screens = HashMap<String, Screen>()

    override fun putScreen(name: String, screen: Screen) {
        screens[name] = screen
    }

    override fun getScreen(name: String): Screen? = screens[name]

}
