/*
 * Binds one video item to a wide card. It loads the item's image with Glide into a view sized at
 * construction, and sets a tag and a click that passes the item to the listener.
 */
package ui.adapter

import android.view.View
import android.widget.ImageView
import app.epg.ui.BaseItemHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import model.VodItem
import ru.nat.penza11.R

class VodBigCardViewHolder(
    view: View,
    size: Pair<Int, Int>?,
    private val clickListener: (VodItem) -> Unit
) : BaseItemHolder(view) {

    private val imageView: ImageView = view.findViewById(R.id.image)

    init {
        // A null size leaves the image view at the size given by its layout.
        size?.let {
            with(imageView.layoutParams) {
                width = it.first
                height = it.second
            }
        }
    }

    override fun bindItem(item: Any?) {
        // Casts the untyped item, so anything that is not a VodItem throws ClassCastException.
        bind(item as VodItem)
    }

    fun bind(item: VodItem) {
        // There is no empty case here, so every bind starts a load. The placeholder drawable shows
        // while the image loads, and the error drawable shows if the load fails.
        Glide.with(imageView.context)
            .load(item.image)
            .apply(RequestOptions()
                .transform(CenterCrop())
            )
            .placeholder(R.drawable.centered_time)
            .error(R.drawable.centered_sad_smile)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)

        itemView.tag = "vod_${item.id}"
        itemView.setOnClickListener { clickListener.invoke(item) }
    }
}
