/*
 * Keeps the single image view of one emotion cell, looked up once at construction and handed out
 * by getEmotionImage for the adapter to fill.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class CharEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView emotionImage;

    public CharEmotionItemViewHolder(View itemView) {
        super(itemView);
        emotionImage = itemView.findViewById(R.ViewId.iv_emotion);
    }

    public ImageView getEmotionImage() {
        return emotionImage;
    }
}
