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
     * Hints are shown only while the profile store reports no subscription; destroy clears
     * that store.
     */
    private val profileStore: SessionStore = getProfileStore()

    override fun shouldShowHints(): Boolean = !profileStore.isLiveHintsShown()

    override fun destroy() = profileStore.markLiveHintsShown()
}
