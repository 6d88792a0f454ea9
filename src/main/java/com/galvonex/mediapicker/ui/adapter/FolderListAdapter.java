/*
 * RecyclerView adapter that lists media folders, showing each folder's cover, name and file count,
 * with a check mark on the selected row. Covers of video folders are drawn from a video frame, and
 * all other covers are loaded as images. A row click rebinds every row and then reports the folder
 * and its adapter position to a listener. The adapter stores the selected position, but callers
 * change it through setSelectedPosition.
 */
package com.galvonex.mediapicker.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.databinding.ItemFolderViewBinding;
import com.galvonex.utils.VideoFrameDecoder;

import java.io.File;
import java.util.List;

/**
 * 功能：文件夹列表适配器
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.ViewHolder> {
    private final Context context;
    /**
     * -1 means no row is checked; only the row whose position equals this value shows the check
     * view.
     */
    private int selectedPosition = -1;
    private List<MediaFolder> folders;
    private OnFolderChangeListener listener;

    public FolderListAdapter(Context context, List<MediaFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        ImageView checkView;
        TextView nameView;
        TextView countView;

        public ViewHolder(ItemFolderViewBinding binding) {
            super(binding.getRoot());
            coverView = binding.ivFolder;
            checkView = binding.ivSelect;
            nameView = binding.tvTitle;
            countView = binding.tvCount;
        }
    }

    private MediaFolder getFolder(int position) {
        // Returns null for a null or empty list and for positions at or past the end, so
        // onBindViewHolder skips the folder fields for such rows.
        return AndroidUtils.isCollectionEmpty(folders) || position >= folders.size() ? null : folders.get(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MediaFolder folder = getFolder(position);
        if (null != folder) {
            // 4098: the folder cover is a video
            boolean isVideo = folder.getCoverType() == 4098;
            if (isVideo) {
                VideoFrameDecoder.loadFileIntoImageView(context, holder.coverView, new File(folder.getFolderCover()), R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp, 1000L);
            } else {
                ImageLoaderUtils.loadImageFade(context, folder.getFolderCover(), holder.coverView, R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp, false);
            }

            holder.nameView.setText(folder.getFolderName());
            // A folder whose file list is null or empty shows a count of 0; for example, 12 files
            // show the formatted string with "12".
            int count = AndroidUtils.isCollectionEmpty(folder.getMediaFileList()) ? 0 : folder.getMediaFileList().size();
            holder.countView.setText(AndroidUtils.getFormattedString(R.string.mp_total_page_count, String.valueOf(count)));
            holder.checkView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        // The click handler is attached only if a listener is set at bind time; rows bound earlier
        // get it when they are next rebound.
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time because the bound position can be stale; a
                // negative value means the holder is no longer in the adapter, so the click is
                // ignored.
                final int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition >= 0) {
                    // notifyDataSetChanged only schedules the rebind, so a selectedPosition
                    // changed inside the callback still shows on the next layout.
                    notifyDataSetChanged();
                    listener.onFolderClick(v, folder, adapterPosition);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFolderViewBinding binding = ItemFolderViewBinding.inflate(LayoutInflater.from(context), null, false);
        return new ViewHolder(binding);
    }

    public void setFolders(List<MediaFolder> folders) {
        // Only swaps the reference; the caller has to notify the adapter for the rows to refresh.
        this.folders = folders;
    }

    public void setOnFolderChangeListener(OnFolderChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Does not notify, so check marks change only on the next bind.
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return AndroidUtils.isCollectionEmpty(folders) ? 0 : folders.size();
    }

    public interface OnFolderChangeListener {
        void onFolderClick(View v, MediaFolder folder, int position);
    }
}
