/*
 * Holder for an image tile in the gallery grid, showing a thumbnail, a check mark and a selection
 * count. bindData resets the picture and then loads the thumbnail from one of three sources: the
 * path map given through setThumbPaths, MediaThumbnailManager via RxTask when the local id is
 * positive, or the file path through Glide. The adapter drives the check display through
 * updateCheckState, and clicks reach the listener with the item read from the root view's tag.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.melvenix.android.image.MediaThumbnailManager;
import com.galvonex.concurrent.RxTask;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.databinding.ItemGalleryImageBinding;
import com.galvonex.mediapicker.listener.OnGalleryItemListener;

import java.util.HashMap;

public class MPImageVHolder extends BaseMpVHolder<BMediaFile> {

    public ImageView thumbView;
    public ImageView checkView;

    public View cardView;
    public View selectView;
    public TextView countView;

    private final OnGalleryItemListener listener;
    /**
     * Maps a media file path to a thumbnail path to load instead; while it is null or empty, every
     * tile uses the other two sources.
     */
    private HashMap<String, String> thumbPaths;

    public MPImageVHolder(@NonNull ItemGalleryImageBinding binding, OnGalleryItemListener listener) {
        super(binding.getRoot());
        this.listener = listener;

        thumbView = binding.ivPic;
        checkView = binding.ivCheck;

        cardView = binding.container;
        selectView = binding.rlSelect;
        countView = binding.tvCheck;

        cardView.setOnClickListener(this);
        selectView.setOnClickListener(this);
    }

    /**
     * Returns a one-element array whose only entry may be null, which applyThumbnail checks before
     * using it.
     */
    private Bitmap[] loadThumbnail(BMediaFile item) throws Exception {
        return new Bitmap[]{
                MediaThumbnailManager.getImageThumbnail(itemView.getContext().getContentResolver(), item.getLocalId(), 1)
        };
    }

    private void applyThumbnail(BMediaFile mediaFile, Bitmap[] bitmaps) throws Exception {
        // the holder may have been rebound to another item in the meantime
        if (this.item.getLocalId() != mediaFile.getLocalId()) return;
        Bitmap bitmap = bitmaps[0];
        if (bitmap != null) {
            thumbView.setImageBitmap(bitmap);
        } else {
            loadImage(mediaFile.getPath());
        }
    }

    private void loadImage(String path) {
        int defPic = R.drawable.image_default_pic;
        Glide.with(itemView)
                .asBitmap()
                .placeholder(defPic)
                .error(defPic)
                .load(path)
                .into(thumbView);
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
    public void setThumbPaths(HashMap<String, String> paths) {
        super.setThumbPaths(paths);
        this.thumbPaths = paths;
    }

    @Override
    public void setItemSize(int[] size) {
        ViewGroup.LayoutParams lp = cardView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        cardView.setLayoutParams(lp);
    }

    @Override
    public void updateCheckState(boolean onChosen, boolean current, int count) {
        // With onChosen only the check icon shows and the count is hidden; otherwise the count
        // view carries the selection number, e.g. current true with count 3 shows "3" on the
        // checked background, and an unselected tile shows empty text on the unchecked one.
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
        // Resetting first keeps a recycled holder from showing the previous item's picture while
        // the new one loads.
        thumbView.setImageResource(R.drawable.image_default_pic);

        String itemPath = item.getPath();
        // A mapped path wins over both other sources and ends the method early.
        if (thumbPaths != null && !thumbPaths.isEmpty() && thumbPaths.containsKey(itemPath)) {
            loadImage(thumbPaths.get(itemPath));
            return;
        }

        // Only a positive local id is used to query the content resolver; zero or negative ids
        // load straight from the file path.
        if (item.getLocalId() > 0) {
            RxTask.<Bitmap[]>ofDefault()
                    .fromCallable(() -> loadThumbnail(item))
                    .setOnNext(bitmaps -> applyThumbnail(item, bitmaps))
                    .subscribe();
        } else {
            loadImage(item.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The item comes from the view tag, not from the item field, so a missing tag passes
            // null to the listener.
            BMediaFile mediaFile = (BMediaFile) itemView.getTag(R.id.tag_media_item_data);
            if (v == cardView) {
                listener.onItemClick(mediaFile, getBindingAdapterPosition(), v);
            } else if (v == selectView) {
                listener.onItemCheck(mediaFile, getBindingAdapterPosition(), v, this);
            }
        }
    }
}
