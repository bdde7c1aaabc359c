/*
 * Lists the screen calls for a survey: open a url, and toggle the loading and error states.
 */
package app.ui.survey

interface SurveyView {
    fun openUrl(url: String)

    fun hideError()

    fun hideLoading()

    fun showLoading()

    fun showError()
}
