/*
 * Binds a video message cell. When status is 3, the cell shows compression or upload progress. For
 * other statuses, it asks the callback whether the local video is valid on an RxTask and updates
 * the play icon and expire view when the answer arrives. That update applies only if videoMsgView
 * is still tagged with the same entity. Messages for which isFromXtOrBotMessage is true get the
 * real preview, size and duration. Other messages get a no-permission placeholder, and a tap shows
 * a guide instead of opening the video.
 */
package com.galvonex.im.chat.adapter.viewholder;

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

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.RecMessageItem;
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

import java.text.DecimalFormat;

/**
 * 视频控件
 */
public class VideoMsgHolder extends ContentHolder {
    public View videoMsgView;
    public ImageView previewImage;
    public ImageView playIcon;
    public TextView sizeView;
    public TextView lengthView;
    RelativeLayout bgLayout;
    FrameLayout expireContainer;
    private Activity activity;
    private VideoMsgListener.VideoMsgCallBack callback;
    private CircleProgressView progressView;
    private ProgressBar compressProgress;
    private View darkMaskView;

    public VideoMsgHolder(Activity activity, View itemView, VideoMsgListener.VideoMsgCallBack callback) {
        super(itemView);
        this.activity = activity;
        this.callback = callback;

        // When hasPicture is false, the item is fixed to a 180 by 180 dp square. This relies on
        // itemView already having layout params.
        if (!UPMPermUtil.hasPicture()) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            //设置默认宽高
            layoutParams.width = DensityUtil.dip2px(activity, 180f);
            layoutParams.height = DensityUtil.dip2px(activity, 180f);
            itemView.setLayoutParams(layoutParams);
        }

        previewImage = itemView.findViewById(R.id.preview_image);
        videoMsgView = itemView.findViewById(R.id.video_msg);
        playIcon = itemView.findViewById(R.id.play_icon);
        sizeView = itemView.findViewById(R.id.video_size);
        lengthView = itemView.findViewById(R.id.video_len);
        progressView = itemView.findViewById(R.id.circle_progress);
        compressProgress = itemView.findViewById(R.id.compress_progress);
        darkMaskView = itemView.findViewById(R.id.dark_mask_view);

        bgLayout = itemView.findViewById(R.id.rl_video_bg);
        expireContainer = itemView.findViewById(R.id.fl_expire_view_container);

