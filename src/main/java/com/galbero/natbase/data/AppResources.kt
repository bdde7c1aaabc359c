/*
 * Adapts the App instance to ResourceProvider by forwarding string and boolean resource lookups to
 * it.
 */
package com.galbero.natbase.data

import com.galbero.natbase.App

class AppResources(private val app: App) : ResourceProvider {

    override fun getString(resId: Int, vararg formatArgs: Any?): String = app.getString(resId, *formatArgs)

    override fun getBoolean(id: Int): Boolean = app.resources.getBoolean(id)
}
