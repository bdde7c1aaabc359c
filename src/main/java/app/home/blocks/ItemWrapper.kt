/*
 * Holds an optional VodItem, which is null by default.
 */
package app.home.blocks

import app.vod.model.VodItem

class ItemWrapper(val item: VodItem? = null)
