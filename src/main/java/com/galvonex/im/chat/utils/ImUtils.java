package com.galvonex.im.chat.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTGroupRobotDataHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.flutter.util.FlutterActivityJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.URLEncodeUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.helper.RecMessageItemTransformer;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.camera.util.MediaOp;
import com.galvonex.common.util.FileUtils;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.UriUtils;
import com.galvonex.cooperation.present.ComUserIds;
import com.galvonex.core.MessageConstantCopy;
import com.galvonex.domain.ExtFlagBean;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.filemanager.util.DocumentUtils;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.model.StrIndex;
import com.galvonex.im.events.VoiceChangeEvent;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.util.SendVideoUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupNoteRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.upm.UPMPermUtil;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.CoreMarkBlockHelper;
import com.galvonex.utils.ExpressionUtilCore;
import com.galvonex.utils.GroupUtils;
import com.galvonex.utils.ImExpressionUtilCore;
import com.galvonex.utils.JSONUtils;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.PatternUtils;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.voice.request.VoiceToTextRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImUtils {


    public static void jumpToAllMarkdownFootnotes(Activity activity, String footnoteRef) {
        if (activity == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("isAllFootnote", true);
        String footnotePrefix = extractFootnotePrefix(footnoteRef);
        if (!TextUtils.isEmpty(footnotePrefix)) {
            params.put("footnotePrefix", footnotePrefix);
        }
        FlutterActivityJumpUtils.openTransparentPage(activity, params, "msgMarkdownFootnote");
    }

    public static void jumpToMarkdownFootnote(Activity activity, String messageId, String footnoteId) {
        if (activity == null || TextUtils.isEmpty(messageId)) {
            return;
        }
        YZJLog.logOperation("jumpToMarkdownFootnote", messageId, footnoteId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("messageId", messageId);
        params.put("footnoteId", footnoteId);
        FlutterActivityJumpUtils.openTransparentPage(activity, params, "msgMarkdownFootnote");
    }

    public static SendMessageItem buildVoiceSendItem(String voicePath, String recognizedText, int recordDurationSeconds, String msgId) {
        if (TextUtils.isEmpty(voicePath)) {
            return null;
        }
        if (recordDurationSeconds < 1) {
            return null;
        }
        File voiceFile = new File(voicePath);
        if (!voiceFile.exists() || voiceFile.length() <= 0L) {
            return null;
        }

        SendMessageItem sendItem = new SendMessageItem();
        sendItem.msgId = msgId;
        sendItem.msgLen = recordDurationSeconds;

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            sendItem.msgType = 3;
            File encryptedFile = new File(MessageUtils.encryptedPath(sendItem.msgId));

            fileInputStream = new FileInputStream(voiceFile);
            fileOutputStream = new FileOutputStream(encryptedFile);

            MessageUtils.copyDecoded(fileInputStream, fileOutputStream);

            sendItem.content = MessageConstant.voiceMessage;
            if (!TextUtils.isEmpty(recognizedText)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("voiceText", recognizedText);
                sendItem.param = jsonObject.toString();
            }
            sendItem.localPath = encryptedFile.getAbsolutePath();

            voiceFile.renameTo(new File(MessageUtils.filePath(sendItem.msgId)));
            moveConvertedVoiceFile(voicePath, sendItem.msgId);
        } catch (Exception e) {
            YZJLog.errorException(e);
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sendItem;
    }

    public static void convertVoiceToText(VoiceMsgEntity voiceMsg, Group group, final MessageChangeStatusCallback statusCallback) {
        if (statusCallback == null) {
            return;
        }
        if (group == null || group.groupId == null || voiceMsg == null || voiceMsg.msgId == null) {
            statusCallback.onStatusChanged(3);
            return;
        }
        JSONObject paramJson = voiceMsg.getJsonParam();
        String fileId = "";
        if (paramJson != null) {
            fileId = paramJson.optString("file_id", "");
        }
        if (TextUtils.isEmpty(fileId)) {
            statusCallback.onStatusChanged(3);
            return;
        }

        final VoiceToTextRequest request = new VoiceToTextRequest(new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
            }

            @Override
            protected void onFail(NetworkException e) {
                YZJLog.error("voiceConvertText", "recognizeVoice, VoiceToTextRequest， onFail : " + Log.getStackTraceString(e));
                statusCallback.onStatusChanged(3);
            }
        });
        request.setFileId(fileId);
        request.setMsgId(voiceMsg.msgId);
        request.setGroupId(group.groupId);
        statusCallback.onStatusChanged(1);
        postVoiceChangeEvent(voiceMsg.msgId);
        NetManager.getInstance().enqueue(request);
    }

    private static void moveConvertedVoiceFile(String voicePath, String msgId) {
        String convertedPath = voicePath.replace(".amr", ".xtp");
        if (TextUtils.isEmpty(convertedPath)) {
            return;
        }
        File convertedFile = new File(convertedPath);
        if (!convertedFile.exists() || convertedFile.length() <= 0L) {
            return;
        }
        convertedFile.renameTo(new File(MessageUtils.xtpPath(msgId)));
    }


    public static void renameVideoFiles(final SendMessageItem item) {
        if (item != null && !TextUtils.isEmpty(item.param)) {
            try {
                List<String> localPaths = item.filePath;
                JSONObject jsonObject = new JSONObject(item.param);
                String file_id = jsonObject.optString("file_id");
                String name = jsonObject.optString("name");
                String downVideoPath = YZJFileUtils.getVideoMsgPath();
                for (String localPath : localPaths) {
                    if (TextUtils.isEmpty(localPath) || !localPath.startsWith(YZJFileUtils.getVideoTempPath())) {
                        continue;
                    }
                    String ext = FilenameUtils.getExtension(localPath).toLowerCase();
                    if ("mp4".equals(ext) || "mov".equals(ext)) {
                        File video = new File(localPath);
                        if (video.exists()){
                            String[] split = localPath.split("\\.");
                            video.renameTo(new File(downVideoPath + name + "_" +
                                    file_id + "." + split[split.length - 1]));
                        }
                    }
                }

            } catch (Exception ignored) {

            }
        }
    }

    private static String extractFootnotePrefix(String footnoteRef) {
        if (TextUtils.isEmpty(footnoteRef)) {
            return "";
        }
        String value = footnoteRef.trim();
        if (value.startsWith("[^")) {
            value = value.substring(2);
        }
        if (value.endsWith("]")) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.endsWith("^")) {
            value = value.substring(0, value.length() - 1);
        }
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String firstKey = value.split(",")[0].trim();
        if (TextUtils.isEmpty(firstKey)) {
            return "";
        }
        int colonIndex = firstKey.indexOf(':');
        if (colonIndex > 0) {
            return firstKey.substring(0, colonIndex);
        }
        return firstKey;
    }

    private static void postVoiceChangeEvent(final String msgId) {
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new VoiceChangeEvent(msgId));
            }
        }, 10000);
    }

    private static void openGroupNote(Context context, String groupId, String chainId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("chainId", chainId);
        Activity currentActivity = context instanceof Activity ? (Activity) context : MelvenixApplication.myself().getCurrentActivity();
        if (currentActivity != null && FoldUIConfigUtils.isFoldActivity(currentActivity)) {
            openGroupNoteFold(currentActivity, params);
        } else {
            FlutterActivityJumpUtils.startFlutterPage(context, params, "group_note", true);
        }
    }

    public static boolean openGroupNoteFold(Activity from, HashMap<String, Object> params) {
        FoldJumpBean bean = FoldJumpBean
                .createBean(FlutterBoostFixedFragment.class)
                .setFlutter(true);
        bean.setFlutterUrl("tab_group_note").setFoldTag(FoldJumpUtils.getActivityFoldTag(from));
        bean.isAdd = true;
        bean.flutterParams = params;
        return FoldJumpUtils.startAFoldActivity(from, null, bean);
    }


    public static void saveGroupToDatabase(Group group) {
        if (null == group || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        group.lastUnReadCount = 1;
        List<Group> groups = new ArrayList<Group>();
        groups.add(group);
        XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        ContentValues[] contentValues = {helper.toContentValuesForUpdate(group)};
        helper.insertValues(contentValues);
        helper.bulkUpsertGroups(groups, true);

        if (!group.isExtGroup()) {
            return;
        }

        helper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
        helper.insertValues(contentValues);
        helper.bulkUpsertGroups(groups, true);
    }

    public interface MessageChangeStatusCallback {
        void onStatusChanged(int status);
    }

    public static List<SendMessageItem> buildSendItemsFromObjects(ArrayList<Object> datas, String groupId) {
        List<SendMessageItem> itemList = new ArrayList<SendMessageItem>();
        if (datas == null || datas.isEmpty()) {
            return itemList;
        }
        Context context = MelvenixApplication.getContext();
        for (int i = 0; i < datas.size(); i++) {
            Object obj = datas.get(i);
            String localPath = "";

            if (obj instanceof Uri) {
                Uri imageUri = (Uri) obj;
                localPath = UriUtils.getFilePathFromUri(context, imageUri, ECContextParameter.imageDir);

                if (!TextUtils.isEmpty(localPath)) {
                    SendMessageItem item = buildSendItemFromPath(localPath, groupId);
                    if (item != null) {
                        itemList.add(item);
                    }
                }
            } else if (obj instanceof String) {
                try {
                    if (!new File(String.valueOf(obj)).exists()) {
                        SendMessageItem sendItem = new SendMessageItem();
                        sendItem.groupId = groupId;
                        sendItem.msgType = 2;
                        sendItem.content = (String) obj;
                        itemList.add(sendItem);
                    } else {
                        itemList.add(buildSendItemFromPath((String) obj, groupId));
                    }
                } catch (Exception e) {
                    YZJLog.debugDefault(e.getMessage());
                }
            } else if (obj instanceof ShareImageBean) {
                SendMessageItem item = buildSendItemFromPath(((ShareImageBean) obj).getPath(), groupId);
                if (item != null) {
                    itemList.add(item);
                }
            }
        }
        return itemList;
    }

    private static SendMessageItem buildSendItemFromPath(String localPath, String groupId) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.localPath = localPath;
        File file = new File(item.localPath);
        String name = file.getName();
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            String[] fullName = item.localPath.split("\\.");
            item.ext = fullName[fullName.length - 1];
        }
        if (ImageUitls.isImageFile(item.ext)) {
            item.msgType = 4;
            item.content = MessageConstant.imageMessage;
            String thumbnailPath = ImageUtils.getThumbnailPath(localPath);
            if (thumbnailPath != null) {
                item.localPath = thumbnailPath;
            }
            item.isGif = (ActivityIntentTools.isGif(localPath) ? 1 : 0);
            File thumbFile = new File(item.localPath);
            try {
                JSONObject content = new JSONObject();
                content.put("isEncrypted", false);
                content.put("name", thumbFile.getName());
                content.put("size", thumbFile.length());
                content.put("ftype", 1);
                content.put("ext", item.ext);
                content.put("oriPath", localPath);
                content.put("sendOriginImg", true);
                item.param = content.toString();
            } catch (Exception localException) {
            }
        } else {
            item.msgType = 8;
            item.content = MessageConstant.fileMessage + file.getName();
            try {
                JSONObject content = new JSONObject();
                content.put("name", name);
                content.put("size", file.length());
                content.put("ftype", 0);
                content.put("ext", item.ext);
                content.put("unreadMonitor", "1");
                item.param = content.toString();
            } catch (Exception localException) {
            }
        }
        return item;
    }

    public static List<SendMessageItem> buildSendItemsFromUris(ArrayList<Object> datas, Context context) {
        List<SendMessageItem> itemList = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            File voideFile = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            String path = "";
            Uri uri = null;
            Object obj = datas.get(i);
            if (obj instanceof String) {
                path = (String) obj;
            } else if (obj instanceof Uri) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//android 10的新版本
                    uri = (Uri) obj;
                    voideFile = getFileFromUri(uri, context);
                    path = voideFile != null ? voideFile.getPath() : "";
                } else {
                    path = UriUtils.getFilePathFromUri(context, (Uri) obj, ECContextParameter.imageDir);
                }
            } else if (obj instanceof ShareImageBean) {
                path = ((ShareImageBean) obj).getPath();
            }
            if (!TextUtils.isEmpty(path)) {
                SendMessageItem itemTmp = new SendMessageItem();
                boolean isNotAtlas = false;
                try {
                    parcelFileDescriptor = uri != null
                            ? MelvenixApplication.getContext().getContentResolver().openFileDescriptor(uri, "r") : null;
                    isNotAtlas = parcelFileDescriptor != null && parcelFileDescriptor.getFileDescriptor() != null && parcelFileDescriptor.getFileDescriptor().valid();
                } catch (FileNotFoundException e) {
                    YZJLog.errorException(e);
                } finally {
                    if (null != parcelFileDescriptor) {
                        try {
                            parcelFileDescriptor.close();
                        } catch (IOException e) {
                            YZJLog.errorException(e);
                        }
                    }
                }
                if (voideFile == null) {
                    voideFile = new File(path);
                }
                if (!isNotAtlas && !voideFile.exists()) {
                    itemTmp.content = path;
                    itemTmp.msgType = 2;
                } else {

                    itemTmp.content = MessageConstant.fileMessage + voideFile.getName();
                    itemTmp.localPath = path;
                    itemTmp.msgType = 8;
                    JSONObject localJSONObject = new JSONObject();
                    String ext = FileUtils.getFileExtension(path.toLowerCase());
                    if (TextUtils.equals(ext, "png") || TextUtils.equals(ext, "jpeg") || TextUtils.equals(ext, "bmp") || TextUtils.equals(ext, "webp")
                            || TextUtils.equals(ext, "jpg") || TextUtils.equals(ext, "gif")) {
                        try {
                            localJSONObject.put("ext", ext);
                            localJSONObject.put("ftype", 1);
                        } catch (JSONException e) {

                        }
                        itemTmp.msgType = 4;
                    } else if (DocumentUtils.isVideoFile(path)) {
                        try {
                            localJSONObject.put("ext", ext);
                            localJSONObject.put("ftype", 3);
                            itemTmp.filePath = Arrays.asList(SendVideoUtils.preProcessSendVideo(path, context, null, "ImUtil"), path);
                            if (SendVideoUtils.getVideoDuration(path) > 0) {
                                itemTmp.msgLen = SendVideoUtils.getVideoDuration(path);
                            }
                            itemTmp.isVideo = true;
                        } catch (JSONException ignored) {
                        }
                        itemTmp.content = MessageConstant.textVideo;
                    } else {
                        try {
                            localJSONObject.put("ftype", 0);
                            if (isNotAtlas) {

                                localJSONObject.put("uri", uri.toString());
                                localJSONObject.put("uriName", path);
                            } else {
                                localJSONObject.put("name", path);
                            }
                        } catch (JSONException e) {

                        }
                    }
                    itemTmp.param = localJSONObject.toString();
                }
                itemList.add(itemTmp);
            }
        }
        return itemList;
    }

    public static boolean hasBotPermission(String senderId) {
        if (TextUtils.isEmpty(senderId)) {
            return UPMPermUtil.hasFileAccess();
        }
        if (senderId.startsWith("BOT-")) {
            return true;
        }
        return UPMPermUtil.hasFileAccess();
    }

    public static boolean isFromXtOrBotMessage(RecMessageItem item) {
        String fromUserId = item != null ? item.fromUserId : "";
        return isXtOrBotUser(fromUserId);
    }

    public static boolean isXtOrBotUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return UPMPermUtil.hasPictureAccess();
        }
        boolean fromXtOrBot = userId.startsWith("XT-") || userId.startsWith("BOT-");
        if (fromXtOrBot) {
            return true;
        }
        return UPMPermUtil.hasPictureAccess();
    }

    public static RecMessageItem filterDisplayableMessage(RecMessageItem item, boolean forForwardTargetPolicy) {
        if (item == null) {
            return null;
        }
        if (item.msgType == 14) {
            return null;
        }
        if (item.status == 5) {
            return null;
        }
        if (RecMessageItemTransformer.isOriginalEmoji(item)) {
            if (UserPrefs.isForwardVideoAndGifMsgEnable()) {
                return item;
            }
            return null;
        }
        if (!UserPrefs.isForwardVideoAndGifMsgEnable() && item.ftype == 2) {
            return null;
        }
        if (item.isGroupNoteMsgType()) {
            return null;
        }
        if (forForwardTargetPolicy) {
            if (item.msgType == 29) {
                return null;
            }
            if (item.msgType == 3 ||
                    item.msgType == 7 ||
                    item.msgType == 5) {
                return null;
            }
        } else if (!UserPrefs.isForwardVideoAndGifMsgEnable() && item.ftype == 3) {
            return null;
        }
        if (item instanceof VoiceMsgEntity) {
            return item;
        }
        if (item instanceof FileMsgEntity) {
            return ((FileMsgEntity) item).isFileValid() ? item : null;
        }
        return item;
    }

    public static boolean isDisplayableMessage(RecMessageItem item, boolean forForwardTargetPolicy) {
        return filterDisplayableMessage(item, forForwardTargetPolicy) != null;
    }



    public static boolean isFileTransferAssistantSession(String groupId) {
        if (!TextUtils.isEmpty(groupId) && !"none".equals(groupId)) {
            if (Group.isFileTransferAssistantByGroupId(groupId)) {
                return true;
            } else {
                try {
                    List<PersonDetail> personList = XTMessageDataHelper.getGroupPersonDetails(groupId);
                    if (personList == null) {
                        return false;
                    }

                    for (PersonDetail person : personList) {
                        if (person != null && Group.isFileTransferAssistant(person.id)) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    YZJLog.debug("ImUtils", "isFileTransferAssistantSession: " + e.getMessage());
                }
            }
        }
        return false;
    }

    public static boolean isGroupBannedForMember(Group group) {
        if (group == null) {
            return false;
        }
        return group.isGroupBanned() && !group.isGroupManagerIsMe();
    }

    public static boolean isNotSingleChatOrPackageMismatch(Group group) {
        if (group == null) {
            return true;
        }
        return !group.isSingleChat() || !AppPackageNameUtils.isCustomPackage(MelvenixApplication.getContext());
    }

    public static boolean isFileLocallyAvailable(KdFileInfo fileInfo) {
        String localPath = MediaOp.getLocalFilePath(fileInfo);
        return !Utils.isBlank(localPath) && new File(localPath).exists();
    }



    public static boolean isVideoLocallyAvailable(VideoMsgEntity item) {
        KdFileInfo fileInfo = new KdFileInfo();
        fileInfo.setFileId(item.fileId);
        fileInfo.setFileName(item.name);
        fileInfo.setFileExt(item.ext);
        if (!TextUtils.isEmpty(item.size)) {
            try {
                fileInfo.setFileLength(Long.parseLong(item.size));
            } catch (Exception e) {
                return false;
            }
        } else {
            fileInfo.setFileLength(0L);
        }
        return isFileLocallyAvailable(fileInfo);
    }

    private static final Pattern chinesePattern = PatternUtils
            .compile("[\\u4E00-\\u9FA5]+");

    private static final Pattern letterPattern = PatternUtils
            .compile("[a-zA-Z]+");

    public static boolean containsTranslatableText(String input) {
        String language = MsgTranslationManager.getInstance().getAppLanguageCode();

        if ("zh".equals(language)) {
            return letterPattern.matcher(input).find();
        } else if ("en".equals(language)) {
            return chinesePattern.matcher(input).find();
        }
        return false;
    }

    public static boolean translateMessage(Activity activity, RecMessageItem item, Group group, boolean isManual) {
        if (!isManual && !containsTranslatableText(item.content)) {
            return false;
        }
        if (!ActivityUtils.isActivityFinishing(activity)) {
            String str = item.content;
            List<MarkBlock> markBlocks = null;
            try {
                JSONObject jsonObject = new JSONObject(item.paramJson);
                JSONArray jsonArray = jsonObject.optJSONArray("desc");
                markBlocks = CoreMarkBlockHelper.parseMarkBlocks(jsonArray);
            } catch (Exception e) {
            }
            String finalSourceText = null;
            try {
                if (markBlocks == null) {
                    markBlocks = new ArrayList<>(0);
                }
                finalSourceText = ImExpressionUtilCore.replaceMarkBlocks(activity, str, markBlocks, 0, true, null, null).toString();
                markBlocks.addAll(ExpressionUtilCore.findEmotionBlocks(finalSourceText));
                markBlocks.addAll(ActivityUtils.findWebLinkBlocks(finalSourceText));
                List<StrIndex> indexs = new ArrayList<>();
                for (int i = 0; i < markBlocks.size(); i++) {
                    MarkBlock markBlock = markBlocks.get(i);
                    //at链接，图片的，表情这种不翻译
                    if ("at".equals(markBlock.getType())
                            || "image".equals(markBlock.getType())
                            || "link".equals(markBlock.getType())
                            || "linkindentify".equals(markBlock.getType())
                            || "smile".equals(markBlock.getType())
                            || "webLink".equals(markBlock.getType())) {

                        StrIndex index = new StrIndex(markBlock.getStart(), markBlock.getStart() + markBlock.getLength());
                        indexs.add(index);
                    }
                }
                Collections.sort(indexs);
                List<StrIndex> newIndexs = new ArrayList<>();
                for (int i = 0; i < indexs.size(); i++) {
                    if (i == 0) {
                        newIndexs.add(indexs.get(i));
                    } else {
                        StrIndex current = indexs.get(i);
                        StrIndex last = newIndexs.get(newIndexs.size() - 1);
                        if (current.start <= last.end) {
                            current.start = last.end;
                            if (last.end < current.end) {//去掉没有内容的
                                newIndexs.add(indexs.get(i));
                            }
                        } else {
                            newIndexs.add(indexs.get(i));
                        }
                    }

                }

                String transStr = finalSourceText;
                for (int i = newIndexs.size() - 1; i >= 0; i--) {
                    int start = newIndexs.get(i).start;
                    int end = newIndexs.get(i).end;
                    if (start < 0 || end <= start) {
                        continue;
                    }
                    if (transStr.length() < end) {
                        continue;
                    }
                    String preStr = transStr.substring(0, start);
                    String lastStr = transStr.substring(end);
                    transStr = preStr + lastStr;
                }

                if (!isManual) {
                    YZJLog.debug("im-translate", "transStr = " + transStr);
                    if (!containsTranslatableText(transStr)) {
                        return false;
                    }
                }

                // 不翻译的片段替换为 分隔符 + uuid + 结束标记
                for (int i = newIndexs.size() - 1; i >= 0; i--) {
                    int start = newIndexs.get(i).start;
                    int end = newIndexs.get(i).end;
                    if (start < 0 || end <= 0 || (end - start) <= 0) {
                        continue;
                    }
                    if (finalSourceText.length() < end) {
                        continue;
                    }
                    String preStr = finalSourceText.substring(0, start);
                    preStr = preStr + '\u0001';
                    String midStr = finalSourceText.substring(start, end);
                    String uuid = UUID.randomUUID().toString();
                    String uuidStr = uuid + '\u0002';

                    String lastStr = finalSourceText.substring(end);
                    finalSourceText = preStr + uuidStr + lastStr;

                    for (MarkBlock markBlock : markBlocks) {
                        if (markBlock.getStart() == start) {
                            markBlock.setUuid(uuid);
                            markBlock.setUuidKeyword(midStr);
                            markBlock.setStart(start);
                            markBlock.setEnd(end);
                            break;
                        }
                    }
                }
                if (item.isReplyMsg()) {
                    String replyUuid = "";
                    if (!TextUtils.isEmpty(item.replyPersonId)) {
                        String replyKeyword = "@" + item.replyPersonName + " ";
                        replyUuid = UUID.randomUUID().toString();
                        MarkBlock replyMarkBlock = new MarkBlock();
                        replyMarkBlock.setStart(0);
                        replyMarkBlock.setUuid(replyUuid);
                        replyMarkBlock.setUuidKeyword(replyKeyword);
                        replyMarkBlock.setEnd(replyKeyword.length());
                        replyMarkBlock.setOriginLength(replyKeyword.length());
                        markBlocks.add(replyMarkBlock);
                    }
                    finalSourceText = '\u0001' + replyUuid + '\u0002' + finalSourceText;
                }

                String replaceLineBreakUuid = UUID.randomUUID().toString();

                String replaceLineBreak = finalSourceText.replace("\n", '\u0001' + replaceLineBreakUuid + '\u0002');
                MsgTranslationManager.getInstance().translate(activity, item, replaceLineBreak, isManual, replaceLineBreakUuid, markBlocks);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static void jumpToAi(Activity activity, Group group, String summaryMsgId, String summaryType) {
        if (group == null) {
            return;
        }
        YZJLog.logOperation("jumpToAi", group.groupId, summaryMsgId, summaryType);
        HashMap<String, Object> params = new HashMap<>();
        params.put("present", true);
        params.put("groupId", group.groupId);
        params.put("groupType", group.groupType);
        params.put("groupName", group.groupName);
        params.put("todoTaskPermission",((UserPrefs.isAppTaskEnable()) ?1:0));
        params.put("sensorsTitle", group.getGroupTypeZhValue());
        switch (summaryType) {
            case "msgSummary":
                break;
            case "historyMsgSummary":
                params.put("lastMsgId", summaryMsgId);
                break;
            case "unreadMsgSummary":
                params.put("lastReadMsgId", summaryMsgId);
                break;
            default:
                params.put("lastReadMsgId", summaryMsgId);
                break;

        }
        params.put("summaryType", summaryType);
        FlutterActivityJumpUtils.openMsgSummary(activity, params);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static File getFileFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        File file = null;
        //android10以上转换
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            String path = queryDataPath(context, uri);
            if (!TextUtils.isEmpty(path)) {
                file = new File(queryDataPath(context, uri));
            }
        }
        return file;
    }

    private static String queryDataPath(Context context, Uri uri) {
        Cursor cursor = null;
        String path = null;
        if (uri == null) {
            return null;
        }
        String[] filePathColumn = {"_data", "_display_name"};
        ContentResolver contentResolver = context.getContentResolver();
        cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_data");
                if (columnIndex > -1) {
                    try {
                        path = cursor.getString(columnIndex);
                    } catch (Exception ex) {

                    }

                }
                if (TextUtils.isEmpty(path)) {
                    String name = cursor.getString(cursor.getColumnIndex("_display_name"));
                    path = resolveUriPath(context, uri, name);
                }
            }
            cursor.close();
        }
        return path;
    }

    private static String resolveUriPath(Context context, Uri uri, String name) {
        String path = null;
        if (uri.getAuthority() != null) {
            try (InputStream is = context.getContentResolver().openInputStream(uri)) {
                return copyStreamToCache(context, is, name).getPath();
            } catch (Exception ignored) {
            }
        }
        return path;
    }

    private static File copyStreamToCache(Context context, InputStream inputStream, String name) throws IOException {
        File file = null;
        if (inputStream != null) {
            // 只取文件名部分，防止路径穿越
            file = new File(context.getExternalCacheDir(), new File(name).getName());
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                IOUtils.copy(inputStream, fos);
                fos.flush();
            } catch (IOException e) {
                file.delete();
                throw e;
            }
        }
        return file;
    }

    static void openGroupNoteFromContext(Context context, String groupId, String chainId) {
        openGroupNote(context, groupId, chainId);
    }

    public static void openGroupNoteWithChain(final Context context, final String groupId,
                                              final String chainId) {
        if (TextUtils.isEmpty(chainId)) {
            openGroupNote(context, groupId, chainId);
            return;
        }
        GetGroupNoteRequest request = new GetGroupNoteRequest(new Response.Listener<Boolean>() {
            @Override
            protected void onSuccess(Boolean cancel) {
                if (cancel) {
                    ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("im_group_solitaire_cancelled",null));
                } else {
                    openGroupNoteFromContext(context, groupId, chainId);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showShortToastText(context, e.getErrorMessage());
            }
        });
        request.setChainId(chainId);
        NetManager.getInstance().enqueue(request);

    }

    public static SendMessageItem buildFileSendItem(KdFileInfo fileInfo) {

        if (fileInfo == null) {
            return null;
        }
        SendMessageItem sendItem = new SendMessageItem();

        String mFileName = fileInfo.getFileName();
        String mFileExt = fileInfo.getFileExt();
        String mFileLengthStr = String.valueOf(fileInfo.getFileLength());
        String mFileId = fileInfo.getFileId();
        String mUploadDate = fileInfo.getUploadDate();
        String mFolderId = fileInfo.getFolderId();
        String mFolderName = fileInfo.getFolderName();
        boolean isEncrypted = fileInfo.isEncrypted();
        try {
            sendItem.msgType = 8;
            JSONObject contentJsonObj = new JSONObject();
            contentJsonObj.put("name", mFileName);
            contentJsonObj.put("ext", mFileExt);
            contentJsonObj.put("size", mFileLengthStr);
            contentJsonObj.put("file_id", mFileId);
            contentJsonObj.put("mtime", mUploadDate);
            contentJsonObj.put("isEncrypted", isEncrypted);
            if (!TextUtils.isEmpty(mFolderId)) {
                contentJsonObj.put("folderId", mFolderId);
            }
            if (!TextUtils.isEmpty(mFolderName)) {
                contentJsonObj.put("folderName", mFolderName);
            }
            if (ImageUitls.isImageFile(mFileExt)) {
                contentJsonObj.put("ftype", 1);
            } else {
                contentJsonObj.put("ftype", 0);
                contentJsonObj.put("unreadMonitor", "1");
            }
            if (isEncrypted) {
                sendItem.msgType = 15;
            }
            if (mFileName != null) {
                sendItem.msgLen = Integer.parseInt(mFileName.length() + "");
            }
            sendItem.content = (isEncrypted ? SendMessageItem.FILE_SEC_NORMAL_CONTENT :
                    SendMessageItem.FILE_NORMAL_CONTENT) + ":" + mFileName;
            sendItem.param = contentJsonObj.toString();
        } catch (Exception localException) {
        }
        return sendItem;
    }

    public static SendMessageItem buildRecognizedVoiceItem(RecMessageItem item, String recognizedText) {
        SendMessageItem newSendItem = null;
        try {
            newSendItem = SendMessageItem.changeFromRecMessageItem(item);
            newSendItem.msgId = UUID.randomUUID().toString();  // set a new msgID create the old voiceFile and the new voiceFile not the same
            File oldFile = new File(MessageUtils.encryptedPath(item.msgId));
            if (oldFile.exists()) {
                String newPath = MessageUtils.encryptedPath(newSendItem.msgId);
                File newFile = new File(newPath);
                oldFile.renameTo(newFile);
                File oldXTPFile = new File(MessageUtils.filePath(item.msgId));
                File newXTPFile = new File(MessageUtils.filePath(newSendItem.msgId));
                oldXTPFile.renameTo(newXTPFile);
                newSendItem.localPath = newPath;
            }

            JSONObject json = null;
            if (TextUtils.isEmpty(item.paramJson)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(newSendItem.param);
            }
            json.put("voiceText", recognizedText);  // the corrected text, where VoiceMsgEntity reads it
            json.put("recognizedTextIsFixed", true);  // 标记识别结果已人工纠正
            newSendItem.param = json.toString();
        } catch (Exception e) {
        }
        return newSendItem;
    }

    public static SendMessageItem buildReplyItem(RecMessageItem recMessageItem, HashMap<String, ExtFlagBean> extFlags, Group group) {
        SendMessageItem sendMessageItem = new SendMessageItem();
        sendMessageItem.msgType = 2;
        sendMessageItem.replyMsgId = recMessageItem.msgId;

        sendMessageItem.setMe(recMessageItem.isRightShow());
        if (!TextUtils.isEmpty(recMessageItem.replyRootMsgId)) {
            sendMessageItem.replyRootMsgId = recMessageItem.replyRootMsgId;
        } else if (TextUtils.isEmpty(recMessageItem.replyMsgId)) {
            sendMessageItem.replyRootMsgId = recMessageItem.msgId;
        }

        String personName = null;
        if (MessageConstantCopy.isBotPrefixed(recMessageItem.fromUserId) && !"BOT-11000".equals(recMessageItem.fromUserId)) {
            RobotCtoModel robotCtoModel = XTGroupRobotDataHelper.queryRobot(recMessageItem.groupId, recMessageItem.fromUserId);
            if (robotCtoModel != null) {
                personName = robotCtoModel.getRobotNameWithEnv();
            }
        } else if (Me.get().isCurrentMe(recMessageItem.fromUserId)) {
            personName = GroupNicknameStore.getNicknameByGroupIdPersonId(recMessageItem.groupId, recMessageItem.fromUserId);
            if (TextUtils.isEmpty(personName)) {
                boolean isMelvenix = GroupUtils.hasKdSuffix(recMessageItem.groupId);
                personName = Me.get().getMeName(isMelvenix);

            }
        } else {
            personName = GroupNicknameStore.getNicknameByGroupIdPersonId(recMessageItem.groupId, recMessageItem.fromUserId);
            if (TextUtils.isEmpty(personName)) {
                PersonDetail personDetail = getPersonDetail(recMessageItem.fromUserId, extFlags, null, null, group);
                if (personDetail != null) { // 兼容单聊 组聊
                    personName = personDetail.name;

                }
            }
        }
        sendMessageItem.replyPersonName = personName;
        sendMessageItem.replyPersonId = recMessageItem.fromUserId;

        if (recMessageItem.msgType == 8 || recMessageItem.msgType == 15) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity(recMessageItem);

            switch (recMessageItem.ftype) {
                case -1:
                case 0:
                    sendMessageItem.replyType = 3;
                    sendMessageItem.replySummary = fileMsgEntity.name;
                    sendMessageItem.replyTitle = FlutterMultiLangModel.getFormattedText("file_type_name", null);
                    StringBuilder sb = new StringBuilder();
                    sb.append("gardavex://filepreview").append("?fileid=").append(fileMsgEntity.fileId).append("&filename=").append(fileMsgEntity.name)
                            .append("&filesize=").append(fileMsgEntity.size).append("&fileext=").append(fileMsgEntity.ext);
                    sendMessageItem.replyURI = sb.toString();
                    break;
                case 1:
                    sendMessageItem.replyType = 2;
                    sendMessageItem.replyImgUrl = YzjRemoteUrlAssembler.getDocumentPicUrlWithDefaultBase(fileMsgEntity.fileId, "");
                    sendMessageItem.replySummary = FlutterMultiLangModel.getFormattedText("reply_image_summary", null);

                    break;
                case 3:

                    sendMessageItem.replyType = 3;
                    sendMessageItem.replySummary = fileMsgEntity.name;
                    sendMessageItem.replyTitle = FlutterMultiLangModel.getFormattedText("ext_text_video", null);
                    break;

            }
        } else if (recMessageItem.msgType == 3) {
            VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(recMessageItem);
            sendMessageItem.replyType = 1;
            sendMessageItem.replySummary = MessageConstant.voiceMessage;
            if (!TextUtils.isEmpty(voiceMsgEntity.recognizedText)) {
                sendMessageItem.replySummary = sendMessageItem.replySummary + voiceMsgEntity.recognizedText;
            }
        } else if (recMessageItem.msgType == 7) {
            AppShareMsgEntity appShareMsgEntity = new AppShareMsgEntity(recMessageItem);
            sendMessageItem.replyType = 3;
            sendMessageItem.replyTitle = TextUtils.isEmpty(appShareMsgEntity.appName) ? FlutterMultiLangModel.getFormattedText("default_reply_title", null) : ("[" + appShareMsgEntity.appName + "]");

            String uriParam = URLEncodeUtils.encode(appShareMsgEntity.webpageUrl);
            sendMessageItem.replyURI = "gardavex://lightapp?appid=" + appShareMsgEntity.lightAppId + "&urlparam=" + uriParam;
            sendMessageItem.replySummary = appShareMsgEntity.title;
        } else if (recMessageItem.msgType == 22) {
            MiniProgramMsgEntity miniProgramMsgEntity = new MiniProgramMsgEntity(recMessageItem);
            sendMessageItem.replyType = 3;
            sendMessageItem.replyTitle = "[" + FlutterMultiLangModel.getFormattedText("mini_program", null) + "]";
            sendMessageItem.replyURI = miniProgramMsgEntity.webpageUrl;
            sendMessageItem.replySummary = miniProgramMsgEntity.miniProgramTitle;
        } else {
            sendMessageItem.replyType = 1;
            sendMessageItem.replySummary = recMessageItem.getSendReplySummary();
            JSONObject jsonObject = JSONUtils.parseObject(recMessageItem.paramJson);
            if (jsonObject != null) {
                JSONObject j2 = jsonObject.optJSONObject("contentBundle");
                if (j2 != null) {
                    final String lang = AppLanguageManager.getLanguageCode();
                    if (!"".equals(j2.optString(lang))) {
                        sendMessageItem.replySummary = j2.optString(lang);
                    }
                }

            }

        }


        if (recMessageItem.getJsonParam() != null) {
            sendMessageItem.replyParam = recMessageItem.getJsonParam().toString();
        }

        if (recMessageItem instanceof TextMsgEntity) {
            TextMsgEntity textMsgEntity = (TextMsgEntity) recMessageItem;
            if (textMsgEntity.markBlocks != null && !textMsgEntity.markBlocks.isEmpty()) {
                sendMessageItem.replyMarkBlocks = new ArrayList<>();
                for (MarkBlock markBlock : textMsgEntity.markBlocks) {
                    if ("linkindentify".equals(markBlock.getType())) {
                        try {
                            MarkBlock targetMarkBlock = (MarkBlock) markBlock.clone();
                            targetMarkBlock.setStart(targetMarkBlock.getOriginStart());
                            targetMarkBlock.setLength(targetMarkBlock.getOriginLength());
                            targetMarkBlock.setOriginStart(-1);
                            targetMarkBlock.setOriginLength(-1);
                            sendMessageItem.replyMarkBlocks.add(targetMarkBlock);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        } else if (recMessageItem.markBlockRecs != null && !recMessageItem.markBlockRecs.isEmpty()) {
            sendMessageItem.replyMarkBlocks = new ArrayList<>();
            for (MarkBlock markBlock : recMessageItem.markBlockRecs) {
                if ("linkindentify".equals(markBlock.getType())) {
                    try {
                        MarkBlock targetMarkBlock = (MarkBlock) markBlock.clone();
                        targetMarkBlock.setStart(targetMarkBlock.getOriginStart());
                        targetMarkBlock.setLength(targetMarkBlock.getOriginLength());
                        targetMarkBlock.setOriginStart(-1);
                        targetMarkBlock.setOriginLength(-1);
                        sendMessageItem.replyMarkBlocks.add(targetMarkBlock);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return sendMessageItem;
    }

    public static void applyNameOverride(PersonDetail detail, HashMap<String, String> nameHashMap) {
        if (detail != null && nameHashMap != null) {
            String overrideName = nameHashMap.get(detail.getComUserIds().getSendToUserIds());
            if (!TextUtils.isEmpty(overrideName) && !TextUtils.isEmpty(detail.name)) {
                detail.name = overrideName;
            }
        }
    }

    public static PersonDetail getPersonDetail(String userId,
                                               HashMap<String, ExtFlagBean> extFlagHashMap,
                                               HashMap<String, String> nameHashMap,
                                               String[] aliases,
                                               Group group) {
        PersonDetail personDetail = null;
        if (Me.get().isCurrentMe(userId)) {
            personDetail = Me.get().getMe();
            applyNameOverride(personDetail, nameHashMap);
        } else {
            String name = null;
            if (!TextUtils.isEmpty(userId)) {
                if (group != null) {
                    personDetail = XTPersonDataHelper.getInstance().findGroupPerson(group, userId);
                } else {
                    personDetail = Cache.getPersonDetailByComUserIds(new ComUserIds(userId));
                }

                if (personDetail != null) {
                    applyNameOverride(personDetail, nameHashMap);
                    name = personDetail.name;
                }

                if (personDetail != null && personDetail.getComUserIds().isExtPerson() && extFlagHashMap != null) {
                    if (extFlagHashMap.get(personDetail.wbUserId) != null) {
                        ExtFlagBean extFlagBean = extFlagHashMap.get(personDetail.wbUserId);
                        if (extFlagBean != null) {
                            personDetail.workStatus = extFlagBean.workStatus;
                        }
                    }
                }

            }
            if (aliases != null && aliases.length > 0) {
                aliases[0] = name;
            }

        }
        return personDetail;

    }

    public static boolean isAutoTranslateEnabled(Group group) {
        if (group == null) {
            return false;
        }
        if (AppPrefs.getAutoTranslationEnableV2() > group.getAutoTranslateTime()) {
            return AppPrefs.isAutoTranslationEnable();
        } else {
            return group.isAutoTranslateEnable;
        }
    }

    public static int[] getScreenMeasureSpecs(Context context, int mode) {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;

        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        return new int[]{View.MeasureSpec.makeMeasureSpec(widthPixels, mode), View.MeasureSpec.makeMeasureSpec(heightPixels, View.MeasureSpec.UNSPECIFIED)};
    }


}