        //设置圆角
        if (videoMsgView != null) {
            // The outline is recomputed from the view's current width and height, so the 4 dp
            // rounded corners follow size changes.
            videoMsgView.setClipToOutline(true);
            float radius = Utils.dp2px(activity, 4f);
            videoMsgView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }


    }

    /**
     * Without a callback the answer is false. Exceptions from isLocalValid propagate to the
     * RxTask.
     */
    private Boolean queryPermission(VideoMsgEntity recMessageItem) throws Exception {
        if (callback != null) {
            return callback.isLocalValid(recMessageItem);
        }
        return false;
    }

    private void updatePreviewState(VideoMsgEntity recMessageItem, boolean isSendByMe, Boolean isValid) throws Exception {
        // The reference check drops a result that arrives after this holder was rebound to another
        // entity, because bind retags videoMsgView with each entity it binds.
        if (videoMsgView.getTag() == recMessageItem) {
            // If both flags are true, the play icon shows and the expire view hides. If isSendByMe
            // is true and isValid is false, the icon hides and the expire view shows. If
            // isSendByMe is false, both hide whatever isValid is.
            if (isSendByMe && isValid) {
                playIcon.setVisibility(View.VISIBLE);
            } else {
                playIcon.setVisibility(View.GONE);
            }
            if (!isSendByMe || isValid) {
                expireContainer.setVisibility(View.GONE);
            } else {
                expireContainer.setVisibility(View.VISIBLE);
            }
        }
    }


    public void bind(final VideoMsgEntity entity, int position) {
        if (entity == null || entity.paramJson == null) {
            return;
        }
        // Size and length start hidden so that a recycled holder does not keep the previous
        // message's values.
        sizeView.setVisibility(View.GONE);
        lengthView.setVisibility(View.GONE);

        String smallImgUrl = YzjRemoteUrlAssembler.buildDownloadUrl(entity.previewId, YzjRemoteUrlAssembler.DownloadType.W280);

        final String imgUrl = smallImgUrl;

        final boolean isSendByMe = ImUtils.isFromXtOrBotMessage(entity);

        compressProgress.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);

        // With status 3, compressProgress replaces the play icon while bCompressing is set.
        // Otherwise, a percent below 100 shows the circular progress in place of the icon, and at
        // 100 the icon stays visible.
        if (entity.status == 3) {
            playIcon.setVisibility(View.VISIBLE);
            expireContainer.setVisibility(View.GONE);
            if (entity.bCompressing) {
                //压缩中
                compressProgress.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);

            } else {
                if (entity.percent < 100) {
                    progressView.setVisibility(View.VISIBLE);
                    playIcon.setVisibility(View.GONE);
                }
                //压缩完成
                progressView.setProgress(entity.percent);
            }
        } else {
            // The icon is first set from isSendByMe alone. The asynchronous validity check may
            // later hide it or show the expire view.
            playIcon.setVisibility(isSendByMe ? View.VISIBLE : View.GONE);
            expireContainer.setVisibility(View.GONE);
            RxTask.<Boolean>ofUserFast()
                    .fromCallable(() -> queryPermission(entity))
                    .setOnNext(isValid -> updatePreviewState(entity, isSendByMe, isValid))
                    .subscribe();
        }

        if (isSendByMe) {
            if (!TextUtils.isEmpty(entity.size)) {
                sizeView.setVisibility(View.VISIBLE);
                //文件大小
                long size = Long.parseLong(entity.size);
                DecimalFormat df = new DecimalFormat("0.00");
                String result = df.format(1.0 * size / 1024 / 1024);
                sizeView.setText(result + " M");
            }
            if (entity.msgLen != 0) {
                lengthView.setVisibility(View.VISIBLE);
                //视频时长
                String result = DateUtilsFollowLocale.formatDuration(entity.msgLen);
                if (!TextUtils.isEmpty(result)) {
                    lengthView.setText(result);
                }
            }
            //压缩及压缩上传中不显示文件大小
            if (entity.bCompressing) {
                sizeView.setVisibility(View.GONE);
                lengthView.setVisibility(View.GONE);
            } else {
                //上传中不显示文件大小
                if (entity.percent > 0 && entity.percent < 100) {
                    sizeView.setVisibility(View.GONE);
                } else {
                    sizeView.setVisibility(View.VISIBLE);
                }
                lengthView.setVisibility(View.VISIBLE);
            }
        }

        // The background is reset to transparent for each bind.
        previewImage.setBackgroundColor(activity.getColor(R.color.transparent));
        if (isSendByMe) {
            //显示正常的预览图
            darkMaskView.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadFileOrUrl(activity, imgUrl, entity.localPath, previewImage, 0, 0);
        } else {
            //无权限时显示占位图
            darkMaskView.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
            // Without permission, the preview is a bitmap built from a layout, and the dark mask
            // and background layer are hidden.
            previewImage.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(previewImage.getContext()));
        }
        String cc = imgUrl;
        if (cc != null && imgUrl.startsWith("http://")) {  //此处将 imgUrl 中http替换为https
            cc = imgUrl.replace("http://", "https://");
        }
        final String clickUrl = cc;
        videoMsgView.setTag(entity);
        videoMsgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is tracked only when FoldUtils reports a chat context.
                if (FoldUtils.isChatContext(activity)) {
                    RecMessageItem recMessageItem = entity;
                    SensorsManager.MessageClick.trackMessageClick(MessageConstant.getSendTypeText(recMessageItem.msgType, recMessageItem.ftype), "");
                }
                // The permission is checked again at tap time, and the guide dialog is shown
                // instead of opening the video.
                if (!ImUtils.isFromXtOrBotMessage(entity)) {
                    ChatDialogUtils.showNoPermissionGuide(activity, activity.getString(R.string.image_no_permission));
                    return;
                }
                if (callback != null && clickUrl != null) {
                    // The entity is read back from the view's tag and shadows the captured one.
                    // The position passed on is the one captured when bind ran.
                    VideoMsgEntity entity = (VideoMsgEntity) v.getTag();
                    callback.onVideoClick(entity, progressView, playIcon, clickUrl, position, expireContainer);
                }
            }
        });
    }

}
