/*
 * Sends chat messages, routing each to a direct send queue (MsgSender) or an upload queue
 * (FileUploader) depending on whether it carries a file to upload. A singleton holds listeners
 * that are told before and after a send. The default listener, registered in the constructor,
 * caches the message before a send on the DB executor. After a send it updates the cache, raises a
 * failure notification, posts SendMsgEvent on two buses and records unread counts. Compression and
 * upload progress go out as local broadcasts on UPLOAD_PROGRESS_ACTION.
 */
package com.galvonex.im.msg;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.im.chat.event.SendMsgEvent;
import com.galvonex.im.client.CompatibleUtils;
import com.galvonex.im.push.LocalMessageNotificationUtil;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.utils.DateUtilsFollowLocale;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgManager {

    /**
     * Extras: type 1 carries compress_succ, type 2 carries progress, and both carry msg_id.
     */
    public static final String UPLOAD_PROGRESS_ACTION = "com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION";
    /**
     * Created on the first addSendListener call; the notify methods do nothing while it is null.
     */
    private List<ISendListener> listeners;


    private SendMsgManager() {
        addSendListener(new ISendListener() {
            @Override
            public void onBeforeSend(final SendMessageItem sendMessageItem) {
                OCDThreadUtils.INSTANCE.getDbExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        CacheMsgManager.cacheBeforeSend(sendMessageItem);
                    }
                });
            }

            @Override
            public void onAfterSend(final SendResult sendResult) {
                // The steps run in order on the DB executor: convert, notify on failure, update
                // the cache, then post events. Subscribers therefore see the event after the cache
                // has been updated.
                OCDThreadUtils.INSTANCE.getDbExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        YZJLog.debug("yzj-im", "SendMsgManager afterSendMsg start, thread name = " +
                                Thread
                                        .currentThread().getName());
                        SendResponse response = CompatibleUtils.toSendResponse(sendResult);
                        // A failed send raises a local notification for the group, except when the
                        // message type is 9 or the group id is empty.
                        if (!sendResult.isSuccess()) {
                            SendMessageItem item = CompatibleUtils.toSendMessageItem(sendResult.getYunMessage());
                            if (item != null && item.msgType != 9
                                    && !TextUtils.isEmpty(sendResult.getGroupId())) {
                                LocalMessageNotificationUtil.showSendFailedNotification(sendResult.getGroupId());
                            }
                        }

                        CacheMsgManager.cacheAfterSend(response,
                                CompatibleUtils.toSendMessageItem(sendResult.getYunMessage()));

                        // The same event goes to BusProvider and to the EventBus default bus, so
                        // subscribers on either receive it.
                        BusProvider.post(new SendMsgEvent(response));
                        EventBus.getDefault().post(new SendMsgEvent(response));

                        // Unread counts are recorded only for successful sends that have a group
                        // id.
                        if (sendResult.isSuccess() && !TextUtils.isEmpty(sendResult.getGroupId())) {
                            MsgUnreadCacheItem.handleNewMsgUnreadData(sendResult.getGroupId(), sendResult.getMsgId(),
                                    sendResult
                                    .getUnreadUserCount());
                        }

                        YZJLog.debug("yzj-im", "SendMsgManager afterSendMsg end");
                    }
                });
            }
        });


    }

    /**
     * True when the file exists and is at most 10 MiB (1024 * 1024 * 10 = 10,485,760 bytes). A
     * missing file or any exception, such as one from a null path, gives false.
     */
    private boolean isFileWithinLimit(BMediaFile bMediaFile) {
        try {
            File file = new File(bMediaFile.getPath());
            if (file != null && file.exists() && file.length() <= 1024 * 1024 * 10) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Clears the upload queue, then the send queue, then the cached sending state; it is called
     * only from stopAllSending, on the DB executor.
     */
    private static void cancelAllSending() {
        FileUploader.INSTANCE.clear();
        MsgSender.INSTANCE.clear();
        MsgCacheItem.cancelAllSending();
    }

    private static void cacheSendingItem(final SendMessageItem sendMessageItem) throws Exception {
        CacheMsgManager.cacheBeforeSend(sendMessageItem);
    }

    /**
     * Broadcasts a successful compress result for the message before handing it to FileUploader.
     */
    private void uploadItem(final SendMessageItem sendMessageItem) throws Exception {
        sendCompressResult(true, sendMessageItem.msgId);
        FileUploader.INSTANCE.add(sendMessageItem);
    }

    /**
     * Goes through cacheThenUpload, the same step as the non-compress video branch.
     */
    private void compressVideoAndSend(final String path,
                                      final SendMessageItem sendMessageItemCache,
                                      final SendMessageItem sendMessageItem) {
        cacheThenUpload("360x640", path, sendMessageItemCache, sendMessageItem);
    }

    /**
     * Runs on the default Rx scheduler. The cache copy is written before the original item is
     * queued for upload, so the message is in the cache first. An exception from caching skips the
     * upload.
     */
    private void cacheThenUpload(String resolution, String path,
                                 final SendMessageItem sendMessageItemCache,
                                 final SendMessageItem sendMessageItem) {
        RxTask.ofDefault().fromAction(() -> {
            cacheSendingItem(sendMessageItemCache);
            uploadItem(sendMessageItem);
        }).subscribe();
    }

    /**
     * Type 1 broadcast: compress_succ tells listeners the compression outcome for msg_id.
     */
    private void sendCompressResult(boolean isSuccess, String msgId) {
        Intent intent = new Intent(UPLOAD_PROGRESS_ACTION);
        intent.putExtra("type", 1);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("compress_succ", isSuccess);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast
                (intent);
    }

    /**
     * Duplicates are kept, and each registered listener is notified.
     */
    public void addSendListener(ISendListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }

    /**
     * Type 2 broadcast with the upload progress for msgId, on the same action as compress results.
     */
    public void sendUploadProgress(String msgId, int progress) {
        Intent intent = new Intent(UPLOAD_PROGRESS_ACTION);
        intent.putExtra("type", 2);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast
                (intent);
    }

    /**
     * Returns at once; the cancelling runs on the DB executor.
     */
    public void stopAllSending() {
        OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> cancelAllSending());
    }

    /**
     * Lazy holder: the instance and its default listener are created on the first call.
     */
    public static SendMsgManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Told before a message is sent and after the result comes back.
     */
    public interface ISendListener {
        void onBeforeSend(SendMessageItem sendMessageItem);

        void onAfterSend(SendResult sendResult);
    }

    /**
     * Calls every listener in registration order on the caller's thread.
     */
    void notifyAfterSend(SendResult sendResult) {
        if (listeners == null) {
            return;
        }
        for (ISendListener listener : listeners) {
            listener.onAfterSend(sendResult);
        }
    }

    void notifyBeforeSend(SendMessageItem item) {
        if (listeners == null) {
            return;
        }
        for (ISendListener listener : listeners) {
            listener.onBeforeSend(item);
        }
    }

    /**
     * Routes one message; nothing happens for null, or when publicId, groupId and toUserId are all
     * empty. Messages that need upload go to FileUploader, unless param JSON already has a
     * file_id, in which case they go to MsgSender. Videos flagged for compression go through
     * cacheThenUpload, and everything else goes to MsgSender. Synchronized, so concurrent calls
     * are routed one at a time.
     */
    public synchronized void sendMessage(final SendMessageItem sendMessageItem) {
        if (sendMessageItem == null || (TextUtils.isEmpty(sendMessageItem.publicId)
                && TextUtils.isEmpty(sendMessageItem.groupId)
                && TextUtils
                .isEmpty(sendMessageItem.toUserId))) {
            return;
        }
        if (TextUtils.isEmpty(sendMessageItem.sendTime)) {
            // A missing send time is filled from the server clock rather than the device clock.
            sendMessageItem.sendTime = TimeUtil.formatDateTime(NetWorkManager.getInstance().getServerTime());
        }
        // Most branches queue this copy; the original is handed to uploadItem only on the
        // compression path, after the copy is cached.
        final SendMessageItem sendMessageItemCache = SendMessageItem.copy(sendMessageItem);
        if (sendMessageItemCache.isNeedUpload()) { // 上传
            if (!TextUtils.isEmpty(sendMessageItem.param)) {
                try {
                    JSONObject jsonObject = new JSONObject(sendMessageItem.param);
                    // A non-empty file_id skips the upload queue and sends the copy directly;
                    // invalid JSON falls through to the upload path.
                    if (!TextUtils.isEmpty(jsonObject.optString("file_id"))) {
                        MsgSender.INSTANCE.add(sendMessageItemCache);
                        return;
                    }
                } catch (JSONException ignored) {
                }
            }

            if (sendMessageItemCache.isVideo
                    && sendMessageItemCache.getBundle().containsKey("extra_media_item")) {
                // 压缩视频的case
                BMediaFile bMediaFile = (BMediaFile) sendMessageItemCache.getBundle().getSerializable
                        ("extra_media_item");
                // Both flags default to false when absent.
                boolean needCompress = sendMessageItemCache.getBundle()
                        .getBoolean("extra_video_need_compress", false);
                boolean selOrigin = sendMessageItemCache.getBundle().getBoolean
                        ("extra_video_sel_origin", false);
                // 需要进行压缩
                if (bMediaFile instanceof VideoFile && needCompress && !TextUtils.isEmpty(bMediaFile.getPath
                        ())) {
                    // Creates the temp video directory if it is missing.
                    String videoDir = YZJFileUtils.getVideoTempPath();
                    File file = new File(videoDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String outputPath = FilenameUtils.getName(bMediaFile.getPath());
                    if (TextUtils.isEmpty(outputPath)) {
                        SystemClock.currentThreadTimeMillis();
                    }
                    // Taken only when the original was selected, compression is enabled and
                    // isFileWithinLimit is false. Files that cannot be read also give false, so
                    // they take this branch too.
                    if (selOrigin && AppPrefs.isVideoCompressEnabled() && !isFileWithinLimit(bMediaFile)) {
                        compressVideoAndSend(bMediaFile.getPath(), sendMessageItemCache,
                                sendMessageItem);
                        return;
                    }
                    cacheThenUpload("360x640", bMediaFile.getPath(), sendMessageItemCache,
                            sendMessageItem);
                } else {
                    // A video without a compressible file goes straight to the upload queue.
                    FileUploader.INSTANCE.add(sendMessageItemCache);
                }
            } else { // 非视频，不进行压缩
                FileUploader.INSTANCE.add(sendMessageItemCache);
            }
        } else {
            MsgSender.INSTANCE.add(sendMessageItemCache);
        }
    }

    /**
     * Class initialization builds the single instance on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final SendMsgManager instance = new SendMsgManager();

        static SendMsgManager getInstance() {
            return instance;
        }
    }

}
