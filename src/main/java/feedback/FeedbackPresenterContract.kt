/*
 * A feedback presenter takes the text the user typed and sends it.
 */
package feedback

import app.base.CommandPresenter

interface FeedbackPresenterContract : CommandPresenter {
    fun sendFeedback(text: String)
}
