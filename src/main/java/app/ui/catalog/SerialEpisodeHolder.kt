/*
 * Binds one episode row: sets the title, loads the list poster into the image with Glide, and
 * forwards taps on the row to the select listener.
 */
package app.ui.catalog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galbero.nat.obretro.data.entity.ObretroEpisode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import ru.nat.penza11.R
import app.epg.ui.ItemHolder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

internal class SerialEpisodeHolder(view: View, private val selectListener: (episode: ObretroEpisode) -> Unit) : ItemHolder(view) {
    private val poster = view.findViewById<ImageView>(R.id.img_episode_poster)
    private val title = view.findViewById<TextView>(R.id.tv_episode_title)

    override fun bindItem(item: Any?) {
        // Throws ClassCastException if the adapter holds anything other than ObretroEpisode.
        bindItem(item as ObretroEpisode)
    }

    fun bindItem(item: ObretroEpisode) {
        title.text = item.title
        // Glide center-crops the poster and fades it in, showing one drawable while loading and
        // another if the load fails; loading into the same view again replaces the earlier request
        // for a recycled row.
        Glide.with(poster)
            .load(item.listPoster)
            .apply(RequestOptions().transform(CenterCrop()))
            .placeholder(R.drawable.centered_time)
            .error(R.drawable.centered_sad_smile)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(poster)
        // The listener is replaced on every bind, so it gets the episode now shown.
        itemView.setOnClickListener {
            selectListener(item)
        }
    }
}
