/*
 * Binds one emotion item to a grid cell. It loads the item's picture with Glide, caching the
 * fetched data on disk and showing a placeholder until it arrives. It shows the check box, with
 * the item's checked state, only in edit mode. A tap on the cell or on the box updates the item's
 * checked flag and passes the item to the listener.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvenix.android.ui.adapter.EmotionChatAdapter;
import com.melvenix.android.ui.entity.EmotionChatListItem;
import com.melvenix.android.util.UrlUtils;
import com.ocrm.im.R;

/**
 * Cell of the chat emotion grid: the emotion's picture (its base url and file id) and, in edit
 * mode, its check box; a tap flips the check and hands the item to the listener.
 */
public class EmotionChatItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final ImageView image;
    private final CheckBox checkBox;
    private final EmotionChatAdapter.OnItemListener listener;
    private EmotionChatListItem item;

    public EmotionChatItemViewHolder(View itemView, EmotionChatAdapter.OnItemListener listener) {
        super(itemView);
        image = itemView.findViewById(R.ViewId.item_image);
        checkBox = itemView.findViewById(R.ViewId.item_check);
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);
        this.listener = listener;
    }

    public void bind(EmotionChatListItem item) {
        this.item = item;
        // A null base url counts as empty, so the file id alone is loaded.
        String url = (item.getBaseUrl() == null ? "" : item.getBaseUrl()) + item.getFileId();
        Glide.with(itemView.getContext())
                .load(UrlUtils.toGlideUrl(url))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.common_img_place_pic)
                .into(image);
        checkBox.setVisibility(item.isEditModel() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself when tapped, so only a tap on the cell flips it here. Either
        // way, the item then copies the box's state.
        if (v == itemView) {
            checkBox.setChecked(!checkBox.isChecked());
        }
        // item is the one last bound, so bind must have run before any tap.
        item.setChecked(checkBox.isChecked());
        if (listener != null) {
            listener.onSelect(item);
        }
    }
}
