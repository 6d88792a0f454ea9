/*
 * Shows one cell of an emotion editing grid and turns taps into selection changes. bind stores the
 * item and position, then renders the cell by type. An add cell shows a local resource with no
 * checkbox, while a default cell loads its thumbnail from the network and shows a checkbox only in
 * edit mode. A tap on the cell or on the checkbox updates the stored item's selected flag and
 * reports the item to the listener given at construction.
 */
package com.melvenix.android.ui.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.UrlUtils;
import com.ocrm.im.R;
import com.alnedex.im.func_skin.SkinManager;

public class EmotionEditItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView image;
    private CheckBox checkBox;

    /**
     * Set by bind and read by onClick, so bind must run before the first tap.
     */
    private EmotionEditListItem item;
    private int position;
    private EmotionEditAdapter.OnItemListener listener;

    public EmotionEditItemViewHolder(View itemView, EmotionEditAdapter.OnItemListener listener) {
        super(itemView);
        image = itemView.findViewById(R.ViewId.item_image);
        checkBox = itemView.findViewById(R.ViewId.item_check);
        checkBox.setButtonDrawable(SkinManager.INSTANCE.resolveResourceId(R.drawable.selector_common_btn_tick_image));
        // Both the checkbox and the whole cell send clicks to onClick, which tells them apart by
        // comparing the clicked view.
        checkBox.setOnClickListener(this);
        itemView.setOnClickListener(this);

        this.listener = listener;
    }

    public void bind(EmotionEditListItem item, int position) {
        this.item = item;
        this.position = position;
        switch (item.getItemType()) {
            case Add:
                //set padding
                int paddingAdd = DensityUtil.dip2px(image.getContext(), 20);
                image.setPadding(paddingAdd, paddingAdd, paddingAdd, paddingAdd);

                //clear any pending Glide request on this view
                Glide.with(image.getContext()).clear(image);
                image.setImageResource(item.getData().getResId());
                checkBox.setVisibility(View.GONE);
                break;

            case Default:
                //set padding
                int paddingDefault = DensityUtil.dip2px(image.getContext(), 10);
                image.setPadding(paddingDefault, paddingDefault, paddingDefault, paddingDefault);

                // The URL is plain concatenation of the item's prefix and thumbnail path, so any
                // separator must already be part of one of them.
                String url = item.getUrlPrefix() + item.getData().getThumbnailPath();
                Glide.with(itemView.getContext())
                        .load(UrlUtils.toGlideUrl(url))
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.common_img_place_pic)
                        .into(image);

                if (this.item.isEditMode()) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                // The checked state is reset from the item on every bind, so a reused holder does
                // not keep the previous item's tick.
                checkBox.setChecked(this.item.isSelected());
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the cell flips the checkbox here first. A tap on the checkbox has already been
        // toggled by the widget, so only its new state is copied to the item.
        if (v == itemView) {
            checkBox.setChecked(!checkBox.isChecked());
            item.setSelected(checkBox.isChecked());
            if (listener != null) {
                listener.onItemSelected(item);
            }
        } else if (checkBox == v) {
            item.setSelected(checkBox.isChecked());
            if (listener != null) {
                listener.onItemSelected(item);
            }
        }
    }
}
