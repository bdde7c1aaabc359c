package app.vod

import app.command.Command
import app.command.CommandView
import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo

interface VodCardView : CommandView {
    fun showLoading()

    fun hideLoading()

    fun hideError()

    fun showVodItem(vodItem: ObretroVodItem)

    fun showCategoryTitle(video: ObretroVodItem, category: ObretroCategory?)

    fun showYearAndCountries(video: ObretroVodItem, countries: List<ObretroVideoCountryFilter>? = null)

    fun showGenres(video: ObretroVodItem, genres: List<ObretroGenre>? = null)

    /**
     * Opens the player for the item.
     */
    fun openVodDetails(vod: ObretroVodItemInfo)

    /**
     * The buy dialog, for a signed-in user without an active service.
     */
    fun dispatchNavigationCommand(command: Command)

    /**
     * The sign-in screen, which hands the command back once the user is signed in.
     */
    fun dispatchAuthorizationCommand(command: Command)

    fun showEstButtonLabel()

    fun showWatchButtonLabel()

    fun showSeeFilmPayment()

    fun showWaitingPayment()
}
