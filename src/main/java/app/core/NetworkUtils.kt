/*
 * Reports whether the connectivity service has an active network that is connected or connecting,
 * using the App instance when no context is passed.
 */
package app.core

import android.content.Context
import android.net.ConnectivityManager
import com.galbero.natbase.App

/**
 * Есть ли сейчас интернет
 */

 fun isNetworkAvailable(context: Context = App.instance!!): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
}
