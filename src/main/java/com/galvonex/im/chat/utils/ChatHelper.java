/*
 * Opens the image gallery from a chat message. openImagePreview shows original-size emoji directly
 * and stops at a permission guide for messages that fail ImUtils.isFromXtOrBotMessage. Otherwise
 * it calls loadAndShowImages, which queries neighboring image messages on the database executor
 * and builds one ordered list around the clicked message. collectImagesAndGetIndex turns that list
 * into ImageInfo entries from file messages, finished AI stream messages and image mark blocks. It
 * also finds which entry was clicked, and the gallery is then started on the main thread at that
 * position.
 */
package com.galvonex.im.chat.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.OriginalImgPreviewActivity;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MessageConstant;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.ai.AIStreamMsgEntity;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.MarkBlock;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.TTImageUtils;

import io.noties.markwon.plugin.image.ImageUriParams;
import io.noties.markwon.plugin.image.ImageUriParseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import ru.truba.touchgallery.bean.ImageInfo;

public class ChatHelper {
    /**
     * collectImagesAndGetIndex stamps this value on every ImageInfo; the groupId parameters of the
     * public and gallery methods are separate and do not change it.
     */
    private static String groupId = "";

    /**
     * Appends one ImageInfo per usable image to out, in message order, and returns the position in
     * out of the clicked image, or -1 if none matches. When several entries match, the last one
     * wins.
     */
    private static int collectImagesAndGetIndex(String msgId, String imageFileId, List<RecMessageItem> messages, List<ImageInfo> out) {
        int index = -1;

        for (int i = 0; i < messages.size(); i++) {
            RecMessageItem msg = messages.get(i);

            // These four message types take the file-message path; each one yields at most one
            // entry.
            if (msg.msgType == 4 ||
                    msg.msgType == 10 ||
                    msg.msgType == 8 ||
                    msg.msgType == 15) {

                FileMsgEntity msgEntity = new FileMsgEntity(msg);
                ImageInfo info = new ImageInfo();
                info.idOnServer = msgEntity.msgId;

                if (msgEntity.paramJson != null) {
                    // Params are parsed only when paramJson exists; a size that is not a number
                    // leaves mSize at its default.
                    msgEntity.parseParam();
                    try {
                        info.mSize = Long.valueOf(msgEntity.size);
                    } catch (NumberFormatException ex) {
                        // ignore
                    }

                    // Types 8 and 15 are kept only when they are images that are not original
                    // emoji, and then point at the file's fileId instead of the msgId. With no
                    // paramJson they skip this filter and keep the msgId.
                    if (msgEntity.msgType == 8 || msgEntity.msgType == 15) {
                        if (ImageUitls.isImageFile(msgEntity.ext) &&
                                !msgEntity.isOriginalEmoji()) {
                            // 非原图表情的图片, 使用原始fileId
                            info.idOnServer = msgEntity.fileId;
                        } else {
                            continue;
                        }
                    }
                }

                info.setMsgId(msgEntity.msgId);
                info.setGroupId(groupId);
                info.isGifType = msgEntity.isGif;
                // An "gif" extension forces the gif flag even if isGif said otherwise.
                if (TextUtils.equals(msgEntity.ext, "gif")) { // 若为gif,置为1
                    info.isGifType = 1;
                }

                // Type 4 is the only one marked as not from server.
                info.fromServer = msgEntity.msgType == 4 ? 0 : 1;
                // 设置安全云盘标记
                info.isSecFile = msgEntity.msgType == 15;

                // Messages in status 3 or 5 are dropped unless they have a local path.
                if (msg.status == 3 ||
                        msg.status == 5) {
                    if (TextUtils.isEmpty(msg.localPath)) {
                        continue;
                    }
                    info.localPath = msg.localPath;
                }
                try {
                    // An existing local file overrides any earlier path; a SecurityException while
                    // checking it leaves the previous value.
                    if (!TextUtils.isEmpty(msg.localPath) && new File(msg.localPath).isFile()) {
                        info.localPath = msg.localPath;
                    }
                } catch (SecurityException e) {
                }

                info.expireDate = msgEntity.expireDate;
                out.add(info);
                // File entries match on msgId alone, since each message gives one image.
                if (TextUtils.equals(msgId, msgEntity.msgId)) {
                    index = out.size() - 1;
                }
            } else if (msg.msgType == 29) {
                // 如果是AI流消息, 需要单独处理
                // 1. 获取消息实体
                List<RecMessageItem> msgItems = new ArrayList<>();
                msgItems.add(msg);
                // The change store may replace the item with an updated entity, so the list is
                // re-read and used only if it still holds one AIStreamMsgEntity.
                GeneralMsgChgStore.getAndAttachToMsgList(msg.groupId, msgItems);
                if (msgItems.size() == 1) {
                    RecMessageItem item = msgItems.get(0);
                    if (item instanceof AIStreamMsgEntity) {
                        AIStreamMsgEntity streamMsgEntity = (AIStreamMsgEntity) item;
                        // 2. 筛选出结束流式消息的图片内容
                        if (streamMsgEntity.getStreamStatus() != null) {
                            // Only streams in a final state (error, end, endByPeople,
                            // charsTooLong) contribute images; a stream without status or still in
                            // progress is skipped.
                            switch (streamMsgEntity.getStreamStatus()) {
                                case error:
                                case end:
                                case endByPeople:
                                case charsTooLong:
                                    // 3. 过滤图片内容
                                    List<String> importantUrls =
                                        TTImageUtils.INSTANCE.extractImageUrls(streamMsgEntity.content);
                                    for (String url : importantUrls) {
                                        // URLs that do not parse or carry no fileId give no entry.
                                        ImageUriParams params = ImageUriParseUtils.INSTANCE.parseUrl(url);
                                        if (params != null) {
                                            String fileId = params.getFileId();
                                            if (!TextUtils.isEmpty(fileId)) {
                                                ImageInfo info = new ImageInfo();
                                                info.idOnServer = fileId;
                                                info.fileId = fileId;
                                                info.msgId = msg.msgId;
                                                info.ext = "jpg";
                                                info.hideShouCang = true;
                                                info.setGroupId(groupId);
                                                info.fromServer = 1;
                                                try {
                                                    // A missing or non-numeric expireDate in the URL
                                                    // leaves the default expireDate; requireNonNull
                                                    // turns absence into an exception that the catch
                                                    // swallows.
                                                    String expireDate = params.getParams().get("expireDate");
                                                    Objects.requireNonNull(expireDate);
                                                    info.expireDate = Long.valueOf(expireDate);
                                                } catch (Exception e) {
                                                }

                                                out.add(info);
                                                // A stream message can hold several images, so a
                                                // match needs both the msgId and the clicked fileId.
                                                if (TextUtils.equals(msgId, streamMsgEntity.msgId) &&
                                                    TextUtils.equals(fileId, imageFileId)) {
                                                    index = out.size() - 1;
                                                }
                                            }
                                        }
                                    }
                            }
                        }
                    }
                }
            } else if (msg.msgType == 23 ||
                    !TextUtils.isEmpty(msg.msgEdit)) {
                // Type 23 messages and any edited message are read as text with mark blocks; each
                // "image" block adds one entry.
                TextMsgEntity textMsg = new TextMsgEntity(msg);
                List<MarkBlock> markBlocks = textMsg.markBlocks;
                if (markBlocks != null) {
                    for (MarkBlock markBlock : markBlocks) {
                        if (markBlock != null && "image".equals(markBlock.getType())) {
                            String imageId = markBlock.getData();
                            ImageInfo info = new ImageInfo();
                            info.idOnServer = imageId;
                            info.fileId = imageId;
                            info.msgId = msg.msgId;
                            info.ext = "jpg";
                            info.setGroupId(groupId);
                            info.fromServer = 1;
                            info.expireDate = textMsg.expireDate;
                            out.add(info);

                            // As with stream messages, the match needs both msgId and image id.
                            if (TextUtils.equals(msgId, textMsg.msgId) &&
                                    TextUtils.equals(imageFileId, imageId)) {
                                index = out.size() - 1;
                            }
                        }
                    }
                }
            }
        }

        return index;
    }

