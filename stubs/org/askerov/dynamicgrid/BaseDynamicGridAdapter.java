package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DynamicGrid's BaseDynamicGridAdapter (org.askerov.dynamicgrid): an adapter over its
 * own copy of the items, which a DynamicGridView reorders while an item is dragged.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<Object> items = new ArrayList<>();

    protected BaseDynamicGridAdapter(Context context, List<?> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces the items with a copy of these.
     */
    public void setItems(List<?> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Moves the item at from to to; the items between shift by one.
     */
    public void reorderItems(int from, int to) {
        if (from < 0 || from >= items.size() || to < 0 || to >= items.size() || from == to) {
            return;
        }
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }
}
