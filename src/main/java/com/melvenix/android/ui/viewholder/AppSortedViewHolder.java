/*
 * Holds the views of one section in a sorted app list: a tag layout, the section title, a nested
 * RecyclerView for the section's items and a divider.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class AppSortedViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout tagLayout;
    public TextView sectionName;
    public RecyclerView sectionRecycler;
    public View sectionDivider;

    /**
     * Not set by the constructor; it stays null until other code assigns it.
     */
    public ItemTouchHelper itemTouchHelper;

    public AppSortedViewHolder(View itemView) {
        super(itemView);
        tagLayout = itemView.findViewById(R.ViewId.ll_tag);
        sectionName = itemView.findViewById(R.ViewId.tv_section_name);
        sectionRecycler = itemView.findViewById(R.ViewId.rv_section);
        sectionDivider = itemView.findViewById(R.ViewId.section_divide);
    }
}
