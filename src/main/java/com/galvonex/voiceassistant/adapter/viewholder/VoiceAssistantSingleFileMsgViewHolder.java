/*
 * Shows one file message as a single inflated row inside ai_multi_file_list, sized from the chat
 * bubble width. The row shows the name, a formatted size, a type icon and a permission tip.
 * Tapping the row opens a preview through AgentProductActions, and a long press uses the listener
 * given to bindFileMsg. bindFileMsg renders at once and, if the list has not been measured yet,
 * posts one re-render for after layout. renderToken and layoutPending are shared between these
 * steps so that a stale posted render does not redraw an old message over a newer bind.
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
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.present.ChatFilePresent;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.voiceassistant.agentproduct.AgentProductActions;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

/**
 * 语音助手任务页文件卡片消息 ViewHolder。
 * <p>
 * 在 content 布局内动态生成文件项子视图，填充文件名、大小等信息；
 * 点击文件项打开预览；长按使用外部传入的监听。
 */
public class VoiceAssistantSingleFileMsgViewHolder extends ContentHolder {
    private final Activity activity;
    private final LinearLayout fileListLayout;
    private final ChatFilePresent filePresent;

    @Nullable
    private View.OnLongClickListener longClickListener;

    /**
     * Incremented on every bind; a posted render draws only if the token it captured still equals
     * this value.
     */
    private int renderToken;
    /**
     * True while a render is posted and not yet run, so at most one deferred render is queued.
     */
    private boolean layoutPending;

    public VoiceAssistantSingleFileMsgViewHolder(Activity activity, View contentView, String groupId) {
        super(contentView);
        this.activity = activity;
        this.fileListLayout = contentView.findViewById(R.id.ai_multi_file_list);
        this.filePresent = new ChatFilePresent(null, groupId);
    }

    public void bindFileMsg(FileMsgEntity msg, @Nullable View.OnLongClickListener listener) {
        if (msg == null || fileListLayout == null) {
            return;
        }
        // Stored before addFileItem, which reads this field when wiring the row's long press.
        this.longClickListener = listener;
        final int token = ++renderToken;

        // The row is drawn at once, even unmeasured, with the width calcItemWidth falls back to.
        fileListLayout.removeAllViews();
        addFileItem(msg);
        scheduleRender(msg, token);
    }

    /**
     * 调度渲染：fileListLayout 尚无有效宽度（width 和 measuredWidth 均为 0）时，
     * post 到布局完成后再重新渲染一次。
     */
    private void scheduleRender(FileMsgEntity msg, final int token) {
        if (layoutPending) {
            return;
        }
        // If either width is positive the list has been measured, and the immediate render is
        // kept.
        final boolean needWait = fileListLayout.getWidth() <= 0 && fileListLayout.getMeasuredWidth() <= 0;
        if (!needWait) {
            return;
        }
        layoutPending = true;
        fileListLayout.post(() -> renderIfCurrent(token, msg));
    }

    private void renderIfCurrent(int token, FileMsgEntity msg) {
        // Cleared before the token check, so later binds can post again even when this run is
        // stale.
        layoutPending = false;
        // A newer bind has happened since this render was posted, so this render is dropped.
        if (token != renderToken) {
            return;
        }
        // If the list is still unmeasured, the immediate render stays and no further post is made.
        if (fileListLayout.getWidth() <= 0 && fileListLayout.getMeasuredWidth() <= 0) {
            return;
        }
        // Clearing first keeps exactly one row in the list.
        fileListLayout.removeAllViews();
        addFileItem(msg);
    }

    private void addFileItem(FileMsgEntity file) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final int itemWidth = calcItemWidth();
        // For example, an itemWidth of 600 with 16px padding on each side gives 632.
        final int desiredParentWidth = fileListLayout.getPaddingStart() + itemWidth + fileListLayout.getPaddingEnd();
        final ViewGroup.LayoutParams parentParams = fileListLayout.getLayoutParams();
        // Params are set only when the width changes, so an unchanged width triggers no extra
        // layout pass.
        if (parentParams != null && parentParams.width != desiredParentWidth) {
            parentParams.width = desiredParentWidth;
            fileListLayout.setLayoutParams(parentParams);
        }

