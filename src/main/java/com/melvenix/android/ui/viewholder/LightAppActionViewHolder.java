/*
 * A plain holder for a light app action cell that finds its icon and name views once, so callers
 * can set them through public fields.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ocrm.im.R;

public class LightAppActionViewHolder {
    public ImageView icon;
    public TextView nameText;

    public LightAppActionViewHolder(View view) {
        icon = view.findViewById(R.ViewId.iv_img);
        nameText = view.findViewById(R.ViewId.tv_mid_1st_name);
    }
}
