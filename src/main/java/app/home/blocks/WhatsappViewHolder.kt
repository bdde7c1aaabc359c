/*
 * Binds a block whose whole row acts as one button. A tap reports a fixed analytics label and
 * passes the block to the fragment's onBlockAction. A non-empty block title is written into the
 * more button's text, and an image is loaded only for blocks of type whatsapp.
 */
package app.home.blocks

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.core.Analytics

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

import ru.nat.penza11.R

class WhatsappViewHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {
    private val imageView = view.findViewById<ImageView>(R.id.image)
    private val buttonContainer = view.findViewById<View>(R.id.btn_more_container)

    override fun bindItem(item: Any?) {
        bindBlock(item as BlockHolder)
    }

    override fun bindBlock(item: BlockHolder) {
        super.bindBlock(item)
        itemView.setOnClickListener { v -> onWhatsappClick(this,item, v) }
        val context = itemView.context
        val block = item.block
        val title = block.title
        // A null or empty title hides the whole button container, including the more button.
        if (title == null || title.isEmpty()) {
            buttonContainer.visibility = View.GONE
        } else {
            buttonContainer.visibility = View.VISIBLE
            // The more button keeps the listener set by the base class, so tapping it goes to
            // onBlockClick rather than the row handler.
            moreButton?.let {
                if (it is TextView)
                    it.text = title
            }

        }

        // Any other type hides the image, even when the block carries one.
        if ("whatsapp" == block.type) {
            val url = item.block.image
            if (url == null) {
                imageView.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                Glide.with(context)
                    .load(url)
                    .apply((RequestOptions().transform(CenterInside())))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            }
        } else {
            imageView.visibility = View.GONE
        }
    }

    private fun onWhatsappClick(holder: WhatsappViewHolder, item: BlockHolder, view: View) {
        Analytics.reportButtonTap("Мобильный репортер")
        holder.fragment.onBlockAction(item)
    }
}