    /**
     * Does nothing for a null message. Original-size emoji open their own preview before the
     * permission check, so they are shown even when the gallery path would be refused.
     */
    public static void openImagePreview(final Activity activity,
                                        final RecMessageItem msg, final String imageFileId,
                                        final boolean isJob, final String groupId, final String from) {
        if (msg == null) return;

        if (msg instanceof FileMsgEntity && ((FileMsgEntity) msg).isOriginalEmoji()) {
            SensorsManager.MessageClick.trackMessageClick("表情", "");
            // 加载原图
            final Intent intent = new Intent(activity, OriginalImgPreviewActivity.class);
            intent.putExtra("RecMessageItem", msg);
            activity.startActivity(intent);
            return;
        }

        if (!ImUtils.isFromXtOrBotMessage(msg)) {
            ChatDialogUtils.showNoPermissionGuide(activity, FlutterMultiLangModel.getFormattedText("image_no_permission", null));
            return;
        }

        // The gallery opens later, only after the background query and only if the clicked image
        // is found.
        loadAndShowImages(activity, msg, imageFileId, isJob, groupId, from);
    }


    /**
     * Any exception from starting the gallery is logged and swallowed, so a bad list never crashes
     * the caller.
     */
    private static void startImageGalleryActivity(Activity activity, ArrayList<ImageInfo> imageInfos, int position,
                                                  RecMessageItem msg, boolean isJob, String groupId, String from) {
        try {
            MultiImagesFrameActivity.actionShowImageGalleryFromChat(activity, groupId, imageInfos, position, false, from,
                    MessageConstant.getSendTypeText(msg.msgType, msg.ftype),
                    "messageclick", isJob);
        } catch (Exception e) {
            YZJLog.errorWithException("TAG", e);
        }
    }

