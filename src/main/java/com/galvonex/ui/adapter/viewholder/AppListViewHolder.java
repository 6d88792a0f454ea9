package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

/**
 * One page of AppListViewPager: the grid its apps are shown in.
 */
public class AppListViewHolder {
    public RecyclerView recyclerView;

    public AppListViewHolder(View itemView) {
        recyclerView = itemView.findViewById(R.id.recycler_view);
    }
}
