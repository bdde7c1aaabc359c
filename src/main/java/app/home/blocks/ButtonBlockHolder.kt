/*
 * Binds a button block. A click anywhere on the item goes to BlockFragment.onBlockClick, and the
 * block title replaces the text of the base class's moreButton where that is possible. The block
 * image is loaded with Glide, scaled inside the view and cross-faded. The image view is optional
 * in the layout, so every image step is skipped when R.id.image is absent.
 */
package app.home.blocks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import ru.nat.penza11.R
import app.blocks.BlockFragment
import app.blocks.BlockHolder

class ButtonBlockHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {

	/**
	 * Nullable because the layout may lack R.id.image, in which case findViewById returns null.
	 */
	private val imageView: ImageView? = view.findViewById(R.id.image)

	override fun bind(item: BlockHolder) {
		super.bind(item)
		// A click anywhere on the item triggers the secondary action.
		itemView.setOnClickListener {
			onImageClick(item, it)
		}

		val title = item.block.title
		// The title goes into moreButton only when it is non-empty and the button is a TextView;
		// otherwise the button keeps its text.
		if (!title.isNullOrEmpty()) {
			val button = moreButton
			if (button is TextView) {
				button.text = title
			}
		}

		val url = item.block.image
		// Only a null URL hides the image; an empty string is still handed to Glide.
		if (url == null) {
			imageView?.isVisible = false
		} else {
			// Glide takes its lifecycle from the image view's context, and the same view is the
			// target of the request.
			imageView?.run {
				Glide.with(context)
						.load(url)
						.apply(RequestOptions().transform(CenterInside()))
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(this)
			}
		}
	}

	/**
	 * The whole block holder is forwarded; the clicked view is not passed on.
	 */
	private fun onImageClick(item: BlockHolder, view: View) {
		fragment.onBlockClick(item)
	}

}
