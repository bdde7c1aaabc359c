/*
 * Wraps one catalog item; a null item marks a placeholder card.
 */
package app.ui.catalog

import com.galbero.nat.obretro.data.entity.ObretroVodListItem

class VodCardItem(val item: ObretroVodListItem? = null)
