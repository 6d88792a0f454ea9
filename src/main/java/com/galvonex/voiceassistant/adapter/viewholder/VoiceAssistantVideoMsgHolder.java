/*
 * Binds a video message cell. The constructor finds the preview, progress, mask and expiry views,
 * rounds the video area's corners, and shrinks the cell to a 180dp square when
 * UPMPermUtil.hasPicture is false. bindVideoMsg resets every progress indicator and label, then
 * picks the play, progress or expiry state from status, compression and percent. For messages not
 * in status 3, it also queries callBack.isLocalValid through RxTask and applies the answer later
 * in applyExpireState. The entity stored as videoMsgView's tag links these steps: the async result
 * is applied only while the tag is still that entity, and a click passes the tagged entity to the
 * callback.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.listener.VideoMsgListener;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

import java.text.DecimalFormat;

/**
 * 语音助手任务页：视频消息 ViewHolder。
 * <p>
 * <p>视频消息展示：</p>
 * <ul>
 *   <li>预览图 + 播放按钮</li>
 *   <li>文件大小和时长</li>
 *   <li>视频压缩/上传进度</li>
 *   <li>无权限时的过期视图</li>
 * </ul>
 */
public class VoiceAssistantVideoMsgHolder extends ContentHolder {

    private final Activity activity;
    /**
     * May be null; queryCallBackResult then yields false, and clicks stop after the permission
     * check.
     */
    private final VideoMsgListener.VideoMsgCallBack callBack;

    public ImageView previewImage;
    public View videoMsgView;
    public ImageView playIcon;
    public TextView videoSizeText;
    public TextView videoLenText;
    private CircleProgressView progressView;
    private ProgressBar compressProgress;
    private View darkMaskView;
    FrameLayout expireViewContainer;
    RelativeLayout videoBgLayout;

