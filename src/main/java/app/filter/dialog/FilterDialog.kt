/*
 * A dialog listing one filter's values. It holds only the filter id and asks its parent fragment
 * for the Filter each time its view is built.
 */
package app.filter.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filter.Filter
import app.ui.catalog.FilterListAdapter
import com.galbero.nat.obretro.data.entity.FilterItem
import ru.nat.penza11.R

/**
 * The values of one filter, the current one highlighted: a tap picks a value, agree applies it
 * through the parent fragment's Listener, disagree closes the dialog.
 */
class FilterDialog : DialogFragment() {

    interface Listener {
        fun findFilter(filterId: String): Filter

        fun selectFilterItem(filter: Filter, item: FilterItem)
    }

    companion object {
        private const val EXTRA_FILTER_ID = "EXTRA_FILTER_ID"

        fun newInstance(filterId: String): FilterDialog {
            val dialog = FilterDialog()
            dialog.arguments = Bundle().apply {
                putString(EXTRA_FILTER_ID, filterId)
            }
            return dialog
        }
    }

    /**
     * Created with the dialog; submitFilter fills it, and selectedItem gives the value that agree
     * passes on.
     */
    private val adapter = FilterListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent is the fragment that showed this dialog through its childFragmentManager, and
        // one that is not a Listener fails this cast.
        val listener = parentFragment as Listener
        // The filter is looked up again by id, so after recreation the dialog shows the parent's
        // current state of that filter.
        val filter = listener.findFilter(requireArguments().getString(EXTRA_FILTER_ID)!!)
        adapter.submitFilter(filter)

        view.findViewById<RecyclerView>(R.id.contentfilter_view).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.tv_ok).setOnClickListener {
            // selectedItem is read at click time, so the value tapped last is the one passed.
            listener.selectFilterItem(filter, adapter.selectedItem!!)
            dismiss()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }
}
