/*
 * Linear layout manager that turns off predictive item animations by always answering false when
 * RecyclerView asks.
 */
package app.news

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class LinearNoPredictiveLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
