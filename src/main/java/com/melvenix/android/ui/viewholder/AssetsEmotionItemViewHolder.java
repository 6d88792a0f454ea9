/*
 * Keeps the image and caption views of one emotion grid cell, found once in the constructor and
 * exposed through getters so an adapter can fill them on each bind.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class AssetsEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView gifImage;
    private TextView gifText;

    public AssetsEmotionItemViewHolder(View itemView) {
        super(itemView);
        gifImage = itemView.findViewById(R.ViewId.status_gif_expression_gridview_imageview);
        gifText = itemView.findViewById(R.ViewId.status_gif_expression_gridview_textview);
    }

    public ImageView getGifImage() {
        return gifImage;
    }

    public TextView getGifText() {
        return gifText;
    }
}
