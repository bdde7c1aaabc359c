/*
 * Binds a banner block. The block's image is loaded with Glide and scaled inside the view, or a
 * bundled drawable is used when there is no URL. A click opens the channel carried as the payload,
 * through the owning BlockFragment. The base class bind runs first, then the padding, the image
 * and the click listener are applied.
 */
package app.home.blocks

import android.view.View
import android.widget.ImageView
import app.blocks.BlockFragment
import app.blocks.BlockHolder
import com.galbero.natbase.data.entity.Channel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import ru.nat.penza11.R

class BannerBlockHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {

	private val imageView: ImageView = view.findViewById(R.id.image)

	override fun bind(item: BlockHolder) {
		super.bind(item)

		// Read from resources in pixels on each bind.
		val padding = itemView.context.resources.getDimensionPixelSize(R.dimen.padding_common_small)
		// The vertical padding is reset on each bind; the horizontal padding is kept.
		itemView.setPadding(itemView.paddingLeft, padding, itemView.paddingRight, padding)

		val url = item.block.image
		// A null or empty URL falls back to the bundled block title drawable.
		if (url.isNullOrEmpty()) {
			Glide.with(imageView)
				.load(R.drawable.img_block_title)
				.transform(CenterInside())
				.into(imageView)
		} else {
			Glide.with(imageView)
				.load(url)
				.transform(CenterInside())
				.into(imageView)
		}

		if (item.hasPayload()) {
			// A present payload is taken to be a Channel; without one, no click listener is set.
			val channel = item.payload!! as Channel
			itemView.setOnClickListener {
				onBannerClick(channel, it)
			}
		}
	}

	/**
	 * Only the channel goes on to BlockFragment.openChannel; the clicked view plays no part.
	 */
	private fun onBannerClick(channel: Channel, view: View) {
		fragment.openChannel(channel)
	}

}
