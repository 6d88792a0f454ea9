/*
 * Holds the views of one member row: a title layout, a portrait, the name, the job title, a
 * divider and a remind view. All are found once at construction and exposed as public fields for
 * the adapter to show, hide or fill.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class MemberViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout titleLayout;
    public ImageView portraitImage;
    public TextView nameText;
    public TextView jobTitleText;
    public View dividerView;
    public View remindView;


    public MemberViewHolder(View view) {
        super(view);
        titleLayout = view.findViewById(R.ViewId.titleLayout);
        portraitImage = view.findViewById(R.ViewId.colleague_portrait_icon);
        nameText = view.findViewById(R.ViewId.colleague_name);
        jobTitleText = view.findViewById(R.ViewId.colleague_jobtitle);
        dividerView = view.findViewById(R.ViewId.iv_listview_divider);
        remindView = view.findViewById(R.ViewId.remind_register);
    }
}
