/*
 * Renders an AI multi-file message as a vertical list of file card rows. Each row shows the name,
 * falling back to fileId, a formatted size and an icon for the extension. A no-permission tip is
 * shown unless the sender has bot permission. Rows are drawn at once on bind. If the list has not
 * been measured yet, a posted runnable draws them again after layout, and a render token discards
 * the runnable if a newer bind happened. Tapping a row builds a FileMsgEntity for preview, and
 * long-press uses the listener passed in on each bind.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.filemanager.util.FileIconLoadUtils;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.present.ChatFilePresent;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.voiceassistant.agentproduct.AgentProductActions;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiFileMsgEntity;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

import java.util.List;

import org.json.JSONObject;

/**
 * AI 文件卡片列表消息 ViewHolder。
 */
public class VoiceAssistantAiMultiFileMsgViewHolder extends ContentHolder {

    private final Activity activity;
    private final LinearLayout fileListLayout;
    @Nullable
    private View.OnLongClickListener longClickListener;
    private final ChatFilePresent filePresenter;
    /**
     * Incremented on every bind. A posted re-render compares its captured value against this field
     * and does nothing if they differ.
     */
    private int renderToken;
    /**
     * True while pendingRunnable is posted and not yet run or removed.
     */
    private boolean pendingRender;
    @Nullable
    private Runnable pendingRunnable;

    public VoiceAssistantAiMultiFileMsgViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.fileListLayout = itemView.findViewById(R.id.ai_multi_file_list);
        this.filePresenter = new ChatFilePresent(null, null);
    }

    public void bindEntity(VoiceAssistantAiMultiFileMsgEntity entity,
                           ReferenceData referenceData,
                           @Nullable View.OnLongClickListener onLongClick) {
        if (entity == null || fileListLayout == null) {
            return;
        }
        this.longClickListener = onLongClick;
        // The token is taken before the early return for an empty list, so an empty bind also
        // invalidates an earlier posted render.
        int token = ++renderToken;
        fileListLayout.removeAllViews();

        List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files = entity.files;
        if (files.isEmpty()) {
            return;
        }

        // The first render uses whatever width computeRowWidth can find now. scheduleRender then
        // repeats it only if the list has no width yet.
        renderFiles(entity, files);
        scheduleRender(entity, files, token);
    }

    // 布局尚未测量时，待布局完成后按实际宽度重新渲染
    private void scheduleRender(VoiceAssistantAiMultiFileMsgEntity entity,
                                List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files,
                                int token) {
        // A runnable left over from an earlier bind is removed, so at most one deferred render is
        // posted at a time.
        if (pendingRender) {
            fileListLayout.removeCallbacks(pendingRunnable);
            pendingRender = false;
        }
        // The list counts as not laid out only when both its current and measured widths are zero
        // or less.
        boolean layoutNotReady = fileListLayout.getWidth() <= 0 && fileListLayout.getMeasuredWidth() <= 0;
        if (!layoutNotReady) {
            return;
        }
        pendingRender = true;
        pendingRunnable = () -> onLayoutPosted(token, entity, files);
        fileListLayout.post(pendingRunnable);
    }

    private void onLayoutPosted(int token,
                                VoiceAssistantAiMultiFileMsgEntity entity,
                                List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files) {
        pendingRender = false;
        if (token != renderToken) {
            return;
        }
        // If the list is still unmeasured after the post, the first render stays in place and no
        // further retry is scheduled.
        boolean layoutStillNotReady = fileListLayout.getWidth() <= 0 && fileListLayout.getMeasuredWidth() <= 0;
        if (layoutStillNotReady) {
            return;
        }
        // Clearing first stops the second render from appending a duplicate set of rows.
        fileListLayout.removeAllViews();
        renderFiles(entity, files);
    }

    private void renderFiles(VoiceAssistantAiMultiFileMsgEntity entity,
                             List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int rowWidth = computeRowWidth();
        // The list is sized to one row plus its own horizontal padding. Its layout params are
        // written only when the width actually changes.
        int desiredListWidth = rowWidth + fileListLayout.getPaddingStart() + fileListLayout.getPaddingEnd();
        ViewGroup.LayoutParams listLayoutParams = fileListLayout.getLayoutParams();
        if (listLayoutParams != null && listLayoutParams.width != desiredListWidth) {
            listLayoutParams.width = desiredListWidth;
            fileListLayout.setLayoutParams(listLayoutParams);
        }
        int margin = Utils.dp2px(activity, 8);
        // Permission is checked once per render for the message sender and applies to every row.
        boolean isBotSession = ImUtils.hasBotPermission(entity.fromUserId);

        for (int i = 0; i < files.size(); i++) {
            VoiceAssistantAiMultiMsgEntity.AiMultiFileItem item = files.get(i);
            View row = inflater.inflate(R.layout.item_assistant_multi_file_row, fileListLayout, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(rowWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the 8dp top margin, so spacing appears between rows
            // and not above the list.
            if (i > 0) {
                lp.topMargin = margin;
            }
            row.setLayoutParams(lp);

            TextView tvName = row.findViewById(R.id.ai_multi_file_name);
            TextView tvSize = row.findViewById(R.id.ai_multi_file_size);
            TextView tvNoPerm = row.findViewById(R.id.ai_multi_file_no_permission_tip);
            ImageView ivIcon = row.findViewById(R.id.ai_multi_file_icon);
            tvName.setText(TextUtils.isEmpty(item.name) ? item.fileId : item.name);
            tvSize.setText(formatFileSize(item.size));
            if (isBotSession) {
                tvNoPerm.setVisibility(View.GONE);
            } else {
                tvNoPerm.setVisibility(View.VISIBLE);
            }

            if (ivIcon != null) {
                String extNoDot = normalizeExtension(item.ext);
                int iconRes = FileIconLoadUtils.getFileIconResId(extNoDot, false);
                ivIcon.setImageResource(iconRes);
            }

            // Each row gets its own click handler bound to its item. All rows share the same
            // long-click listener from the current bind.
            VoiceAssistantForwardManager.bindClickListeners(
                row,
                v -> onFileRowClick(entity, item, v),
                longClickListener
            );
            fileListLayout.addView(row);
        }
    }

    private void onFileRowClick(VoiceAssistantAiMultiFileMsgEntity entity,
                                VoiceAssistantAiMultiMsgEntity.AiMultiFileItem item,
                                View v) {
        openFilePreview(entity, item);
    }

    /**
     * The base width is the frame's bubble width, else its maximum bubble width, else the screen width
     * minus 136dp. Then 12dp per side and the list padding are taken off, with a floor of 180dp.
     * For example, a 300dp base with no list padding gives 276dp, and a 190dp base gives 166dp,
     * raised to 180dp.
     */
    private int computeRowWidth() {
        int width = 0;
        if (getFrameHolder() != null) {
            if (getFrameHolder().bubbleWidth > 0) {
                width = getFrameHolder().bubbleWidth;
            } else {
                width = getFrameHolder().maxBubbleWidth;
            }
        }
        if (width <= 0) {
            int totalMarginDp = 136;
            int minTotalMarginPx = Utils.dp2px(activity, totalMarginDp);
            width = ScreenUtils.getScreenWidth(activity) - minTotalMarginPx;
        }
        int paddingPx = Utils.dp2px(activity, 12);
        int available = Math.max(0, width - paddingPx * 2);
        int listHorizontalPadding = fileListLayout.getPaddingStart() + fileListLayout.getPaddingEnd();
        available = available - listHorizontalPadding;
        int minRowWidth = Utils.dp2px(activity, 180);
        return Math.max(minRowWidth, available);
    }

    /**
     * Turns a numeric byte count into a readable size. Empty input gives an empty string, and a
     * value that fails to parse, such as "abc", is shown unchanged.
     */
    private static String formatFileSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return "";
        }
        try {
            long bytes = Long.parseLong(size);
            return FileUtils.formatByteSize(bytes);
        } catch (Exception ignored) {
        }
        return size;
    }

    private void openFilePreview(VoiceAssistantAiMultiFileMsgEntity entity,
                                 VoiceAssistantAiMultiMsgEntity.AiMultiFileItem item) {
        // A null item or activity makes the tap do nothing.
        if (activity == null || item == null) {
            return;
        }
        try {
            FileMsgEntity fileEntity;
            fileEntity = buildFileEntity(entity, item);
            AgentProductActions.previewCardFile(activity, fileEntity);
        } catch (Throwable throwable) {
            YZJLog.errorWithThrowable("VoiceAssistantAiMultiFileVH", "openFilePreview error", throwable);
        }
    }

    private FileMsgEntity buildFileEntity(VoiceAssistantAiMultiFileMsgEntity entity,
                                          VoiceAssistantAiMultiMsgEntity.AiMultiFileItem item) {
        FileMsgEntity fileEntity = new FileMsgEntity();
        fileEntity.msgType = 8;
        // The id combines message and file. msgId "m1" with fileId "f9" gives "m1_f9", no msgId
        // gives "f9", and a missing fileId is replaced by the current time in milliseconds.
        fileEntity.msgId = TextUtils.isEmpty(entity.msgId)
            ? (TextUtils.isEmpty(item.fileId)
            ? String.valueOf(System.currentTimeMillis()) : item.fileId)
            : entity.msgId + "_" + (TextUtils.isEmpty(item.fileId)
            ? String.valueOf(System.currentTimeMillis()) : item.fileId);
        fileEntity.groupId = entity.groupId;
        fileEntity.fromUserId = entity.fromUserId;
        fileEntity.sendTime = entity.sendTime;
        fileEntity.fileId = item.fileId;
        fileEntity.ext = item.ext;
        fileEntity.name = item.name;
        fileEntity.size = item.size;
        // No upload date exists on the item, so the message send time is used.
        fileEntity.uploadDate = entity.sendTime;
        fileEntity.expireDate = item.expireDate;
        try {
            // The item's JSON, plus artifactId when it is present, becomes paramJson and is then
            // parsed. An exception here leaves the entity with the fields set above.
            JSONObject fileParam = item.toJson();
            if (!TextUtils.isEmpty(item.artifactId)) {
                fileParam.put("artifactId", item.artifactId);
            }
            fileEntity.paramJson = fileParam.toString();
            fileEntity.parseParam();
        } catch (Exception exception) {
            // ignore
        }
        return fileEntity;
    }

    /**
     * Produces the lowercase extension without a leading dot for the icon lookup, so " .PDF "
     * becomes "pdf". Empty input gives an empty string.
     */
    private static String normalizeExtension(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return "";
        }
        String value = ext.trim().toLowerCase();
        if (value.startsWith(".")) {
            value = value.substring(1);
        }
        return value;
    }
}
