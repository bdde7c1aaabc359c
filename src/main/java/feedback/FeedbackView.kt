/*
 * The states of a feedback screen, its messages, the user shown and the notice that feedback was
 * sent.
 */
package feedback

import com.galbero.natbase.data.entity.UserInfo

interface FeedbackView {
    fun showContent()

    fun showLoading()

    fun showError()

    fun showInput()

    fun showMessage(text: String)

    fun onFeedbackSent()

    fun showUser(user: UserInfo)
}
