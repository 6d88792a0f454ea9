/*
 * Binds sender filter entries for file search into a RecyclerView, where each row holds a normal
 * layout and a selected layout. setData replaces the whole list and redraws it, and a tap on a row
 * hands its FileFilterAutorInfo to the listener set through setItemListener. For any type other
 * than "other", the entry's selected flag decides which of the two layouts is visible.
 */
package com.galvonex.search.ingroup.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.R;
import com.galvonex.search.file.filter.FileFilterAutorInfo;
import com.galvonex.search.file.filter.IFileFilterAutorItemListener;

import java.util.ArrayList;
import java.util.List;

public class FilterSenderAdapter extends RecyclerView.Adapter<FilterSenderAdapter.ItemViewHolder> {

    /**
     * Owned by the adapter: setData copies the caller's entries in, so later changes to the
     * caller's list appear only after setData is called again.
     */
    private final List<FileFilterAutorInfo> items = new ArrayList<>();
    private IFileFilterAutorItemListener itemListener = null;

    public void setData(List<FileFilterAutorInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItemListener(IFileFilterAutorItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Positions outside the list are skipped, which leaves the row's previous content and
        // click listener in place.
        if (items.size() > 0 && items.size() > position) {
            //赋值
            FileFilterAutorInfo info = items.get(position);
            holder.nameNormalView.setText(info.name);
            holder.nameSelectView.setText(info.name);
            // The type is compared as an exact string, so a null type throws here. "other" rows
            // lose both backgrounds and keep whatever visibility they had before.
            if (info.type.equals("other")) {
                holder.itemNormalView.setBackgroundDrawable(null);
                holder.itemSelectView.setBackgroundDrawable(null);
            } else {
                holder.itemNormalView.setBackgroundResource(R.drawable.bg_search_file_autor_default);
                holder.itemSelectView.setBackgroundResource(R.drawable.bg_search_file_autor_click);
                // Exactly one of the two layouts is visible and the other is GONE.
                if (info.selected) {
                    holder.itemSelectView.setVisibility(View.VISIBLE);
                    holder.itemNormalView.setVisibility(View.GONE);
                } else {
                    holder.itemNormalView.setVisibility(View.VISIBLE);
                    holder.itemSelectView.setVisibility(View.GONE);
                }
            }
            // The listener field is read when the tap happens, so a listener set after binding
            // still receives clicks; while it is null, taps do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击
                    if (itemListener != null ) {
                        itemListener.onItemClick(info);
                    }
                }
            });
        }
    }

    @Override
    public FilterSenderAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not used; the view is not attached here
        // because the RecyclerView attaches it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_filter_sender, parent, false);
        return new FilterSenderAdapter.ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both containers are RelativeLayouts even though their ids carry a tv_ prefix.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameNormalView;
        public TextView nameSelectView;
        public RelativeLayout itemNormalView;
        public RelativeLayout itemSelectView;

        public ItemViewHolder(View v) {
            super(v);
            nameNormalView = v.findViewById(R.id.tv_filter_name_normal);
            nameSelectView = v.findViewById(R.id.tv_filter_name_select);
            itemNormalView = v.findViewById(R.id.tv_filter_item_normal);
            itemSelectView = v.findViewById(R.id.tv_filter_item_select);
        }
    }
}
