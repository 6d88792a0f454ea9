/*
 * Holds a RecyclerView row's info TextView, looked up once in the constructor so binding code can
 * set it directly.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class TagViewHolder extends RecyclerView.ViewHolder {
    public TextView infoText;


    public TagViewHolder(View v) {
        super(v);
        infoText = (TextView) v.findViewById(R.id.tv_info);
    }

}
