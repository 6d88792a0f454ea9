/*
 * Caches the views of a bottom row in a sorted app list: a detail text, a close icon, three
 * divider views and the content layout. An adapter can then show, hide or fill them without
 * repeated lookups.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class AppSortedBottomViewHolder extends RecyclerView.ViewHolder {

    public TextView detailText;
    public View dividerA;
    public View dividerB;
    public ImageView closeIcon;
    public View dividerLine;

    public RelativeLayout contentLayout;

    /**
     * The parameter is only read here; each field is null if the inflated layout lacks the
     * matching id.
     */
    public AppSortedBottomViewHolder(final View view) {
        super(view);
        detailText = view.findViewById(R.ViewId.tv_detail);
        dividerA = view.findViewById(R.ViewId.v_divide_A);
        dividerB = view.findViewById(R.ViewId.v_divide_B);
        closeIcon = view.findViewById(R.ViewId.tv_close);
        dividerLine = view.findViewById(R.ViewId.v_divide_line);
        contentLayout = view.findViewById(R.ViewId.rl_content);
    }

}
