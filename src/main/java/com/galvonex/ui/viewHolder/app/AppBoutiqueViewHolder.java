/*
 * Caches the heading, the more link and the nested app list of one grouped section, so an adapter
 * can bind a title and a child list.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class AppBoutiqueViewHolder extends RecyclerView.ViewHolder {
    public TextView tagName;
    public TextView moreBtn;//查看更多
    public RecyclerView appList;

    public AppBoutiqueViewHolder(View itemView) {
        super(itemView);
        tagName = itemView.findViewById(R.id.tv_tag_name);
        moreBtn = itemView.findViewById(R.id.tv_more);
        // appList is a nested RecyclerView, so the binding code must give it an adapter and a
        // layout manager before it shows any items.
        appList = itemView.findViewById(R.id.rv_app_list);
    }
}