    public VoiceAssistantVideoMsgHolder(Activity activity, View contentView,
                                         VideoMsgListener.VideoMsgCallBack callBack) {
        super(contentView);
        this.activity = activity;
        this.callBack = callBack;

        // Without picture permission, the content view is fixed at 180dp by 180dp.
        if (!UPMPermUtil.hasPicture()) {
            final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            lp.width = DensityUtil.dip2px(activity, 180);
            lp.height = DensityUtil.dip2px(activity, 180);
            contentView.setLayoutParams(lp);
        }

        previewImage = contentView.findViewById(R.id.preview_image);
        videoMsgView = contentView.findViewById(R.id.video_msg);
        playIcon = contentView.findViewById(R.id.play_icon);
        videoSizeText = contentView.findViewById(R.id.video_size);
        videoLenText = contentView.findViewById(R.id.video_len);
        progressView = contentView.findViewById(R.id.circle_progress);
        compressProgress = contentView.findViewById(R.id.compress_progress);
        darkMaskView = contentView.findViewById(R.id.dark_mask_view);
        videoBgLayout = contentView.findViewById(R.id.rl_video_bg);
        expireViewContainer = contentView.findViewById(R.id.fl_expire_view_container);

        if (videoMsgView != null) {
            // Children are clipped to a 4dp rounded rectangle, and the outline is computed from
            // the view's current width and height.
            videoMsgView.setClipToOutline(true);
            final float radius = Utils.dp2px(activity, 4);
            videoMsgView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

    /** 查询回调结果，无回调时视为 false。 */
    private Boolean queryCallBackResult(VideoMsgEntity entity) throws Exception {
        // With no callback the result is false, so a permitted message shows the expiry view.
        return callBack != null && callBack.isLocalValid(entity);
    }

    /**
     * 按查询结果更新播放按钮与过期视图的可见性；tag 已变化（视图被复用）时不处理。
     */
    private void applyExpireState(VideoMsgEntity entity, boolean fromXtOrBot, Boolean statusResult) throws Exception {
        // Identity check: if the holder was rebound to another entity before the async result
        // arrived, the result is ignored.
        if (videoMsgView.getTag() == entity) {
            // Without permission, both views are hidden. With permission, a true result shows play
            // and hides expiry, and false does the reverse.
            playIcon.setVisibility(!fromXtOrBot ? View.GONE : (statusResult ? View.VISIBLE : View.GONE));
            expireViewContainer.setVisibility(!fromXtOrBot ? View.GONE : (statusResult ? View.GONE : View.VISIBLE));
        }
    }

    private void onVideoClick(VideoMsgEntity vmEntity, String previewUrl, int position, View v) {
        // The click is tracked only in a chat context.
        if (FoldUtils.isChatContext(activity)) {
            SensorsManager.MessageClick.trackMessageClick(
                    MessageConstant.getSendTypeText(vmEntity.msgType, vmEntity.ftype), "");
        }

        // The permission guide replaces playback, so the callback is never reached for such
        // messages.
        if (!ImUtils.isFromXtOrBotMessage(vmEntity)) {
            ChatDialogUtils.showNoPermissionGuide(activity,
                    activity.getString(R.string.image_no_permission));
            return;
        }

        // The entity comes from the view tag set in bindVideoMsg. The progress, play and expiry
        // views are passed along with it.
        if (callBack != null && previewUrl != null) {
            final VideoMsgEntity vmEntityTag = (VideoMsgEntity) v.getTag();
            if (vmEntityTag != null) {
                callBack.onVideoClick(vmEntityTag, progressView, playIcon, previewUrl, position, expireViewContainer);
            }
        }
    }

    public void bindVideoMsg(VideoMsgEntity entity, int position,
                              @Nullable View.OnLongClickListener longClickListener) {
        // A null paramJson returns before anything is rebound, so the views keep what they showed
        // before.
        if (entity == null || entity.paramJson == null) {
            return;
        }

        // Both labels start hidden and are shown again below only for permitted messages.
        videoSizeText.setVisibility(View.GONE);
        videoLenText.setVisibility(View.GONE);

        // Built from previewId with the W280 download type.
        final String previewUrl = YzjRemoteUrlAssembler.buildDownloadUrl(
                entity.previewId, YzjRemoteUrlAssembler.DownloadType.W280);
        final boolean fromXtOrBot = ImUtils.isFromXtOrBotMessage(entity);

        // Reset before branching so a recycled holder does not keep old progress indicators.
        compressProgress.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        // When status is 3, compression shows the compress spinner and hides play. Otherwise, the
        // percent decides between the ring and the play icon.
        if (entity.status == 3) {
            playIcon.setVisibility(View.VISIBLE);
            expireViewContainer.setVisibility(View.GONE);

            if (entity.bCompressing) {
                compressProgress.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
            } else {
                // At percent 40, the ring shows at 40 and play hides. At percent 100, play stays,
                // the ring stays hidden, and its progress is still set to 100.
                if (entity.percent < 100) {
                    progressView.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                }
                progressView.setProgress(entity.percent);
            }
        } else {
            // This first state depends only on permission; the async result may change it
            // afterwards.
            playIcon.setVisibility(!fromXtOrBot ? View.GONE : View.VISIBLE);
            // The callback result arrives later, possibly after a rebind, which is why
            // applyExpireState rechecks the tag.
            expireViewContainer.setVisibility(!fromXtOrBot ? View.VISIBLE : View.GONE);
            // 后台查询回调结果后更新过期状态
            RxTask.<Boolean>ofUserFast()
                    .fromCallable(() -> queryCallBackResult(entity))
                    .setOnNext(result -> applyExpireState(entity, fromXtOrBot, result))
                    .subscribe();
        }

        // 有查看权限时才显示大小及时长
        if (fromXtOrBot) {
            // Size in bytes is shown in MB with two decimals: 5242880 gives "5.00 M", and 1572864
            // gives "1.50 M".
            if (!TextUtils.isEmpty(entity.size)) {
                videoSizeText.setVisibility(View.VISIBLE);
                final long vSize = Long.parseLong(entity.size);
                final DecimalFormat df = new DecimalFormat("0.00");
                final String strSize = df.format(vSize * 1.0 / 1024 / 1024) + " M";
                videoSizeText.setText(strSize);
            }

            // A msgLen of 0 skips setting the text; a blank formatDuration result leaves the
            // previous text.
            if (entity.msgLen != 0) {
                videoLenText.setVisibility(View.VISIBLE);
                final String tmStr = DateUtilsFollowLocale.formatDuration(entity.msgLen);
                if (!TextUtils.isEmpty(tmStr)) {
                    videoLenText.setText(tmStr);
                }
            }

            // 按压缩状态和进度调整大小、时长的可见性
            if (entity.bCompressing) {
                // Compression overrides the visibility set just above and hides both labels.
                videoSizeText.setVisibility(View.GONE);
                videoLenText.setVisibility(View.GONE);
            } else {
                // A percent strictly between 0 and 100 hides the size label, while 0 or 100 shows
                // it; for example, 50 hides it. The length label is shown whenever the video is
                // not compressing.
                if (entity.percent > 0 && entity.percent < 100) {
                    videoSizeText.setVisibility(View.GONE);
                } else {
                    videoSizeText.setVisibility(View.VISIBLE);
                }
                videoLenText.setVisibility(View.VISIBLE);
            }
        }

        previewImage.setBackgroundColor(activity.getColor(R.color.transparent));
        if (fromXtOrBot) {
            // The mask and background layout show only for permitted messages, with the preview
            // loaded from previewUrl or localPath.
            darkMaskView.setVisibility(View.VISIBLE);
            videoBgLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadFileOrUrl(activity, previewUrl, entity.localPath, previewImage, 0, 0);
        } else {
            // 无权限时显示占位图
            darkMaskView.setVisibility(View.GONE);
            videoBgLayout.setVisibility(View.GONE);
            // A generated no-permission bitmap replaces the preview.
            previewImage.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(previewImage.getContext()));
        }

        // 预览地址统一使用 https
        String previewUrlSec = previewUrl;
        if (previewUrl != null && previewUrl.startsWith("http://")) {
            previewUrlSec = previewUrl.replace("http://", "https://");
        }

        // Set before the listeners are bound; onVideoClick reads it, and applyExpireState compares
        // against it.
        videoMsgView.setTag(entity);
        final String finalPreview = previewUrlSec;
        // A click calls onVideoClick with the https preview and position; a long press uses the
        // listener passed in.
        VoiceAssistantForwardManager.bindClickListeners(
                videoMsgView,
                v -> onVideoClick(entity, finalPreview, position, v),
                longClickListener
        );
    }
}
