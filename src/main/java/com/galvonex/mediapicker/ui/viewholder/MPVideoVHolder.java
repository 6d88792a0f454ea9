/*
 * Holder for a video tile in the gallery grid, showing a thumbnail, a duration label, a check mark
 * and a selection count. bindData writes the duration as minutes and seconds, resets the picture
 * to the default, then asks MediaThumbnailManager for a video thumbnail by local id through
 * RxTask. Check display and click handling follow the same pattern as the image tiles, with the
 * clicked item read from the root view's tag.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.image.MediaThumbnailManager;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.concurrent.RxTask;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.databinding.ItemGalleryVideoBinding;
import com.galvonex.mediapicker.listener.OnGalleryItemListener;

import java.text.SimpleDateFormat;

public class MPVideoVHolder extends BaseMpVHolder<BMediaFile> {

    private final OnGalleryItemListener listener;

    public ImageView thumbView;
    public ImageView checkView;

    public View cardView;
    public View selectView;
    public TextView countView;
    public TextView durationView;

    public MPVideoVHolder(@NonNull ItemGalleryVideoBinding binding, OnGalleryItemListener listener) {
        super(binding.getRoot());
        this.listener = listener;

        thumbView = binding.ivPic;
        checkView = binding.ivCheck;
        cardView = binding.container;
        selectView = binding.rlSelect;
        countView = binding.tvCheck;
        durationView = binding.tvDuration;

        selectView.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }

    private Bitmap[] loadThumbnail(BMediaFile item) throws Exception {
        return new Bitmap[]{
                MediaThumbnailManager.getVideoThumbnail(itemView.getContext().getContentResolver(), item.getLocalId(), 1)
        };
    }

    private void applyThumbnail(BMediaFile mediaFile, Bitmap[] bitmaps) throws Exception {
        // the holder may have been rebound to another item in the meantime
        if (this.item.getLocalId() != mediaFile.getLocalId()) return;
        Bitmap bitmap = bitmaps[0];
        // There is no file-path fallback here: a null bitmap leaves the default picture in place.
        if (bitmap != null) {
            thumbView.setImageBitmap(bitmap);
        }
    }

    @Nullable
    @Override
    public ImageView getCheckView() {
        return checkView;
    }

    @Nullable
    @Override
    public TextView getCountView() {
        return countView;
    }

    @Override
    public void setItemSize(int[] size) {
        // size is read as {width, height}; {320, 320} sizes the card to 320 by 320 pixels.
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        cardView.setLayoutParams(lp);
    }

    @Override
    public void updateCheckState(boolean onChosen, boolean current, int count) {
        // With onChosen only the check icon shows and the count is hidden; otherwise a current
        // tile shows count as text, such as "2", on the checked background, and others show empty
        // text on the unchecked one.
        if (onChosen) {
            countView.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
            checkView.setImageResource(current ?
                    R.drawable.v10_common_selector_check :
                    R.drawable.v10_common_selector_uncheck);
        } else {
            if (current) {
                countView.setText(String.valueOf(count));
                countView.setBackgroundResource(R.drawable.v10_common_selector_check_bg);
                checkView.setImageResource(R.drawable.v10_common_selector_check);
            } else {
                countView.setText("");
                countView.setBackgroundResource(R.drawable.v10_common_selector_uncheck_bg);
                checkView.setImageResource(R.drawable.v10_common_selector_uncheck);
            }
        }
    }

    @Override
    void bindData(BMediaFile item) {
        // A new "mm:ss" format is built on each bind and passed to TimeUtil with the item's
        // duration.
        String time = TimeUtil.formatDuration(item.getDuration(), new SimpleDateFormat("mm:ss"));
        durationView.setText(time);

        thumbView.setImageResource(R.drawable.image_default_pic);
        // The thumbnail query runs for every item, with no check that the local id is positive and
        // no thumbnail-path lookup.
        RxTask.<Bitmap[]>ofDefault()
                .fromCallable(() -> loadThumbnail(item))
                .setOnNext(bitmaps -> applyThumbnail(item, bitmaps))
                .subscribe();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // A missing tag passes a null item to the listener; the position comes from
            // getAdapterPosition.
            BMediaFile mediaFile = (BMediaFile) itemView.getTag(R.id.tag_media_item_data);
            if (v == cardView) {
                listener.onItemClick(mediaFile, getAdapterPosition(), v);
            } else if (v == selectView) {
                listener.onItemCheck(mediaFile, getAdapterPosition(), v, this);
            }
        }
    }
}