        View itemView = inflater.inflate(R.layout.item_assistant_file_msg, fileListLayout, false);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView fileNameTv = itemView.findViewById(R.id.ai_multi_file_name);
        TextView fileSizeTv = itemView.findViewById(R.id.ai_multi_file_size);
        TextView noPermissionTipTv = itemView.findViewById(R.id.ai_multi_file_no_permission_tip);
        ImageView fileIconImg = itemView.findViewById(R.id.ai_multi_file_icon);

        // An empty name falls back to fileId.
        final String fileName = TextUtils.isEmpty(file.name) ? file.fileId : file.name;
        fileNameTv.setText(fileName);
        fileSizeTv.setText(formatFileSize(file.size));

        // The tip shows whenever hasBotPermission is false for the sender.
        if (ImUtils.hasBotPermission(file.fromUserId)) {
            noPermissionTipTv.setVisibility(View.GONE);
        } else {
            noPermissionTipTv.setVisibility(View.VISIBLE);
        }

        if (fileIconImg != null) {
            String ext = normalizeExtension(file.ext);
            int iconId = FileIconLoadUtils.getFileIconResId(ext, false);
            fileIconImg.setImageResource(iconId);
        }

        // 点击打开预览，长按使用外部传入的监听
        final FileMsgEntity fileFinal = file;
        VoiceAssistantForwardManager.bindClickListeners(itemView,
                v -> onFileItemClick(fileFinal, v), longClickListener);

        fileListLayout.addView(itemView);
    }

    /** 文件项宽度 = max(180dp, 气泡宽度 − 内容区两侧边距 − 列表左右内边距)。 */
    private int calcItemWidth() {
        int maxBubbleWidth = 0;
        if (getFrameHolder() != null) {
            // bubbleWidth is preferred; maxBubbleWidth is used when bubbleWidth is not positive.
            maxBubbleWidth = getFrameHolder().bubbleWidth > 0
                    ? getFrameHolder().bubbleWidth : getFrameHolder().maxBubbleWidth;
        }
        // Used when the frame holder gives no positive width. Example at density 3 on a 1080px
        // screen: 1080−408 = 672, minus 72 for the two 12dp sides and no list padding gives 600,
        // which beats the 540px minimum, so the result is 600.
        if (maxBubbleWidth <= 0) {
            int outerHorizontalSpace = Utils.dp2px(activity, 136);
            maxBubbleWidth = ScreenUtils.getScreenWidth(activity) - outerHorizontalSpace;
        }
        // 内容区两侧各 12dp，再减去 fileListLayout 的左右内边距
        final int contentHorizontalSpace = Utils.dp2px(activity, 12) * 2;
        final int listHorizontalSpace = fileListLayout.getPaddingStart() + fileListLayout.getPaddingEnd();
        // Clamped at 0 so a narrow bubble cannot yield a negative width before the 180dp floor
        // applies.
        int maxItemWidth = Math.max(0, maxBubbleWidth - contentHorizontalSpace - listHorizontalSpace);
        return Math.max(Utils.dp2px(activity, 180), maxItemWidth);
    }

    private static String formatFileSize(String size) {
        if (TextUtils.isEmpty(size)) {
            return "";
        }
        // A size that does not parse, such as "abc", is shown unchanged.
        try {
            return FileUtils.formatFileSize(Long.parseLong(size));
        } catch (Exception e) {
            return size;
        }
    }

    private static String normalizeExtension(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return "";
        }
        // " .PDF" becomes "pdf".
        final String lower = ext.trim().toLowerCase();
        return lower.startsWith(".") ? lower.substring(1) : lower;
    }

    private void onFileItemClick(FileMsgEntity fileEntity, View itemView) {
        openFilePreview(fileEntity);
    }

    private void openFilePreview(FileMsgEntity fileEntity) {
        if (activity == null || fileEntity == null) {
            return;
        }
        try {
            // Throwable is caught, so a failed preview is only logged and does not escape the
            // click handler.
            AgentProductActions.previewCardFile(activity, fileEntity);
        } catch (Throwable e) {
            YZJLog.errorWithThrowable("VoiceAssistantSingleFileVH", "openFilePreview error", e);
        }
    }
}
