/*
 * Grid adapter for the media picker that shows media files, optionally preceded by a capture entry
 * at position 0, and picks capture, video or image holders by view type. Check state comes from
 * the presenter's selection: each bound file is looked up, together with the edited-path map, in
 * the presenter's media list. The resulting index drives either a single-choice mark or a numbered
 * badge. updateData replaces the list and announces either an appended range or a full change, and
 * release clears and drops both the list and the edited map.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.databinding.ItemGalleryCaptureBinding;
import com.galvonex.mediapicker.databinding.ItemGalleryImageBinding;
import com.galvonex.mediapicker.databinding.ItemGalleryVideoBinding;
import com.galvonex.mediapicker.helper.MPHelper;
import com.galvonex.mediapicker.listener.OnGalleryItemListener;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.presenter.MediaChoosePresenter;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPCaptureVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPImageVHolder;
import com.galvonex.mediapicker.ui.viewholder.MPVideoVHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPickerAdapter extends RecyclerView.Adapter<BaseMpVHolder<BMediaFile>> {

    /**
     * setSelectedPosition writes both entries together, and setItemSize gives every new holder
     * this same array instance rather than a copy.
     */
    private final int[] selectedPositions = new int[2];
    private final GalleryMConfig config;
    private final MediaChoosePresenter presenter;
    private List<BMediaFile> mediaFiles;

    private OnGalleryItemListener onItemListener;
    private HashMap<String, String> editedMap = new HashMap<>();

    public MediaPickerAdapter(MediaChoosePresenter presenter, List<BMediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
        this.presenter = presenter;
        this.config = presenter.getConfig();
    }

    public int getSelectedPosition() {
        return selectedPositions[0];
    }

    public BMediaFile getItem(int position) {
        if (AndroidUtils.isCollectionEmpty(mediaFiles)) {
            return null;
        }
        // With the capture entry, positions shift by one: position 0 yields null, and position 3
        // maps to mediaFiles index 2.
        if (isCaptureEnabled()) {
            return position == 0 ? null : mediaFiles.get(position - 1);
        } else {
            return mediaFiles.get(position);
        }
    }

    public boolean isCaptureEnabled() {
        // The capture entry shows only when capture is enabled in the config and showMode is not
        // 2.
        return config != null && config.enableCapture && config.showMode != 2;
    }

    public void updateData(List<BMediaFile> data, int preCount, boolean refresh) {
        mediaFiles = data;
        // Only an append to a non-empty list whose previous count was at least 200, outside a
        // refresh, is announced as a range insert. Example: with no capture entry, preCount 200
        // and 260 items insert 60 rows at position 200; every other case redraws everything.
        if (!AndroidUtils.isCollectionEmpty(data) && preCount >= 200 && !refresh) {
            notifyItemRangeInserted(preCount, getItemCount() - preCount);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMpVHolder<BMediaFile> holder, int position) {
        BMediaFile mediaFile = getItem(position);
        // Null covers the capture entry and an empty list, and neither needs file binding here.
        if (mediaFile == null) {
            return;
        }
        holder.itemView.setTag(R.id_2.tag_media_item_data, mediaFile);
        holder.setThumbPaths(editedMap);
        holder.bind(mediaFile);

        // index is the file's position in the presenter's list, matched through the edited map, or
        // -1 when the file is not selected.
        int index = MPHelper.indexOfPathWithMap(mediaFile, presenter.getMediaFiles(), editedMap);
        final boolean checked = index != -1;
        if (config.singleType) {
            holder.updateCheckState(true, checked, 0);
        } else {
            // The multi-select badge shows index + 1, so index 2 shows 3; unselected files pass 1
            // with checked false.
            holder.updateCheckState(false, checked, Math.max(1, index + 1));
        }
    }

    @NonNull
    @Override
    public BaseMpVHolder<BMediaFile> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        BaseMpVHolder<BMediaFile> holder;
        if (viewType == 100) {
            ItemGalleryCaptureBinding binding = ItemGalleryCaptureBinding.inflate(from, parent, false);
            holder = new MPCaptureVHolder(binding, onItemListener);
        } else if (viewType == 101) {
            ItemGalleryVideoBinding binding = ItemGalleryVideoBinding.inflate(from, parent, false);
            holder = new MPVideoVHolder(binding, onItemListener);
        } else {
            ItemGalleryImageBinding binding = ItemGalleryImageBinding.inflate(from, parent, false);
            holder = new MPImageVHolder(binding, onItemListener);
        }
        holder.setItemSize(selectedPositions);
        return holder;
    }

    public void release() {
        if (null != editedMap) {
            editedMap.clear();
            editedMap = null;
        }
        if (null != mediaFiles) {
            // This clears the very list given to the constructor or updateData, so the caller's
            // list is emptied too.
            mediaFiles.clear();
            mediaFiles = null;
        }
    }

    public void setSelectedPosition(int position) {
        selectedPositions[1] = position;
        selectedPositions[0] = position;
    }

    public void setEditedMap(Map<String, String> map) {
        if (null != map) {
            // A null map leaves the current edits in place; any other map replaces the contents
            // rather than merging with them.
            editedMap.clear();
            editedMap.putAll(map);
        }
    }

    public void setOnItemListener(OnGalleryItemListener listener) {
        // Holders receive the listener when they are created, so it has to be set before rows are
        // created.
        this.onItemListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: capture enabled with 5 files gives 6; with no files, the capture entry alone
        // still counts as 1.
        int size = isCaptureEnabled() ? 1 : 0;
        if (AndroidUtils.isCollectionEmpty(mediaFiles)) {
            return size;
        }
        final int s = mediaFiles.size();
        return size == 0 ? s : s + size;
    }

    // 100: capture entry, 101: video, 102: image
    @Override
    public int getItemViewType(int position) {
        if (isCaptureEnabled() && position == 0) {
            return 100;
        } else {
            BMediaFile mediaFile = getItem(position);
            if (mediaFile == null) {
                // Falls back to the default type, which is neither 100 nor 101, so
                // onCreateViewHolder creates an image holder.
                return super.getItemViewType(position);
            } else {
                if (mediaFile instanceof VideoFile) {
                    return 101;
                } else {
                    return 102;
                }
            }
        }
    }
}
