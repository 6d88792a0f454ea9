/*
 * Holds the views of one app entry in a section list: its icon, its name and two buttons. They are
 * looked up once when the holder is created, so binding code reaches them directly through the
 * public fields.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class AppNormalSectionViewHolder extends RecyclerView.ViewHolder {

    public ImageView appIcon;
    public TextView appName;
    public ImageView deleteBtn;
    public ImageView newBtn;

    public AppNormalSectionViewHolder(View itemView) {
        super(itemView);
        appIcon = itemView.findViewById(R.ViewId.ic_app_ico);
        appName = itemView.findViewById(R.ViewId.ic_app_name);
        deleteBtn = itemView.findViewById(R.ViewId.local_del_btn);
        newBtn = itemView.findViewById(R.ViewId.local_new_btn);
    }
}
