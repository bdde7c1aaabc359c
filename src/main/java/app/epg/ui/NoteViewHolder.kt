/*
 * Holds note rows whose title view follows tapped links through LinkMovementMethod. bindItem casts
 * its item to ServiceItem, so any other type throws ClassCastException.
 */
package app.epg.ui

import android.text.method.LinkMovementMethod
import android.view.View
import com.galbero.natbase.data.entity.ServiceItem
import android.widget.TextView
import androidx.media.R

class NoteViewHolder(view: View) : ItemHolder(view) {
    private val titleView: TextView = view.findViewById<TextView>(R.id.title).apply {
        this.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bindItem(item: Any?) {
        bindNote(item as ServiceItem)
    }

    fun bindNote(item: ServiceItem) {
    }
}
