/*
 * Builds rows of mixed kinds from a list of AdapterData entries, each of which carries a view type
 * and a data payload. ViewHolderFactory creates the holder for each type, and each holder binds
 * its own payload. replaceItems copies the entries, and redrawing is left to the caller.
 */
package com.galvonex.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.adapter.data.AdapterData;
import com.galvonex.ui.adapter.viewholder.BaseCommonViewHolder;
import com.galvonex.ui.adapter.viewholder.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<BaseCommonViewHolder> {

    private List<AdapterData> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(BaseCommonViewHolder viewHolder, int position) {
        viewHolder.bindData(items.get(position).data, position);
    }

    @Override
    public void onBindViewHolder(BaseCommonViewHolder holder, int position, List<Object> payloads) {
        // Delegates to super, which in RecyclerView calls the two-argument bind, so payloads
        // always lead to a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public BaseCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the view type goes to the factory; the parent is not passed on.
        return ViewHolderFactory.createViewHolder(viewType);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list have
     * no effect here. A null argument simply clears the list.
     */
    public void replaceItems(List<AdapterData> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored in the entry is what onCreateViewHolder hands to the factory.
        return items.get(position).viewType;
    }
}
