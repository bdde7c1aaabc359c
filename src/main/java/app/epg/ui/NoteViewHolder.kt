package app.epg.ui

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.media.R

class NoteViewHolder(view: View) : ItemHolder(view) {
    /**
     * Makes links in the title text respond to taps.
     */
    private val titleView: TextView = view.findViewById<TextView>(R.id.title).apply {
        this.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bindItem(item: Any?) {
        bindNote(item as ServiceItem2)
    }

    fun bindNote(item: ServiceItem2) {
    }
}
