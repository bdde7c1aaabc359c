package app.epg.ui

/**
 * A note row of the profile's services list, shown by NoteViewHolder.
 */
class NoteItem
