/*
 * Shows a live channel block as a screenshot poster with a play icon, sized from the screen width.
 * init sets a first height from integer ratio resources. Each bind reloads the screenshot without
 * Glide's caches and, once an image arrives, resizes the poster and error view to that image's own
 * aspect ratio. The previous poster bitmap is copied and reused as placeholder and error image, so
 * the view keeps its old picture between refreshes.
 */
package app.home.blocks

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.widget.ImageView

import androidx.core.view.updateLayoutParams

import app.base.isTablet
import app.blocks.BlockFragment
import app.blocks.BlockHolder
import app.core.Analytics

import com.galbero.natbase.data.entity.Channel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import ru.nat.penza11.R

class ChannelViewHolder(fragment: BlockFragment, view: View) : BlockViewHolder(fragment, view) {

    private val contentRoot = view.findViewById<View>(R.id.content_root)
    private val poster = view.findViewById<ImageView>(R.id.channel_poster)
    private val playIcon = view.findViewById<ImageView>(R.id.play_icon)
    private val errorRoot = view.findViewById<View>(R.id.view_base_error_root)

    init {
        val res = itemView.context.resources
        // The two coefficients form a ratio, not pixel sizes: with 16 and 9 on a 1080 px phone the
        // height is 1080 / 16 * 9 = 607 px.
        val width = res.getInteger(R.integer.channel_width_coef)
        val height = res.getInteger(R.integer.channel_height_coef)

        setContentHeight(computeHeight(itemView, width, height))
    }

    override fun bindItem(item: Any?) {
        bindBlock(item as BlockHolder)
    }

    private fun onChannelClick(holder: ChannelViewHolder, channel: Channel, view: View) {
        Analytics.reportTapPlayerBackgroundMain()
        holder.fragment.openChannel(channel)
    }

    // Height for the given width/height ratio at the screen width (70% of it on tablets)
    private fun computeHeight(item: View, width: Int, height: Int): Int {
        val context = item.context
        var scaleCoef = 1.0
        val screenWidth = context.resources.displayMetrics.widthPixels
        if (context.isTablet()) {
            scaleCoef = 0.70
        }
        // On a tablet 1280 px wide the content width is 896 px, and a 4 by 3 ratio gives 896 / 4 *
        // 3 = 672 px, truncated by toInt.
        val width2 = (screenWidth * scaleCoef).toInt()
        val realHeight = (width2 / width.toDouble() * height).toInt()
        return realHeight
    }

    // Copies the bitmap currently shown so it can serve as placeholder and error image
    private fun copyDrawable(drawable: Drawable?): Drawable? {
        var bitmap : Bitmap? = null
        if (drawable is BitmapDrawable)
            bitmap = drawable.bitmap
        else if (drawable is TransitionDrawable) {
            // The cross-fade TransitionDrawable holds the newly loaded image as layer 1, so that
            // layer is the one copied.
            val secondDrawable = drawable.getDrawable(1)
            if (secondDrawable is BitmapDrawable)
                bitmap = secondDrawable.bitmap
        }
        if (bitmap != null) {
            // Glide can return the old bitmap to its pool when the new request clears the view, so
            // the copy keeps the placeholder valid.
            val bitmap2 = bitmap.copy(bitmap.config, bitmap.isMutable)
            return BitmapDrawable(itemView.context.resources, bitmap2)
        }

        return null
    }

    /**
     * The poster and the error view always share one height, so switching between them keeps the
     * row the same size.
     */
    private fun setContentHeight(height: Int) {
        poster.updateLayoutParams {
            this.height = height
        }

        errorRoot.updateLayoutParams {
            this.height = height
        }
    }

    override fun bindBlock(item: BlockHolder) {
        super.bindBlock(item)

        val icon = item.block.playImage
        val context = poster.context
        if(icon != null) {
            Glide.with(context).load(icon)
                .apply((RequestOptions().transform(CenterInside()))).transition(DrawableTransitionOptions.withCrossFade())
                .into(this.playIcon)
        }

        // Without a payload the listener is cleared below, so a recycled row cannot open a channel
        // it showed earlier.
        if (item.hasPayload()) {
            val channel = item.payload as Channel
            itemView.setOnClickListener {v -> onChannelClick(this,channel, v) }

            // Taken before the load starts, because into() replaces the poster's drawable.
            val drawable = copyDrawable(this.poster.drawable)
            // Memory and disk caches are both skipped, so each bind fetches a fresh screenshot.
            Glide.with(context).load(channel.screenshotUrl)
                .apply(RequestOptions().downsample(DownsampleStrategy.CENTER_OUTSIDE))
                .transition(DrawableTransitionOptions.withCrossFade())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(drawable)
                .error(drawable)
                .listener(
                    object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            val actualHeight = resource.intrinsicHeight
                            val actualWidth = resource.intrinsicWidth
                            // Drawables without a fixed size report non-positive intrinsic sizes;
                            // these keep the current height and avoid dividing by zero in
                            // computeHeight.
                            if (actualHeight > 0 && actualWidth > 0) {
                                val topHeight = computeHeight(itemView, actualWidth, actualHeight)
                                setContentHeight(topHeight)
                            }
                            // Returning false lets Glide still set the image; the listener only
                            // adjusts the size.
                            return false

                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            // false keeps Glide's default handling, which shows the error
                            // drawable.
                            return false
                        }
                    }
                )
                .into(this.poster)
        } else {
            itemView.setOnClickListener(null)
        }

        // loadFailed shows the error view in place of the content.
        val errorVisibility = if (item.loadFailed) View.VISIBLE else View.GONE
        val posterVisibility = if (item.loadFailed) View.GONE else View.VISIBLE
        contentRoot.visibility = posterVisibility
        errorRoot.visibility = errorVisibility
    }
}
