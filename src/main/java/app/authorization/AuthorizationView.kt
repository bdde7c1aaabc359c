/*
 * What the sign-in presenter can ask of its screen: show email or code entry, optionally filled
 * in, show or hide loading, show messages, and report success.
 */
package app.authorization

import com.galbero.natbase.data.entity.UserInfo
import app.command.Command

interface AuthorizationView {
    fun showEmailEntry(email: String? = null)

    fun showCodeEntry(code: String? = null)

    /**
     * Signed in: the pending command, if any, goes back to the host.
     */
    fun onAuthorized(userInfo: UserInfo, command: Command?)

    fun showLoading()

    fun hideLoading()

    fun showMessage(text: String)

    fun showSnackbar(text: String)
}
