/*
 * Takes the profile screen's user actions on top of CommandPresenter's command handling.
 */
package app.profile

import app.base.CommandPresenter
import com.galbero.natbase.data.entity.ServiceItem

interface ProfilePresenter : CommandPresenter {
    fun setPushEnabled(enabled: Boolean)

    fun onServiceClick(service: ServiceItem)

    /**
     * Logs the user out: services and obretro tokens are cleared.
     */
    fun logout()
}
