package com.galvonex.mediapicker.listener;

import android.view.View;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;

/**
 * Taps on the cells of the media picker grid.
 */
public interface OnGalleryItemListener {

    /** The cell was tapped; file is null for the camera (capture) cell. */
    void onItemClick(BMediaFile file, int position, View itemView);

    /** The check box of a photo or video cell was tapped; holder is that cell's holder. */
    void onItemCheck(BMediaFile file, int position, View item, BaseMpVHolder<BMediaFile> holder);
}
