/*
 * Lays out StatusPopWindowItem entries as a horizontal row of icon-over-title cells built in code.
 * createItemHolder makes each cell. onBindViewHolder copies an item's title and icon into the cell
 * and attaches the item's own click listener, so the adapter holds no click logic of its own.
 */
package com.melvenix.android.ui.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;

import java.util.List;

/**
 * Menu items in one row: each its icon over its title; a tap runs the item's own click listener.
 */
public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    /**
     * Replaced by setItems; a null list counts as empty.
     */
    private List<StatusPopWindowItem> items;

    public HorizontalAdapter(List<StatusPopWindowItem> items) {
        this.items = items;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the rows change only after a notify
     * call.
     */
    public void setItems(List<StatusPopWindowItem> items) {
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;

        /**
         * Keeps the icon and title views made by createItemHolder, so binding does not search the
         * view tree.
         */
        ViewHolder(LinearLayout itemView, ImageView iconView, TextView titleView) {
            super(itemView);
            this.iconView = iconView;
            this.titleView = titleView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent);
    }

    /**
     * One item: its icon over its title, in a row of the parent; MenuHorizontalAdapter uses it too.
     */
    static ViewHolder createItemHolder(@NonNull ViewGroup parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes scale with density: at density 3 the 12dp padding is 36px and the 28dp icon square
        // is 84px.
        int padding = (int) (12 * density);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(parent.getContext());
        int size = (int) (28 * density);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(parent.getContext());
        title.setGravity(Gravity.CENTER);
        layout.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Wrap-content on both axes, so each cell is only as wide as its content within the row.
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(layout, icon, title);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StatusPopWindowItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.iconView.setImageDrawable(item.icon);
        // The item's listener goes on the whole cell; a null listener leaves the cell with no
        // click handler.
        holder.itemView.setOnClickListener(item.clickListener);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
