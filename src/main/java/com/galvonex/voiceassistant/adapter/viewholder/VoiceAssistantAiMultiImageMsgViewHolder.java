/*
 * Lays out an AI multi-image message as a grid of 60dp rounded thumbnails, four to a row. Each
 * thumbnail is loaded through Glide from a URL built from its fileId when the user has picture
 * permission, and shows a no-permission drawable otherwise. Each thumbnail gets a
 * MultiImageClickListener carrying its index and the permission flag from bind time, plus the
 * long-click listener passed to that bind. handleImageClick either opens the gallery or shows a
 * permission guide. The gallery lists only items with a non-empty fileId, so the tapped index is
 * remapped into that filtered list.
 */
package com.galvonex.voiceassistant.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.Utils;
import com.ocrm.im.R;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.data.ReferenceData;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiImageMsgEntity;
import com.galvonex.voiceassistant.entity.VoiceAssistantAiMultiMsgEntity;
import com.galvonex.voiceassistant.manager.VoiceAssistantForwardManager;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * AI 图片列表消息 ViewHolder。
 */
public class VoiceAssistantAiMultiImageMsgViewHolder extends ContentHolder {

    private final Activity activity;
    private final LinearLayout rowsLayout;
    @Nullable
    private View.OnLongClickListener longClickListener;

