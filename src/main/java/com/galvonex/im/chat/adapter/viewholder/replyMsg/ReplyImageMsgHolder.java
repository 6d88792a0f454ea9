/*
 * Binds a reply message whose quoted item is an image. The card shows a sender label, the quoted
 * image, the reply text with clickable highlight spans, and the translation state. The bubble
 * colours are chosen once by side at construction. On each bind, the image loads through Glide
 * only when ImUtils.isFromXtOrBotMessage accepts the entity; otherwise a no-permission bitmap is
 * drawn at a fixed size. Tapping the image opens a gallery by server file id when one can be
 * parsed from the URL, or opens the URL as a path. The jump icon and the sender label both open
 * the reply thread through the fragment.
 */
package com.galvonex.im.chat.adapter.viewholder.replyMsg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.UrlUtils;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.adapter.listener.TextMsgListener;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.model.HighLightParam;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.ui.view.LayoutToBitmapUtils;
import com.galvonex.ui.view.TextImageView;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.TTImageUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ReplyImageMsgHolder extends ContentHolder {

    private View itemView;
    private Activity activity;
    private YZJTextView contentView;
    private TextImageView imageView;
    private ImageView jumpIcon;
    private ChatFragment fragment;
    private TextMsgListener.TextMsgCallBack callback;

    private View dividerView;
    private TextView senderView;

    private View translationDivider;
    private YZJTextView translationView;
    private TextView translationStatus;
    private View translationStatusContainer;
    private View translatingAnim;
    private View translationAppraise;

    /**
     * The position is used only to pick the theme. -1 selects the left-side colours and any other
     * value the green right-side ones. The theme is applied once here, so rebinding never changes
     * the colours.
     */
    public ReplyImageMsgHolder(ChatFragment fragment, View v, TextMsgListener.TextMsgCallBack callback, int position) {
        super(v);
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.callback = callback;
        this.itemView = v;
        imageView = v.findViewById(R.ViewId.reply_img);
        contentView = v.findViewById(R.ViewId.reply_content);
        dividerView = v.findViewById(R.ViewId.reply_divider);
        senderView = v.findViewById(R.ViewId.reply_sender);
        jumpIcon = v.findViewById(R.ViewId.chatting_msg_item_iv_jump);

        translationDivider = v.findViewById(R.ViewId.divider_translation);
        translationView = v.findViewById(R.ViewId.tv_translation);
        translationStatus = v.findViewById(R.ViewId.tv_translation_status);
        translationStatusContainer = v.findViewById(R.ViewId.ll_translation_status_container);
        translatingAnim = v.findViewById(R.ViewId.lt_translating_anim);
        translationAppraise = v.findViewById(R.ViewId.tv_translation_appraise);

        applyBubbleTheme(position);
    }

    /**
     * A parsed file id gives a one-item server gallery. expireDate is copied only when the reply
     * params' file_id matches that same id, so another file's expiry is never attached. Without an
     * id, the raw replyImgUrl is shown by path.
     */
    private void openReplyImage(TextMsgEntity msgEntity, ReferenceData data) {
        String fileId = parseFileIdFromUrl(msgEntity.replyImgUrl);
        if (!TextUtils.isEmpty(fileId)) {
            ArrayList<ImageInfo> images = new ArrayList<>();
            ImageInfo info = new ImageInfo();
            info.fromServer = 1;
            info.idOnServer = fileId;
            if (msgEntity.getReplyParams() != null && fileId.equals(msgEntity.getReplyParams().optString("file_id"))) {
                info.expireDate = msgEntity.getReplyParams().optLong("expireDate");
            }
            images.add(info);
            MultiImagesFrameActivity.actionShowImageGallery(activity,
                    null, images, 0, false, data.groupId, false);
        } else {
            MultiImagesFrameActivity.showImageByPath(activity, msgEntity.replyImgUrl, true);
        }
    }

    @VisibleForTesting
    public static String parseFileIdFromUrl(String url) {
        Uri uri = Uri.parse(url);

        // Query form: ...?fileId={fileId}
        String fileId = uri.getQueryParameter("fileId");
        if (!TextUtils.isEmpty(fileId)) {
            return fileId;
        }

        List<String> segments = uri.getPathSegments();
        // Path form: docrest/file/downloadfile/{fileId}/...
        if (segments != null && segments.size() > 3
                && "docrest".equals(segments.get(0))
                && "file".equals(segments.get(1))
                && "downloadfile".equals(segments.get(2))) {
            return segments.get(3);
        }

        // Path form: microblog/filesvr/{fileId}
        if (segments != null && segments.size() > 2
                && "microblog".equals(segments.get(0))
                && "filesvr".equals(segments.get(1))) {
            return segments.get(2);
        }

        return null;
    }

    /**
     * Entries 0 and 1 are taken as width and height. layout(0, 0, 0, 0) zeroes the current bounds,
     * so a reused view keeps no size from its previous bind until the next layout pass.
     */
    private void applyImageSize(int[] imageSize) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = imageSize[0];
        layoutParams.height = imageSize[1];
        imageView.setLayoutParams(layoutParams);
        imageView.layout(0, 0, 0, 0);
    }

    private void applyBubbleTheme(int position) {
        Context context = itemView.getContext();
        if (position == -1) {
            itemView.setBackgroundResource(R.drawable.v10_msg_bubble_left);
            dividerView.setBackgroundColor(context.getColor(R.color.v10_separator_line_common_light));
            contentView.setTextColor(context.getColor(R.color.v10_text_common_base_1));
            translationView.setTextColor(context.getColor(R.color.v10_text_common_base_1));
        } else {
            itemView.setBackgroundResource(R.drawable.v10_msg_bubble_right_green);
            dividerView.setBackgroundColor(context.getColor(R.color.v10_separator_line_chat_green));
            contentView.setTextColor(context.getColor(R.color.text_common_base_1));
            translationView.setTextColor(context.getColor(R.color.text_common_base_1));
        }
    }

    public void bindEntity(final TextMsgEntity msgEntity, final ReferenceData data) {
        if (msgEntity == null) {
            return;
        }

        // Must run before the reply fields (replyImgUrl, replyPicWidth, replyMsgId, and the
        // others) are read.
        msgEntity.parseParam();
        contentView.setTag(msgEntity);

        //拼接引用人+图片信息
        imageView.setOnLongClickListener(data.longClickListener);
        // Scale type and padding are reset on every bind because the holder is reused; CENTER_CROP
        // is set further down only when the size info asks for it.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(0, 0, 0, 0);

        String sender = msgEntity.replyPersonName + " " +activity.getString(R.string.reply_send_pic);
        senderView.setText(sender);

        if (ImUtils.isFromXtOrBotMessage(msgEntity)) {
            // Negative dimensions are clamped to 0 first. In the returned array, entry 2 equal to
            // 1 marks a long image and entry 3 equal to 0 selects center crop. The length checks
            // allow arrays of only two entries.
            int[] imageSize = TTImageUtils.INSTANCE.computeImageSizeInfo(activity, Math.max(msgEntity.replyPicWidth, 0), Math.max(msgEntity.replyPicHeight, 0));
            boolean isLongImage = imageSize.length > 2 && imageSize[2] == 1;
            if (imageSize.length > 3 && imageSize[3] == 0) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            applyImageSize(imageSize);
            String url = YzjRemoteUrlAssembler.appendDownloadSuffix(msgEntity.replyImgUrl, YzjRemoteUrlAssembler.DownloadType.W280, isLongImage);
            // Both listener methods return false, so Glide still places the result into the view
            // itself. The long-image flag is set only once a resource has actually loaded.
            Glide.with(imageView)
                    .load(UrlUtils.toGlideUrl(url))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.layer_list_img_placeho)
                    .error(R.drawable.layer_list_img_placeho)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                            imageView.setLongImage(isLongImage);
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            // Cancels any Glide load still pending from an earlier bind, so it cannot later
            // overwrite the no-permission bitmap. The size is computed from a fixed 184 by 184
            // input.
            Glide.with(imageView).clear(imageView);
            imageView.setLongImage(false);
            int[] imageSize = TTImageUtils.INSTANCE.computeImageSizeInfo(activity, 184, 184);
            applyImageSize(imageSize);
            imageView.setImageBitmap(LayoutToBitmapUtils.createNoPermissionBitmap(imageView.getContext()));
            imageView.setBackgroundResource(0);
        }

        // The bubble width limits both the reply text and the translation layout.
        int msgBatterWidth = getFrameHolder().bubbleWidth;

        if (!TextUtils.isEmpty(msgEntity.content)) {
            // 12dp of padding on each side is removed from the bubble width. Example: at 3x
            // density this is 36px times 2 = 72, so a 600px bubble leaves 528px for text.
            int padding = DensityUtil.dip2px(itemView.getContext(), 12.0F) * 2;
            SpannableString ss = ImExpressionUtilCore.makeExpressionText(MelvenixApplication.getContext(), contentView, msgEntity.content, msgEntity.markBlocks, false, null, null);
            contentView.setOnLongClickListener(data.longClickListener);
            SpannableString resultSpan = TextMsgHolder.buildForwardText(activity, msgEntity, ss, R.color.v10_blue_common_3, contentView, msgBatterWidth - padding, callback);
            // Spans are clickable only when the message carries no markBlocks.
            boolean clickable = msgEntity.markBlocks == null;

            // The listeners are passed positionally to HighLightParam. In order: a task name is
            // sent back as a text message; a user id selects the message item; a mention is
            // handled; a call dialog is shown; and a URL is routed through SchemeUtil. Their order
            // must match the constructor's parameters.
            HighLightParam highLightParam =  new HighLightParam(activity, contentView, resultSpan,
                    new HightLightTaskClickSpan.HightLightTaskClickListener() {
                        @Override
                        public void onClick(String taskName) {
                            if(callback != null) {
                                callback.sendTextMsg(taskName);
                            }
                        }
                    },
                    ActivityUtils.maskRegex,
                    new HightLightTaskClickSpan.HightLightTaskClickListener() {
                        @Override
                        public void onClick(String userId) {
                            if(callback != null) {
                                callback.onMsgItemSelected(msgEntity, itemView, userId);
                            }
                        }
                    },
                    R.color.v10_blue_common_3, clickable,
                    new HightLightTaskClickSpan.HightLightTaskClickListener() {
                        @Override
                        public void onClick(String userId) {
                            if(callback != null) {
                                callback.handleAtMention(userId, null);
                            }
                        }
                    },
                    new HightLightTaskClickSpan.HightLightTaskClickListener() {
                        @Override
                        public void onClick(String userId) {
                            if(callback != null) {
                                callback.showCallDialog(userId);
                            }
                        }
                    },
                    new HightLightTaskClickSpan.HightLightTaskClickListener() {
                        @Override
                        public void onClick(String url) {
                            SchemeUtil.handleScheme(activity, url, null);
                        }
                    });
            contentView.setTag(msgEntity);
            // Reads the entity back from the tag set just above and passes it to onRecMsgClick.
            contentView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
                @Override
                public void onDoubleClick(View v) {
                    TextMsgEntity entity = (TextMsgEntity) v.getTag();
                    callback.onRecMsgClick(entity);
                }
            });
            ActivityUtils.highlightFromParam(highLightParam);
        } else {
            // Clears text left from a previously bound message.
            contentView.setText("");
        }

        imageView.setTag(msgEntity);
        // Reads the entity from the tag and parses it again before use. A missing replyMsgId makes
        // the tap do nothing. An entity without image permission shows the no-permission guide
        // instead of opening the image.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextMsgEntity tag = (TextMsgEntity) v.getTag();
                tag.parseParam();
                if (TextUtils.isEmpty(tag.replyMsgId)) return;
                if (!ImUtils.isFromXtOrBotMessage(tag)) {
                    ChatDialogUtils.showNoPermissionGuide(activity, activity.getString(R.string.image_no_permission));
                    return;
                }
                openReplyImage(tag, data);
            }
        });

        jumpIcon.setTag(msgEntity);
        // Unlike the image click, this handler and the sender handler use the msgEntity captured
        // at bind time, not the tag, and open the reply detail by groupId and replyRootMsgId.
        jumpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openReplyDetail(msgEntity.groupId, msgEntity.replyRootMsgId);
            }
        });

        senderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openReplyDetail(msgEntity.groupId, msgEntity.replyRootMsgId);
            }
        });

        // Translation views, status and appraise are all handled by TextMsgHolder using the same
        // bubble width and callback.
        TextMsgHolder.bindTranslationState(activity, msgEntity, translationView,
                translationStatus, translationStatusContainer, translatingAnim, translationDivider, translationAppraise,
                data, msgBatterWidth, itemView, callback);
    }
}
