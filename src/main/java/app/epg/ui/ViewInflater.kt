package app.epg.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * The parent supplies layout params, but attaching is left to RecyclerView.
 */
fun ViewGroup.inflate2(@LayoutRes id: Int) = LayoutInflater.from(context).inflate(id, this, false)!!
