/*
 * Caches the logo, name and intro views of one app-list row, each looked up once in the
 * constructor, so an adapter can bind a recycled row without searching the layout again.
 */
package com.melvenix.android.ui.viewholder.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class AppExperienceViewHolder extends RecyclerView.ViewHolder {
    public ImageView appLogo;
    public TextView appName;
    public TextView appIntro;

    public AppExperienceViewHolder(View itemView) {
        super(itemView);
        appLogo = itemView.findViewById(R.ViewId.iv_app_logo);
        appName = itemView.findViewById(R.ViewId.tv_app_name);
        appIntro = itemView.findViewById(R.ViewId.tv_app_intro);
    }
}
