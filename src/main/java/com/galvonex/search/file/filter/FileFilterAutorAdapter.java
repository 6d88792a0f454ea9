/*
 * Shows sender entries in a RecyclerView and reports taps on them to a registered listener. Each
 * row switches between a normal look and a selected look based on the entry's selected flag.
 * setData replaces the whole backing list and redraws every row. onCreateViewHolder inflates a
 * row, the holder caches its views, and onBindViewHolder fills them by position.
 */
package com.galvonex.search.file.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.biz.search.R;

import java.util.ArrayList;
import java.util.List;

public class FileFilterAutorAdapter extends RecyclerView.Adapter<FileFilterAutorAdapter.ItemViewHolder> {

    /**
     * The adapter owns this list, so later changes to the caller's list do not reach it, although
     * the entry objects themselves are shared.
     */
    private final List<FileFilterAutorInfo> items = new ArrayList<>();
    private IFileFilterAutorItemListener listener = null;

    /**
     * The list is cleared before adding so the rows match the given list exactly. A null list
     * makes addAll throw after the old rows are already gone.
     */
    public void setData(List<FileFilterAutorInfo> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItemListener(IFileFilterAutorItemListener listener) {
        this.listener = listener;
    }

    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        if (holder == null) return;

        // A position at or past the list size leaves the holder untouched, so the row keeps
        // whatever it showed before.
        if (items.size() > 0 && items.size() > position) {

            final FileFilterAutorInfo info = items.get(position);

            holder.normalName.setText(info.name);
            holder.selectName.setText(info.name);

            // Both name views get the same text, and only visibility decides which one is seen.
            // The hidden one is GONE, so it takes no space.
            if (info.selected){
                holder.selectItem.setVisibility(View.VISIBLE);
                holder.normalItem.setVisibility(View.GONE);
            } else {
                holder.normalItem.setVisibility(View.VISIBLE);
                holder.selectItem.setVisibility(View.GONE);
            }

            // A new click listener is set on each bind and captures this position's entry. The
            // listener field is read at click time, so a listener set after binding still receives
            // the tap.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemClick(info);
                    }
                }
            });
        }
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m_search_file_filter_autor_item, parent, false);

        return new ItemViewHolder(view);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public TextView normalName, selectName;
        public RelativeLayout normalItem, selectItem;


        public ItemViewHolder(View view) {
            super(view);

            itemLayout = view.findViewById(R.id.rl_search_file_filter_item);
            normalName = view.findViewById(R.id.tv_filter_name_normal);
            selectName = view.findViewById(R.id.tv_filter_name_select);
            normalItem = view.findViewById(R.id.tv_filter_item_normal);
            selectItem = view.findViewById(R.id.tv_filter_item_select);
        }
    }

}
