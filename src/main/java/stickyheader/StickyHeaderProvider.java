/*
 * Implementers supply a header id for each row, create header holders, and bind a header for a
 * given row position.
 */
package stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows fall into groups, each shown under a header that sticks to the top of the
 * list while its group scrolls (drawn by app.header.StickyHeaderDecoration). Rows with the same
 * header id form one group; -1 means the row has no header.
 */
public interface StickyHeaderProvider<VH extends RecyclerView.ViewHolder> {
    long getHeaderId(int position);

    /**
     * Creates a header holder with no position; it is attached to a group later, when
     * onBindHeaderViewHolder binds it.
     */
    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
