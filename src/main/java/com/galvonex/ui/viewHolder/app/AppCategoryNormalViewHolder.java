/*
 * Caches the section title, the more link and the inner list of one category block, so the adapter
 * can fill each block without repeated lookups.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class AppCategoryNormalViewHolder extends RecyclerView.ViewHolder {
    public TextView tagName;
    public TextView moreBtn;//查看更多
    public RecyclerView appList;

    public AppCategoryNormalViewHolder(View itemView) {
        super(itemView);
        tagName = itemView.findViewById(R.id.tv_tag_name);
        moreBtn = itemView.findViewById(R.id.tv_more);
        // The inner RecyclerView gets no adapter here, so whoever binds this holder must supply
        // one.
        appList = itemView.findViewById(R.id.rv_app_list);
    }
}
