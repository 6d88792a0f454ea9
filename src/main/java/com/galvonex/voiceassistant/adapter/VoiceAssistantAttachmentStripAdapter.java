/*
 * Binds a caller-owned list of pending attachments as strip items. Image attachments show as
 * thumbnails with an upload sweep overlay, and every other kind shows as a file row with an icon,
 * name, size text and progress. Each row treats the attachment's cancelled flag as the in-progress
 * state and, when that flag is not set, the hidden flag as the failed state. Retry, remove and
 * item clicks are forwarded to Callbacks by position. The adapter reads the list directly, so the
 * caller must notify it after each change.
 */
package com.galvonex.voiceassistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ocrm.im.R;
import com.galvonex.filemanager.util.FileIconLoadUtils;
import com.galvonex.voiceassistant.fragment.VoiceAssistantTaskFragment;
import com.galvonex.voiceassistant.model.VoiceAssistantPendingAttachment;
import com.galvonex.voiceassistant.wigdet.StripImageUploadSweepOverlay;

import java.io.File;
import java.util.List;

public final class VoiceAssistantAttachmentStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType maps the IMAGE kind to TYPE_IMAGE and every other kind to TYPE_FILE.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_FILE = 2;

    /**
     * Implemented by the host; each position it receives is the adapter position captured when the
     * row was bound.
     */
    public interface Callbacks {
        void onAddClicked();

        void onRetry(int position);

        void onRemove(int position);

        void onItemClicked(int position);
    }

    @NonNull
    private final VoiceAssistantTaskFragment fragment;
    /**
     * This is the same list instance the caller passed in, not a copy; the item count and every
     * bind read it live.
     */
    @NonNull
    private final List<VoiceAssistantPendingAttachment> attachments;
    @NonNull
    private final Callbacks callbacks;

    public VoiceAssistantAttachmentStripAdapter(@NonNull VoiceAssistantTaskFragment fragment,
                                                @NonNull List<VoiceAssistantPendingAttachment> attachments,
                                                @NonNull Callbacks callbacks) {
        this.fragment = fragment;
        this.attachments = attachments;
        this.callbacks = callbacks;
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return attachments.get(position).kind == VoiceAssistantPendingAttachment.Kind.IMAGE
                ? TYPE_IMAGE
                : TYPE_FILE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than TYPE_IMAGE or TYPE_FILE inflates the add item.
        if (viewType == TYPE_IMAGE) {
            return new ImageVH(inflater.inflate(R.layout.item_voice_assistant_strip_image, parent, false));
        }
        if(viewType == TYPE_FILE){
            return new FileVH(inflater.inflate(R.layout.item_assistant_strip_file, parent, false));
        }else{
            return new AddVH(inflater.inflate(R.layout.item_assistant_strip_add, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The add item only needs a click listener; there is no attachment data to bind.
        if(holder instanceof AddVH){
            holder.itemView.setOnClickListener(v -> callbacks.onAddClicked());
            return;
        }
        if (holder instanceof ImageVH) {
            bindImageViewHolder((ImageVH) holder, position);
            return;
        }
        if (holder instanceof FileVH) {
            bindFileViewHolder((FileVH) holder, position);
        }
    }

    private void bindFileViewHolder(@NonNull FileVH holder, int position) {
        VoiceAssistantPendingAttachment a = attachments.get(position);
        holder.fileName.setText(a.fileName);
        // The input controller keeps the formatted size in mimeType (see VoiceAssistantInputController).
        holder.fileSize.setText(a.mimeType);

        // cancelled marks the row as in progress here; only then is the percent text shown, e.g.
        // progress 42 shows "42%".
        boolean uploading = a.cancelled;
        holder.progressText.setVisibility(uploading ? View.VISIBLE : View.GONE);
        holder.progressText.setText(a.progress + "%");

        // A row is failed only when it is not in progress and hidden is set; with both flags false
        // the progress layout stays visible but its percent text is hidden.
        boolean failed = !uploading && a.hidden;
        holder.retryLayout.setVisibility(failed ? View.VISIBLE : View.GONE);
        holder.progressLayout.setVisibility(failed ? View.GONE : View.VISIBLE);

        // The listener is cleared when the row is not failed, so a recycled holder does not keep a
        // retry handler from an earlier binding.
        holder.retryLayout.setOnClickListener(failed ? v -> onFileRetryClicked(position, v) : null);

        holder.fileIcon.setImageResource(
                FileIconLoadUtils.getFileIconResId(resolveExtension(a), false));
        // The click lambdas capture the bind-time position, so after items are inserted or removed
        // the adapter must be notified and the rows rebound before those positions are used again.
        holder.removeButton.setOnClickListener(v -> onFileRemoveClicked(position, v));
        holder.itemView.setOnClickListener(v -> onFileItemClicked(position, v));
    }

    /**
     * Returns the lower-cased text after the last dot of the trimmed name, e.g. "Report.PDF" gives
     * "pdf" and "a.tar.gz" gives "gz"; null, a blank name, no dot or a trailing dot such as
     * "draft." all give "".
     */
    private static String getFileExtension(String name) {
        if (name == null) return "";
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return "";
        int i = trimmed.lastIndexOf('.');
        if (i < 0 || i >= trimmed.length() - 1) return "";
        return normalizeExtension(trimmed.substring(i + 1));
    }

    /**
     * 优先使用 {@link VoiceAssistantPendingAttachment#uploadToken}，否则取文件名或路径中的扩展名。
     */
    private static String resolveExtension(@NonNull VoiceAssistantPendingAttachment a) {
        // A non-blank uploadToken is only normalised, so " .DOCX " yields "docx"; when neither the
        // name nor the path has an extension, the result is "".
        if (a.uploadToken != null && !a.uploadToken.trim().isEmpty()) {
            return normalizeExtension(a.uploadToken);
        }
        String fromName = getFileExtension(a.fileName);
        if (!fromName.isEmpty()) return fromName;
        return getFileExtension(a.filePath);
    }

    /**
     * Trims, lower-cases and strips one leading dot; null becomes "".
     */
    private static String normalizeExtension(String raw) {
        String t = raw == null ? "" : raw.trim().toLowerCase();
        if (t.startsWith(".")) t = t.substring(1);
        return t;
    }

    private void onFileRetryClicked(int position, View view) {
        callbacks.onRetry(position);
    }

    private void onFileRemoveClicked(int position, View view) {
        callbacks.onRemove(position);
    }

    private void onFileItemClicked(int position, View view) {
        callbacks.onItemClicked(position);
    }

    private void bindImageViewHolder(@NonNull ImageVH holder, int position) {
        VoiceAssistantPendingAttachment a = attachments.get(position);
        // The thumbnail loads only while the fragment has a context; it is decoded from the local
        // file path with Glide's disk cache turned off.
        if (fragment.getContext() != null) {
            Glide.with(fragment)
                    .load(new File(a.filePath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(holder.thumb);
        }

        boolean uploading = a.cancelled;
        boolean failed = !uploading && a.hidden;
        // A failed image keeps the sweep overlay visible at 0 percent under the failed layout;
        // otherwise the overlay shows the current progress only while the row is in progress.
        if (failed) {
            holder.uploadSweep.setVisibility(View.VISIBLE);
            holder.uploadSweep.setUploadProgressPercent(0);
        } else {
            holder.uploadSweep.setVisibility(uploading ? View.VISIBLE : View.GONE);
            holder.uploadSweep.setUploadProgressPercent(a.progress);
        }
        holder.uploadFailedLayout.setVisibility(failed ? View.VISIBLE : View.GONE);

        // Retry is wired only in the failed state, and the overlay is clickable only while in
        // progress; the nulls clear listeners left from a previous binding of the recycled holder.
        holder.uploadFailedLayout.setOnClickListener(failed ? v -> onImageRetryClicked(position, v) : null);

        holder.removeButton.setOnClickListener(v -> onImageRemoveClicked(position, v));
        holder.thumb.setOnClickListener(v -> onImageItemClicked(position, v));
        holder.uploadSweep.setOnClickListener(uploading ? v -> onImageItemClicked(position, v) : null);
    }

    private void onImageRetryClicked(int position, View view) {
        callbacks.onRetry(position);
    }

    private void onImageRemoveClicked(int position, View view) {
        callbacks.onRemove(position);
    }

    private void onImageItemClicked(int position, View view) {
        callbacks.onItemClicked(position);
    }

    /**
     * Holds the thumbnail, remove button, sweep overlay and failed-state views of an image row,
     * looked up once for each inflated view.
     */
    static final class ImageVH extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final ImageView removeButton;
        final StripImageUploadSweepOverlay uploadSweep;
        final ImageView uploadFailedIcon;
        final LinearLayout uploadFailedLayout;

        ImageVH(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.ViewId.iv_strip_thumb);
            uploadSweep = itemView.findViewById(R.ViewId.v_strip_upload_sweep);
            uploadFailedIcon = itemView.findViewById(R.ViewId.iv_strip_upload_failed);
            uploadFailedLayout = itemView.findViewById(R.ViewId.layout_img_upload_failed);
            removeButton = itemView.findViewById(R.ViewId.iv_strip_remove);
        }
    }

    /**
     * Holds the views of a file row; fileSize shows whatever the attachment's mimeType field
     * holds.
     */
    static final class FileVH extends RecyclerView.ViewHolder {
        final ImageView fileIcon;
        final TextView fileName;
        final TextView fileSize;
        final ImageView removeButton;
        final TextView progressText;
        final LinearLayout retryLayout;
        final LinearLayout progressLayout;

        FileVH(@NonNull View itemView) {
            super(itemView);
            fileIcon = itemView.findViewById(R.ViewId.iv_strip_file_icon);
            fileName = itemView.findViewById(R.ViewId.tv_strip_file_name);
            fileSize = itemView.findViewById(R.ViewId.tv_strip_file_size);
            progressText = itemView.findViewById(R.ViewId.tv_strip_file_progress);
            retryLayout = itemView.findViewById(R.ViewId.layout_upload_retry);
            removeButton = itemView.findViewById(R.ViewId.iv_strip_file_remove);
            progressLayout = itemView.findViewById(R.ViewId.layout_file_progress);
        }
    }

    /**
     * Holder for the add item, which binds no data.
     */
    static final class AddVH extends RecyclerView.ViewHolder {
        AddVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
