/*
 * Builds a NewsListFragment and stores the given Block in its arguments under ARG_BLOCK, where the
 * fragment's onCreate reads it back.
 */
package app.news

import android.os.Bundle
import com.galbero.natbase.data.entity.Block

object NewsFragmentFactory {

    fun newInstance(block: Block): NewsListFragment {
        val newsListFragment = NewsListFragment()

        val args = Bundle()
        args.putParcelable(ARG_BLOCK, block)
        newsListFragment.arguments = args

        return newsListFragment
    }

}
