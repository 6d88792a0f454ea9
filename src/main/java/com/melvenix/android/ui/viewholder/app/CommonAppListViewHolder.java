/*
 * Holds the icon and name views of one grid cell, found once when the holder is built, so an
 * adapter can bind each recycled cell directly.
 */
package com.melvenix.android.ui.viewholder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

/**
 * One app of the common-apps grid: its logo and name.
 */
public class CommonAppListViewHolder extends RecyclerView.ViewHolder {
    public ImageView appIcon;
    public TextView appName;

    public CommonAppListViewHolder(View itemView) {
        super(itemView);
        appIcon = itemView.findViewById(R.id.iv_app_icon);
        appName = itemView.findViewById(R.id.tv_app_name);
    }
}
