/*
 * Receives what the profile screen shows: the user, the push switch state, a snackbar or a
 * nullable message, and the list of services.
 */
package app.profile

import com.galbero.natbase.data.entity.ServiceItem
import com.galbero.natbase.data.entity.UserInfo

interface ProfileView {
    fun showUser(user: UserInfo)

    fun setPushSwitchChecked(isEnabled: Boolean)

    fun showSnackbar(message: String)

    fun setMessage(message: String?)

    fun showServices(services: List<ServiceItem>)

    /**
     * Leaves the profile, after the user has logged out.
     */
    fun goBack()
}
