/*
 * Caches the logo, name, action text and content container of one app tile, so an adapter can bind
 * each recycled tile without looking its views up again.
 */
package com.galvonex.ui.viewHolder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

/**
 * 精品应用 轻应用
 */
public class AppBoutiqueAppItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView appLogo;
    public TextView appName;
    public TextView tvAction;
    public LinearLayout rootView;

    public AppBoutiqueAppItemViewHolder(View itemView) {
        super(itemView);
        appLogo = itemView.findViewById(R.id.iv_app_logo);
        appName = itemView.findViewById(R.id.tv_app_name);
        tvAction = itemView.findViewById(R.id.tv_add_btn);
        // The result is assigned to a LinearLayout, so the layout must declare rl_content as a
        // LinearLayout or a subclass of it.
        rootView = itemView.findViewById(R.id.rl_content);
    }
}
