/*
 * Starts LivePlayerActivity for one episode with a shared-element transition.
 */
package app.episode

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import app.liveplayer.PlayerIntents
import app.liveplayer.PlayerItem
import app.vod.model.VodEpisode
import app.vod.model.VodItemInfo
import com.galbero.natbase.ui.activity.player.LivePlayerActivity

/**
 * Starts the player for an episode of the "vod" catalogue (a "vod" PlayerItem), the poster flying
 * over as the shared element named key.
 */
object EpisodePlayerLauncher {

    class EpisodeScreen(val episode: VodEpisode, val key: String)

    fun startActivity(screen: EpisodeScreen, activity: Activity, transitionView: View) {
        val episode = screen.episode
        /**
         * The player gets the item id, season number and episode id, wrapped in a "vod"
         * PlayerItem.
         */
        val info = VodItemInfo(episode.vodId, episode.seasonNumber, episode.id)
        val intent = PlayerIntents.createIntent(activity, LivePlayerActivity::class.java, PlayerItem("vod", info))
        /**
         * The view's transition name must equal the name passed to makeSceneTransitionAnimation,
         * or the shared element does not match.
         */
        transitionView.transitionName = screen.key
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, screen.key)
        activity.startActivity(intent, options.toBundle())
    }
}
