/*
 * Pairs a channel with its programme list. Equality covers both fields, so BaseListAdapter's
 * indexOf-based lookups find an equal entry by content. epgList is a var, so changing it also
 * changes hashCode.
 */
package app.epg.ui

import com.galbero.natbase.data.entity.Channel
import com.galbero.natbase.data.entity.Epg

class LivePagerItem(val channel: Channel, var epgList: List<Epg>? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LivePagerItem) return false
        if (channel != other.channel) return false
        if (epgList != other.epgList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = channel.hashCode()
        result = 31 * result + (epgList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LivePagerItem(channel=$channel, epg=$epgList)"
    }
}
