/*
 * Wraps an optional Epg as the item type that EpgAdapter's holders cast to.
 */
package app.epg.ui

import com.galbero.natbase.data.entity.Epg

class EpgListItem(val epg: Epg? = null)
