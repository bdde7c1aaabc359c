/*
 * Picks the app's private files directory. On Lollipop (API 21) and later it uses the no-backup
 * directory, and on older releases it uses the plain files directory.
 */
package app.storage

import android.content.Context
import android.os.Build
import java.io.File

object AppFiles {

    @JvmStatic
    fun filesDirectory(context: Context): File {
        return if (isAtLeastLollipop)
            context.noBackupFilesDir
        else
            context.filesDir
    }

    @JvmStatic
    val isAtLeastLollipop: Boolean
        get() = Build.VERSION.SDK_INT >=
                Build.VERSION_CODES.LOLLIPOP
}
