/*
 * Inflates a layout with this group's layout params without attaching it; the other two helpers
 * delegate here.
 */
package app.epg.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.inflate2(@LayoutRes id: Int) = LayoutInflater.from(context).inflate(id, this, false)!!

fun ViewGroup.inflate(@LayoutRes id: Int) = inflate2(id)

@JvmName("inflateInto")
fun inflate(parent: ViewGroup, @LayoutRes id: Int) = parent.inflate2(id)
