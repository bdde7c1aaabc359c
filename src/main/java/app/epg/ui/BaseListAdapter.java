package app.epg.ui;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List items;

    public BaseListAdapter() {
        this(null);
    }

    public BaseListAdapter(List items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder from onCreateViewHolder must extend ItemHolder, or this cast throws
        // ClassCastException.
        ItemHolder scopeHolder = (ItemHolder) holder;
        bindItem(scopeHolder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ItemHolder scopeHolder = (ItemHolder) holder;
        bindItemWithPayloads(scopeHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void bindItem(ItemHolder holder, int position) {
        // Binding only happens for positions below getItemCount, which is zero while items is
        // null, so getItem returns non-null here.
        holder.bindItem(getItem(position));
    }

    public void bindItemWithPayloads(ItemHolder holder, int position, List payloads) {
        holder.bindWithPayloads(getItem(position), payloads);
    }

    public void setItems(List list) {
        items = list;
        notifyDataSetChanged();
    }

    public void addItems(List newItems) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        List items = this.items;
        int curSize = items.size();
        int delta = newItems.size();
        items.addAll(newItems);
        // New items go at the old end. For example, 3 existing plus 2 new gives an insertion at
        // position 3 with count 2.
        notifyItemRangeInserted(curSize, delta);
    }

    public void clearItems() {
        // Null rather than empty; addItems creates a fresh ArrayList afterwards.
        items = null;
        notifyDataSetChanged();
    }

    public void removeItem(Object item) {
        // indexOf matches by equals, so only the first equal element is removed.
        int position = items != null ? items.indexOf(item) : -1;
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void replaceItemAt(int position, Object item) {
        if ((items != null ? items.size() : 0) > position) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void replaceItem(Object item) {
        int position = items != null ? items.indexOf(item) : -1;
        if (position >= 0) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void updatePayload(Object item, Object payload) {
        int position = items != null ? items.indexOf(item) : -1;
        if (position >= 0) {
            // The list itself is untouched; the payload only reaches bindItemWithPayloads.
            notifyItemChanged(position, payload);
        }
    }

    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    public List getItems() {
        return items;
    }
}
