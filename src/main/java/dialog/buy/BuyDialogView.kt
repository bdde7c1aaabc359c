/*
 * A buy dialog screen moves between a loading state, a shown service and an error state.
 */
package dialog.buy

import com.galbero.natbase.data.entity.ServiceItem

interface BuyDialogView {
    fun showLoading()

    fun showService(service: ServiceItem)

    fun showError()
}
