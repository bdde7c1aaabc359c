package dialog.buy

interface BuyDialogView {
    fun showLoading()
}
