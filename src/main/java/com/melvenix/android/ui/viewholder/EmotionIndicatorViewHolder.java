/*
 * Keeps the single indicator image of one page-indicator cell, found at construction and returned
 * by getIndicatorImage so an adapter can change how it looks.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class EmotionIndicatorViewHolder extends RecyclerView.ViewHolder {

    private ImageView indicatorImage;

    public EmotionIndicatorViewHolder(View itemView) {
        super(itemView);
        indicatorImage = itemView.findViewById(R.ViewId.iv_indicator);
    }

    public ImageView getIndicatorImage() {
        return indicatorImage;
    }
}
