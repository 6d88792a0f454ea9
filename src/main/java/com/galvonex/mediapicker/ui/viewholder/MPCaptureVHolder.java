/*
 * Holder for the capture tile in the gallery grid. It carries no media data, so bindData does
 * nothing, and a click on the root view reports only the adapter position, with a null item, to
 * the listener.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.databinding.ItemGalleryCaptureBinding;
import com.galvonex.mediapicker.listener.OnGalleryItemListener;

public class MPCaptureVHolder extends BaseMpVHolder<BMediaFile> {

    private final OnGalleryItemListener listener;
    private final View captureView;

    public MPCaptureVHolder(@NonNull ItemGalleryCaptureBinding binding, OnGalleryItemListener listener) {
        super(binding.getRoot());
        this.listener = listener;
        captureView = binding.rlRoot;
        captureView.setOnClickListener(this);
    }

    @Override
    public void setItemSize(int[] size) {
        // size is read as {width, height}, so it needs at least two entries; {240, 240} makes the
        // root view 240 by 240 pixels.
        ViewGroup.LayoutParams lp = captureView.getLayoutParams();
        lp.width = size[0];
        lp.height = size[1];
        captureView.setLayoutParams(lp);
    }

    @Override
    void bindData(BMediaFile item) {

    }

    @Override
    public void onClick(View v) {
        if (v == captureView && listener != null) {
            // The item argument is always null here, so the listener must tell the capture tile
            // apart by position or view.
            this.listener.onItemClick(null, getAdapterPosition(), v);
        }
    }
}
