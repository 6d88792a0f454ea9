/*
 * Holds the logo, name and detail views of one app entry, looked up once when the holder is
 * created.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

/**
 * 应用中心 首页普通应用
 */
public class AppCategoryNormalItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView logo;
    public TextView name, detail;

    public AppCategoryNormalItemViewHolder(View itemView) {
        super(itemView);
        logo = itemView.findViewById(R.id.iv_app_logo);
        name = itemView.findViewById(R.id.tv_app_name);
        // All three lookups assume the inflated row defines these ids, and a missing id leaves its
        // field null.
        detail = itemView.findViewById(R.id.tv_detail);
    }
}