    /**
     * Builds the neighbor window off the main thread, on the database executor, because the
     * queries hit the message cache.
     */
    private static void loadAndShowImages(Activity activity, RecMessageItem msg, String fileId,
                                          boolean isJob, String groupId, String from) {
        final long t0 = System.currentTimeMillis();
        YZJLog.debug("ChatHelper", "会话：realGoPictureView");
        RxUtils.runAsync(activity, OCDThreadUtils.INSTANCE.getDbExecutorService(), new Runnable() {
            @Override
            public void run() {
                List<RecMessageItem> upRawList = null;//往上查询
                List<RecMessageItem> downRawList = null;//往下查询
                List<RecMessageItem> result = new ArrayList<>();
                // Without a groupId or sendTime no neighbors are queried, and the gallery shows
                // only images from the clicked message.
                if (!TextUtils.isEmpty(msg.groupId) && !TextUtils.isEmpty(msg.sendTime)) {
                    upRawList = MsgCacheItem.queryImageMsgsBeforeTime(msg.groupId, msg.sendTime, 24);
                    downRawList = MsgCacheItem.queryImageMsgsAfterTime(msg.groupId, msg.sendTime, 25);
                }
                if (upRawList != null) {
                    // Plain FileMsgEntity rows are removed from both query results before merging;
                    // the clicked message itself is always kept.
                    removeFileMsgEntities(upRawList);
                    // The earlier rows are reversed before the clicked message is appended, so
                    // they come first in the merged list.
                    Collections.reverse(upRawList);
                    result.addAll(upRawList);
                }
                result.add(msg);
                if (downRawList != null) {
                    removeFileMsgEntities(downRawList);
                    result.addAll(downRawList);
                }

                final ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                final int position = collectImagesAndGetIndex(msg.msgId, fileId, result, imageInfos);

                YZJLog.debug("ChatHelper", "会话：realGoPictureView position: " + position + ", time = " + (System.currentTimeMillis() - t0));

                // If the clicked image is not in the collected list, nothing opens.
                if (position == -1) {
                    return;
                }

                // When the activity is finishing, the start is posted through the shared
                // main-thread handler instead of runOnUiThread; both paths still call
                // startImageGalleryActivity.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startImageGalleryActivity(activity, imageInfos, position, msg, isJob, groupId, from);
                        }
                    });
                } else {
                    HandlerUtil.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            startImageGalleryActivity(activity, imageInfos, position, msg, isJob, groupId, from);
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes items whose runtime class is exactly FileMsgEntity; subclasses stay. The index moves
     * only when nothing was removed, so adjacent matches are all caught. For example, with [File,
     * File, Text], i stays 0 while two removals happen, then advances past Text.
     */
    private static void removeFileMsgEntities(List<RecMessageItem> raws) {
        int i = 0;
        while (i < raws.size()) {
            RecMessageItem item = raws.get(i);
            if (item.getClass().getName().equals(FileMsgEntity.class.getName())) {
                raws.remove(i);
            } else {
                i++;
            }
        }
    }
}
