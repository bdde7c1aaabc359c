/*
 * Lets the card presenter drive the screen in its own words while the screen implements another
 * set of members. Each default method at the end forwards in one call to a member above it, so a
 * screen writes only the abstract members and inherits the rest. Any alias can still be
 * overridden, and an override replaces the forward for that call only.
 */
package app.vod

import app.command.Command
import app.command.CommandView
import com.galbero.nat.obretro.data.entity.ObretroCategory
import com.galbero.nat.obretro.data.entity.ObretroGenre
import com.galbero.nat.obretro.data.entity.ObretroVideoCountryFilter
import com.galbero.nat.obretro.data.entity.ObretroVodItem
import com.galbero.nat.obretro.data.entity.ObretroVodItemInfo

/**
 * The card screen. The presenter calls the members of the second group; each runs the fragment
 * member that does what the call asks for.
 */
interface VodCardView : CommandView {
    fun showLoading()

    fun hideLoading()

    fun hideError()

    fun showVodItem(vodItem: ObretroVodItem)

    fun showCategoryTitle(video: ObretroVodItem, category: ObretroCategory?)

    /**
     * countries defaults to null, so a call with just the video passes no list, while
     * showCountries always passes one.
     */
    fun showYearAndCountries(video: ObretroVodItem, countries: List<ObretroVideoCountryFilter>? = null)

    fun showGenres(video: ObretroVodItem, genres: List<ObretroGenre>? = null)

    /**
     * Opens the player for the item.
     */
    fun openVodDetails(vod: ObretroVodItemInfo)

    /**
     * The buy dialog.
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

    /** Loading starts: the error view goes. */
    fun hideContent() = hideError()

    fun showLoadError() = showError()

    fun showCountries(video: ObretroVodItem, countries: List<ObretroVideoCountryFilter>) = showYearAndCountries(video, countries)

    /**
     * showCategoryTitle also accepts a null category, but this alias never passes one.
     */
    fun showCategory(video: ObretroVodItem, category: ObretroCategory) = showCategoryTitle(video, category)

    fun openPlayer(info: ObretroVodItemInfo) = openVodDetails(info)

    /** No user is stored (getActiveServices() is false): the user signs in first. */
    fun showPurchase(command: Command) = dispatchAuthorizationCommand(command)

    /** A user without an active service: the buy dialog. */
    fun showUnsupportedCommand(command: Command) = dispatchNavigationCommand(command)

    /** The service is being looked up: the button gives way to the waiting indicator. */
    fun showPaymentLoading() = showWaitingPayment()

    /** An active service: the button watches. */
    fun showPaymentButton() = showWatchButtonLabel()

    /** No active service: the button buys. */
    fun hidePaymentButton() = showEstButtonLabel()

    /** The lookup is over: the button comes back. */
    fun updateButtons() = showSeeFilmPayment()
}
