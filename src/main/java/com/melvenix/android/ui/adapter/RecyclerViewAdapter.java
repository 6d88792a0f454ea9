/*
 * Shows a mixed list of BaseRecyclerSource items. Each item's getItemType picks the view type,
 * RecyclerItemFactory builds the matching holder with the activity and shared listener, and that
 * holder binds itself from the full list and its position. A null list shows nothing, and setItems
 * does not notify the RecyclerView.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.itemSource.BaseRecyclerSource;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.itemView.RecyclerItemFactory;

import java.util.List;

/**
 * Recycler列表适配器
 */

public class RecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerItemHolder> {

    private Activity activity;
    private List<BaseRecyclerSource> items;
    private BaseRecyclerItemHolder.ItemHolderInterface itemHolderListener;

    public RecyclerViewAdapter(Activity activity, BaseRecyclerItemHolder.ItemHolderInterface itemHolderListener) {
        this.activity = activity;
        this.itemHolderListener = itemHolderListener;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerItemHolder baseRecyclerItemHolder, int i) {
        // The holder receives the whole list and the index, so it can look at neighbouring items.
        if (items != null) {
            baseRecyclerItemHolder.bindData(items, i);
        }
    }

    @Override
    public BaseRecyclerItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The factory decides which holder class each viewType gets.
        return RecyclerItemFactory.create(activity, viewGroup, viewType, itemHolderListener);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null) {
            // Unsafe if the list is null; otherwise type 0 is returned.
            return items.get(position).getItemType();
        }
        return 0;
    }

    /**
     * Swaps the reference without notify; the caller must trigger the refresh.
     */
    public void setItems(List<BaseRecyclerSource> items) {
        this.items = items;
    }
}
