/*
 * Shows a list of SubscriptionEntity rows in two layouts: entries whose isActive() is true become
 * section titles showing their remark, and all other entries become avatar-and-name tiles.
 * getItemViewType picks the layout, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. A tile either shows a person (photo, name, click goes to
 * onPersonClick) or, when its remark equals the localized "ext_text_add" text, an add tile whose
 * click goes to onAddClick. setEntries only swaps the list reference, so the caller must notify
 * the RecyclerView afterwards.
 */
package com.melvenix.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import badgeview.DisplayUtil;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.entity.SubscriptionEntity;
import com.melvenix.android.image.ImageLoaderUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的订阅号item 适配器
 */

public class NewSubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Private view-type codes. getItemViewType returns them and onCreateViewHolder compares
     * against them, so only their being distinct matters.
     */
    private final int titleViewType = 0x65;

    private final int itemViewType = 0x66;
    /**
     * Kept by reference, not copied. It must not be null, because getItemCount calls size() on it
     * directly.
     */
    protected List<SubscriptionEntity> entries = new ArrayList<>();
    /**
     * May stay null; both click handlers check it before calling.
     */
    protected ItemOnclickListener itemClickListener;

    public interface ItemOnclickListener {
        void onAddClick();

        void onPersonClick(PersonDetail personDetail);
    }

    public NewSubscriptionAdapter() {
    }

    /**
     * Does not call notifyDataSetChanged, so the new list appears only after the caller notifies
     * the adapter.
     */
    public void setEntries(List<SubscriptionEntity> entries) {
        this.entries = entries;
    }

    public void setItemClickListener(ItemOnclickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries with isActive() true are rendered as section titles, not as active items.
        if (entries.get(position).isActive()) {
            return titleViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final SubscriptionEntity entry = this.entries.get(i);
        if (viewHolder instanceof TitleViewHolder) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ((TitleViewHolder) viewHolder).titleText.getLayoutParams();
            // Holders are recycled, so both cases must set the margin. The title at position 0
            // keeps the layout's own top margin, captured in the holder, and every later title
            // gets 8dp to separate it from the tiles above.
            params.topMargin = i != 0 ? DisplayUtil.dp2px(((TitleViewHolder) viewHolder).titleText.getContext(), 8.0F)
                    : ((TitleViewHolder) viewHolder).defaultTopMargin;
            ((TitleViewHolder) viewHolder).titleText.setLayoutParams(params);
            ((TitleViewHolder) viewHolder).titleText.setText(entry.getRemark());
        }
        if (viewHolder instanceof ItemViewHolder) {
            // Three cases: person tile, add tile, or neither. In the last case the recycled views
            // keep whatever content and listener they had before.
            if (entry.getPersonDetail() != null) {
                // app_img_app_normal is the placeholder shown until the photo loads.
                ImageLoaderUtils.loadImageNoFade(MelvenixApplication.getContext(), entry.getPersonDetail().getPhotoUrl()
                        , ((ItemViewHolder) viewHolder).avatarImage, R.drawable.app_img_app_normal);
                ((ItemViewHolder) viewHolder).nameText.setText(entry.getPersonDetail()
                        .name);
                ((ItemViewHolder) viewHolder).avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onPersonClick(entry.getPersonDetail());
                        }
                    }
                });
            } else if (entry.getRemark() != null && entry.getRemark().equals(FlutterMultiLangModel.getFormattedText("ext_text_add", null))) {
                // Clears any Glide request still attached to this recycled ImageView, so a late
                // person photo cannot overwrite the local drawable set below.
                Glide.with(((ItemViewHolder) viewHolder).avatarImage.getContext())
                        .clear(((ItemViewHolder) viewHolder).avatarImage);
                ((ItemViewHolder) viewHolder).avatarImage.setImageResource(entry
                        .getIndex());
                ((ItemViewHolder) viewHolder).nameText.setText(entry.getRemark());
                ((ItemViewHolder) viewHolder).avatarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onAddClick();
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == titleViewType) {
            // Inflated with a null parent and the application context, so the root view's XML
            // layout params are not applied.
            View itemView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.layout_subscription_list_title, null);
            TitleViewHolder titleViewHolder = new TitleViewHolder(itemView);
            return titleViewHolder;
        }
        View itemView = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.layout_subscription_list_item, null);
        ItemViewHolder itemViewHolder = new ItemViewHolder(itemView);
        return itemViewHolder;
    }

    public interface OnSectionItemClickListener {
    }

    public interface OnBottomItemClickListener {
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        /**
         * Read once from the freshly inflated layout, before any bind changes the margin, so it
         * keeps the layout's original value.
         */
        private final int defaultTopMargin;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.textview);
            // onBindViewHolder casts these params to LinearLayout.LayoutParams, so the text view's
            // parent in the title layout must be a LinearLayout.
            defaultTopMargin = ((ViewGroup.MarginLayoutParams) titleText.getLayoutParams()).topMargin;
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView avatarImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_view);
            avatarImage = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
