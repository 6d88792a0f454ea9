/*
 * Opens the image gallery for one voice-assistant IM image message. openPreview returns early for
 * a missing or finishing activity or a null message, shows a no-permission guide when
 * ImUtils.isFromXtOrBotMessage rejects the message, and only logs when fileId is empty; otherwise
 * it builds one server-backed ImageInfo and opens MultiImagesFrameActivity at index 0.
 */
package com.galvonex.voiceassistant.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.utils.ChatDialogUtils;
import com.galvonex.im.chat.utils.ImUtils;
import com.galvonex.logsdk.YZJLog;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 语音助手 IM 图片预览：由图片消息拼 ImageInfo 后打开画廊。
 */
public final class VoiceAssistantImagePreviewHelper {

    private VoiceAssistantImagePreviewHelper() {
    }

    public static void openPreview(@Nullable Activity activity, @Nullable ImageMsgEntity msg, @Nullable String groupIdFromServer) {
        if (activity == null || activity.isFinishing() || msg == null) {
            return;
        }
        // parseParam runs before any of the message's fields are checked or read below.
        msg.parseParam();
        if (!ImUtils.isFromXtOrBotMessage(msg)) {
            ChatDialogUtils.showNoPermissionGuide(activity,
                    FlutterMultiLangModel.getFormattedText("image_no_permission", null));
            return;
        }
        if (TextUtils.isEmpty(msg.fileId)) {
            YZJLog.warn("VoiceAssistantImagePreview", "openPreview skip: fileId empty, msgId=" + msg.msgId);
            return;
        }
        // A non-empty server group id wins over the message's own; a null result becomes an empty
        // string for both ImageInfo and the gallery call.
        String groupId = !TextUtils.isEmpty(groupIdFromServer) ? groupIdFromServer : msg.groupId;
        ImageInfo info = new ImageInfo();
        info.idOnServer = msg.fileId;
        info.fromServer = 1;
        // Flagged as GIF when ftype is 2 or ext is exactly "gif"; the comparison is
        // case-sensitive, so ext "GIF" with another ftype gives 0.
        info.isGifType = (msg.ftype == 2 || TextUtils.equals("gif", msg.ext)) ? 1 : 0;
        info.setGroupId(groupId == null ? "" : groupId);
        info.setMsgId(msg.msgId);
        info.expireDate = msg.expireDate;
        if (!TextUtils.isEmpty(msg.localPath)) {
            info.localPath = msg.localPath;
        }
        ArrayList<ImageInfo> list = new ArrayList<>();
        list.add(info);
        // Throwable is caught so a failed launch is logged instead of reaching the caller.
        try {
            MultiImagesFrameActivity.actionShowImageGalleryFromChat(activity, "", list, 0, false,
                    groupId == null ? "" : groupId, "", "", false);
        } catch (Throwable t) {
            YZJLog.errorWithThrowable("VoiceAssistantImagePreview", "openPreview error", t);
        }
    }
}
