package app.liveplayer

import app.core.getProfileStore
import com.galbero.natbase.data.ContentApi
import com.galbero.natbase.data.SessionStore

class MediaPresenter(
    presenter: PlayerPresenter,
    item: PlayerItem,
    mediaRepository: ContentApi,
) : BasePlayerPresenter(presenter, item, mediaRepository) {
    /**
     * Refresh is offered only while the profile store reports no subscription; refreshing clears
     * that store.
     */
    private val source: SessionStore = getProfileStore()

    override fun canRefresh(): Boolean = !source.isSubscribed()

    override fun destroy() = source.clear()
}
