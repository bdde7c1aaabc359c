/*
 * Lifecycle calls a presenter receives; release is the one made on pause.
 */
package app.base

/**
 * The presenter side of a BaseFragment, called at the fragment's lifecycle points.
 */
interface BasePresenter {
    fun onViewCreated()

    fun onStart()

    fun onResume()

    /**
     * Called on every pause of the fragment.
     */
    fun release()

    fun onStop()
}
