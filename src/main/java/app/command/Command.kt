package app.command

import android.os.Parcelable

/**
 * A parcelable action that travels between screens: put into fragment arguments and handed back to
 * the host or a presenter when the step that needed it is done.
 */
interface Command : Parcelable
