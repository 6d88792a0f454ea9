/*
 * Looks up the image, caption and container views of one custom emotion cell when created, but
 * exposes only the image through a getter; the caption and container are kept in private fields
 * with no accessor.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ocrm.im.R;

public class CustomEmotionItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView gifImage;
    private TextView gifText;
    private RelativeLayout container;

    public CustomEmotionItemViewHolder(View itemView) {
        super(itemView);
        gifImage = itemView.findViewById(R.ViewId.status_gif_expression_gridview_imageview);
        gifText = itemView.findViewById(R.ViewId.status_gif_expression_gridview_textview);
        container = itemView.findViewById(R.ViewId.rl_container);
    }

    public ImageView getGifImage() {
        return gifImage;
    }
}
