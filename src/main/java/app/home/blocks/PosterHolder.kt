/*
 * Shows a block's poster in a 16:9 area and passes taps on the whole item to the fragment. The
 * height is set once, when the holder is created. Each bind loads the image with Glide and reports
 * a banner show for advertising blocks.
 */
package app.home.blocks

import android.view.View
import android.widget.ImageView
import app.base.isTablet
import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.core.Analytics
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import ru.nat.penza11.R

class PosterHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {

	private val posterView: ImageView = view.findViewById(R.id.poster)

	init {
		val lp = posterView.layoutParams
		lp.height = calculatePosterHeight(itemView)
		posterView.layoutParams = lp
	}

	private fun onPosterClick(item: BlockHolder, view: View) {
		fragment.onBlockClick(item)
	}

	// 16:9 poster over the full screen width, or 70% of it on tablets
	private fun calculatePosterHeight(view: View): Int {
		val context = view.context
		val width = context.resources.displayMetrics.widthPixels
		// Example: a phone 1080 pixels wide gives a height of 607; a tablet 2000 wide gives width
		// 1400 and height 787.
		val elementWidth = ((if (context.isTablet()) 0.7 else 1.0) * width).toInt()
		return (elementWidth.toDouble() / 16 * 9).toInt()
	}

	override fun bind(item: BlockHolder) {
		super.bind(item)
		itemView.setOnClickListener {
			onPosterClick(item, it)
		}

		val block = item.block

		val posterUrl = block.image
		// A banner show is reported only for blocks of type adv that have an image URL, and it is
		// reported on each bind.
		if (block.type == "adv" && posterUrl != null) {
			Analytics.reportBannerShowOnce(posterUrl)
		}

		// CenterInside fits the whole image inside the fixed-height view without cropping it.
		Glide.with(itemView.context)
				.load(posterUrl)
				.apply(RequestOptions().transform(CenterInside()))
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(posterView)
	}

}