    public VoiceAssistantAiMultiImageMsgViewHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.rowsLayout = itemView.findViewById(R.id.ai_multi_image_rows);
    }

    public void bindEntity(VoiceAssistantAiMultiImageMsgEntity entity,
                           ReferenceData referenceData,
                           @Nullable View.OnLongClickListener onLongClick) {
        if (entity == null || rowsLayout == null) {
            return;
        }
        this.longClickListener = onLongClick;
        // Old rows are removed on every bind, including one with an empty list, so a recycled view
        // shows no stale thumbnails.
        rowsLayout.removeAllViews();

        List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files = entity.files;
        if (files.isEmpty()) {
            return;
        }

        buildImageRows(entity, files);
    }

    private void buildImageRows(VoiceAssistantAiMultiImageMsgEntity entity,
                                List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files) {
        int gapPx = Utils.dp2px(activity, 4);
        int thumbSizePx = Utils.dp2px(activity, 60);
        int thumbRadiusPx = Utils.dp2px(activity, 8);
        // Permission is read once per bind and applies to every thumbnail and its click handling.
        boolean hasPicturePermission = UPMPermUtil.hasPicture();
        LinearLayout currentRow = null;

        for (int i = 0; i < files.size(); i++) {
            // A new row starts at every multiple of four. Six images give a row with indices 0 to
            // 3 and a second row with 4 and 5.
            int indexInRow = i % 4;
            if (indexInRow == 0) {
                currentRow = new LinearLayout(activity);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                rowsLayout.addView(currentRow);
            }

            VoiceAssistantAiMultiMsgEntity.AiMultiFileItem item = files.get(i);

            ImageView iv = new ImageView(activity);
            LinearLayout.LayoutParams ivParams =
                new LinearLayout.LayoutParams(thumbSizePx, thumbSizePx);
            // Every thumbnail except the fourth in a row gets a right gap, so no gap trails the
            // row's last column. All thumbnails get a bottom gap.
            if (indexInRow != 3) {
                ivParams.rightMargin = gapPx;
            }
            ivParams.bottomMargin = gapPx;
            iv.setLayoutParams(ivParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (hasPicturePermission) {
                String imageUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(item.fileId, "w280");
                // Glide is tied to the application context instead of the activity, and the
                // thumbnail is center-cropped before its corners are rounded.
                Glide.with(activity.getApplicationContext())
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.placehoimg)
                    .transform(new CenterCrop(), new RoundedCorners(thumbRadiusPx))
                    .into(iv);
            } else {
                iv.setImageResource(R.drawable.no_image_permission);
            }

            VoiceAssistantForwardManager.bindClickListeners(
                iv,
                new MultiImageClickListener(this, hasPicturePermission, entity, files, i),
                longClickListener
            );
            currentRow.addView(iv);
        }
    }

    /**
     * The permission flag is the value captured when the thumbnail was bound, not a fresh check at
     * click time.
     */
    void handleImageClick(boolean hasPicturePermission,
                                  VoiceAssistantAiMultiImageMsgEntity entity,
                                  List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files,
                                  int clickIndex,
                                  View view) {
        if (hasPicturePermission) {
            openImageGallery(entity, files, clickIndex);
        } else {
            ChatDialogUtils.showNoPermissionGuide(activity, activity.getString(R.string.image_no_permission));
        }
    }

    private void openImageGallery(VoiceAssistantAiMultiImageMsgEntity entity,
                                  List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files,
                                  int clickIndex) {
        // Out-of-range indices are ignored, as is a missing activity.
        if (activity == null || clickIndex < 0 || clickIndex >= files.size()) {
            return;
        }
        // If no item has a fileId there is nothing to show, and the gallery is not opened.
        ArrayList<ImageInfo> imageInfos = collectImageInfos(entity, files);
        if (imageInfos.isEmpty()) {
            return;
        }
        int galleryStartIndex = findGalleryIndex(files, clickIndex);
        // findGalleryIndex returns -1 when the tapped item itself has no fileId. The clamp then
        // opens the gallery at the first image and also keeps the index below the list size.
        int safeStartIndex = Math.min(Math.max(galleryStartIndex, 0), imageInfos.size() - 1);
        try {
            MultiImagesFrameActivity.actionShowImageGalleryFromChat(
                activity,
                "",
                imageInfos,
                safeStartIndex,
                false,
                getGroupId(entity),
                "",
                "",
                false);
        } catch (Throwable throwable) {
            // Any failure while launching the gallery is logged and not rethrown.
            YZJLog.errorWithThrowable("VoiceAssistantAiMultiImgVH", "openImagePreview error", throwable);
        }
    }

    private ArrayList<ImageInfo> collectImageInfos(VoiceAssistantAiMultiImageMsgEntity entity,
                                                   List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files) {
        ArrayList<ImageInfo> list = new ArrayList<>();
        String groupId = getGroupId(entity);
        for (int i = 0; i < files.size(); i++) {
            VoiceAssistantAiMultiMsgEntity.AiMultiFileItem file = files.get(i);
            // Null items and items without a fileId are skipped. This filtering must match
            // findGalleryIndex so that indices line up.
            if (file == null || TextUtils.isEmpty(file.fileId)) {
                continue;
            }
            ImageInfo info = new ImageInfo();
            info.idOnServer = file.fileId;
            info.fromServer = 1;
            // GIF is flagged only when the extension is exactly lowercase "gif".
            info.isGifType = TextUtils.equals("gif", file.ext) ? 1 : 0;
            info.setGroupId(groupId);
            info.setMsgId(entity.msgId);
            info.expireDate = file.expireDate;
            list.add(info);
        }
        return list;
    }

    /**
     * Returns an empty string instead of null when the entity or its groupId is missing.
     */
    private String getGroupId(VoiceAssistantAiMultiMsgEntity entity) {
        if (entity != null && !TextUtils.isEmpty(entity.groupId)) {
            return entity.groupId;
        }
        return "";
    }

    // 将点击位置换算为有效图片（fileId 非空）中的下标
    private int findGalleryIndex(List<VoiceAssistantAiMultiMsgEntity.AiMultiFileItem> files, int clickIndex) {
        // Counts only items with a fileId before the tapped one. For files [a, no-id, b], tapping
        // index 2 gives gallery index 1.
        int galleryIndex = 0;
        for (int i = 0; i < files.size(); i++) {
            VoiceAssistantAiMultiMsgEntity.AiMultiFileItem file = files.get(i);
            if (file == null || TextUtils.isEmpty(file.fileId)) {
                continue;
            }
            if (i == clickIndex) {
                return galleryIndex;
            }
            galleryIndex++;
        }
        return -1;
    }
}
