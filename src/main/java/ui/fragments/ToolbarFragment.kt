/*
 * Gives subclasses a toolbar, found by the id toolbar in their layout once the view is created.
 * Subclasses can override the navigation icon, the back action and the title. The navigation
 * listener is removed again in onDestroyView.
 */
package ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar
import app.base.BasePresenter
import ru.nat.penza11.R

/**
 * Базовый класс для фрагментов который имеет [Toolbar]
 */
abstract class ToolbarFragment<T : BasePresenter> : CachingFragment<T>() {

    private lateinit var toolbar: Toolbar

    private fun setupToolbar(view: View) {
        toolbar.setNavigationIcon(getNavigationIcon())
        toolbar.setNavigationOnClickListener { onNavigateBack() }
        val titleView = view.findViewById<TextView>(R.id.toolbar_title)
        // The title view is optional. If the layout lacks it, the title is skipped, and the
        // default null title leaves it empty.
        titleView?.text = getTitleText()
    }

    @DrawableRes
    open fun getNavigationIcon() = R.drawable.ico_back

    open fun getTitleText(): String? = null

    open fun onNavigateBack() {
        activity?.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        toolbar.setNavigationOnClickListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        setupToolbar(view)
    }
}
