/*
 * Runs a single background thread that uploads local files for file, image and video messages,
 * then passes the resulting messages to SendMsgThread. run takes each queued item, collects its
 * local paths, and uploadFiles runs a SendShareLocalFileRequest synchronously on this thread.
 * Upload progress goes to SendMsgManager.sendUploadProgress. For non-video items, each returned
 * file becomes a message through buildFileMessage. For videos, the video and preview entries are
 * combined into one message. Upload errors are reported as a failed SendResult through
 * notifyAfterSend.
 */
package com.galvonex.im.msg;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ocrm.im.R;
import com.melvenix.android.util.VerifyTools;
import com.galvonex.im.client.CompatibleUtils;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.UploadFileTransUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileThread extends Thread {
    private AtomicBoolean running = new AtomicBoolean(true);
    private BlockingQueue<SendMessageItem> queue = new LinkedBlockingQueue<>();

    private UploadFileThread() {
        start();
    }

    private static class InstanceHolder {
        private static final UploadFileThread INSTANCE = new UploadFileThread();

        static UploadFileThread getInstance() {
            return INSTANCE;
        }
    }

    public static UploadFileThread getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean enqueue(SendMessageItem item) {
        if (queue == null) {
            return false;
        }
        // 图片类型(4)按文件类型(8)上传
        item.msgType = item.msgType == 4 ? 8
                : item.msgType;
        // Listeners are notified with the already rewritten type, and SendMsgThread.enqueue later
        // notifies again for each file message built from this item.
        SendMsgManager.getInstance().notifyBeforeSend(item);
        return queue.add(item);
    }

    public void clearQueue() {
        if (queue != null) {
            queue.clear();
        }
    }

    /**
     * Returns a copy of sendItem carrying the uploaded file's data. The passed item is read but
     * not changed. Example: "Photo.PNG" on a non-traceless item gives ext "png". If VerifyTools
     * accepts that extension, ftype defaults to 1 and the picture text is used when the original
     * content is empty. "report.pdf" gives ftype 0, content formatted with the name, and
     * unreadMonitor "1". Either way the result is sent as type 8. On JSONException, the copy is
     * returned with whatever fields were set before the failure.
     */
    private SendMessageItem buildFileMessage(KdFileInfo kdFileInfo, SendMessageItem sendItem) {
        if (kdFileInfo == null) {
            return null;
        }

        SendMessageItem itemCopy = null;
        SendMessageItem item = null;
        if (sendItem == null) {
            itemCopy = new SendMessageItem();
            item = new SendMessageItem();
        } else {
            itemCopy = SendMessageItem.copy(sendItem);
            item = sendItem;
        }

        try {
            final JSONObject param;
            if (itemCopy.param != null) {
                param = new JSONObject(itemCopy.param);
            } else {
                param = new JSONObject();
            }

            final String extension =
                    FilenameUtils.getExtension(kdFileInfo.getFileName());
            final String fileFormat = TextUtils.isEmpty(extension) ? "" : extension.toLowerCase();

            // Traceless items skip image detection and keep the copied msgType, which enqueue has
            // already turned from 4 into 8, so they take the plain file branch.
            if(!item.traceless) {
                if (VerifyTools.isImageExtension(fileFormat)) {
                    itemCopy.msgType = 4;
                }
            }

            String fileName = kdFileInfo.getFileName();

            param.put("ext", fileFormat);

            // size is stored as a decimal string, not a number.
            param.put("size", kdFileInfo.getFileLength() + "");
            param.put("file_id", kdFileInfo.getFileId());

            param.put("isEncrypted",kdFileInfo.isEncrypted());

            if (itemCopy.msgType == 4) {
                // optString yields "" for a missing key, so only an absent or empty ftype is
                // replaced and a value preset by the sender is kept.
                if (TextUtils.isEmpty(param.optString("ftype"))) {
                    param.put("ftype", 1);
                }

                if (TextUtils.isEmpty(fileFormat)) {
                    param.put("ext", "jpg");
                    param.put("name", fileName);
                } else {
                    param.put("ext", fileFormat);
                    param.put("name", fileName);
                }

                // The emptiness test reads the original item, while the default text is written to
                // the copy.
                if (TextUtils.isEmpty(item.content)) {
                    itemCopy.content = getString2(R.string.pic_content);
                }

            } else {
                param.put("ftype", 0);
                // The file branch always overwrites content, unlike the image branch, which keeps
                // non-empty content.
                itemCopy.content = String.format(getString2(R.string.file_name), fileName);
                param.put("name", fileName);
                param.put("unreadMonitor", "1");
            }

            // The image or file distinction survives only in ftype, because every built message is
            // sent as type 8.
            itemCopy.msgType = 8;
            itemCopy.groupId = item.groupId;

            if (fileName != null) {
                // msgLen equals the name's character count, e.g. "a.pdf" gives 5.
                itemCopy.msgLen = Integer.parseInt(fileName.length() + "");
            }
            itemCopy.param = param.toString();
        } catch (JSONException e) {
        }
        return itemCopy;
    }

    private void sendFileRequest(SendShareLocalFileRequest fileRequest, SendMessageItem sendItem) {
        if (sendItem != null && !TextUtils.isEmpty(sendItem.param)) {
            try {
                JSONObject paramObj = new JSONObject(sendItem.param);
                // optInt yields 0 when ftype is missing or not numeric, so such items keep the
                // request's default expiry.
                int type = paramObj.optInt("ftype");
                if (type == 1 || type == 2) {
                    // ftype 为 1 或 2 的文件设为永久有效
                    fileRequest.setExpires(-1);
                }
            } catch (JSONException e) {
            }
        }

        // executeSync blocks this thread, so uploads run one after another and later queue items
        // wait.
        Response<List<KdFileInfo>> r = NetManager.getInstance().executeSync(fileRequest);
        if (r != null && r.isSuccess() && r.getResult() != null) {
            List<KdFileInfo> listFileId = r.getResult();
            // Each returned file becomes its own message built from the same sendItem, so one
            // upload can produce several sends.
            for (KdFileInfo fileInfo : listFileId) {
                SendMessageItem msg= buildFileMessage(fileInfo, sendItem);
                SendMsgThread.getInstance().enqueue(msg);
                UploadFileTransUtil.uploadSendMessageLog(msg,1);
            }
        } else if (r != null && r.getError() != null) {
            SendResult sr = new SendResult();
            sr.setSuccess(false);
            sr.setYunMessage(CompatibleUtils.toYunMessage(sendItem));
            if (sendItem != null && !TextUtils.isEmpty(sendItem.groupId)) {
                sr.setGroupId(sendItem.groupId);
            }
            sr.setErrorMessage(r.getError().getErrorMessage());
            sr.setErrorCode(r.getError().getErrorCode());
            SendMsgManager.getInstance().notifyAfterSend(sr);
            YZJLog.error("im-upload", "response errorMsg = " + r.getError().getErrorMessage() +
                    ", code = " + r.getError().getErrorCode());
        }


    }

    private void uploadFiles(final SendMessageItem sendItem, List<String> filePathList) {
        // Captured as a final local so the progress listener can report against this message's id.
        final String msgId = sendItem.msgId;
        SendShareLocalFileRequest fileRequest = new SendShareLocalFileRequest(null);
        fileRequest.setParam(filePathList, false);
        fileRequest.setBizType("xuntong");
        //记录进度
        fileRequest.setProgressListener(new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final int progress) {
                SendMsgManager.getInstance().sendUploadProgress(msgId, progress);
            }
        });
        // Videos take a separate path because the server returns a preview entry alongside the
        // video.
        if (sendItem.isVideo) {
            uploadVideo(fileRequest, sendItem);
        } else {
            sendFileRequest(fileRequest, sendItem);
        }
    }

    /**
     * 上传视频返回的是视频和预览图的文件信息
     */
    private void uploadVideo(SendShareLocalFileRequest fileRequest, SendMessageItem sendItem) {
        // Video uploads set expiry 0 without looking at ftype in the sender's param.
        fileRequest.setExpires(0);
        Response<List<KdFileInfo>> r = NetManager.getInstance().executeSync(fileRequest);
        if (r != null && r.isSuccess() && r.getResult() != null) {
            List<KdFileInfo> listFileId = r.getResult();
            // At least two entries are needed: index 0 is the preview, index 1 the video. With
            // fewer, nothing is enqueued and nothing is reported.
            if (listFileId.size() > 1) {
                KdFileInfo idInfo = listFileId.get(1);
                SendMessageItem success = SendMessageItem.copy(sendItem);
                success.content = getString2(R.string.small_video_content);
                // param is rebuilt from scratch, so keys from the sender's param are dropped
                // except picWidth and picHeight copied below.
                JSONObject param = new JSONObject();
                try {
                    param.put("name", idInfo.getFileName());
                    // The extension is the text after the last dot with its case kept, e.g.
                    // "clip.final.MOV" gives "MOV". Names without a dot fall back to "mp4".
                    if (!TextUtils.isEmpty(idInfo.getFileName()) && idInfo.getFileName().contains(".")) {
                        try {
                            String[] tempStr = idInfo.getFileName().split("\\.");
                            param.put("ext", tempStr[tempStr.length - 1]);
                        } catch (Exception e) {
                            param.put("ext", "mp4");
                        }
                    } else {
                        param.put("ext", "mp4");
                    }
                    param.put("size", idInfo.getFileLength() + "");
                    param.put("file_id", idInfo.getFileId());
                    param.put("isEncrypted",idInfo.isEncrypted());

                    //设置预览图
                    param.put("previewId", listFileId.get(0).getFileId());

                    param.put("ftype", 3);
                    //视频宽高
                    Object[] objs = Utils.getJsonValues(sendItem.param, "picWidth", "picHeight");
                    // Dimensions are copied only when both values come back as Integer, and other
                    // numeric types are skipped.
                    if (objs != null && objs.length == 2 && objs[0] instanceof Integer
                            && objs[1] instanceof Integer) {
                        param.put("picWidth", objs[0]);
                        param.put("picHeight", objs[1]);
                    }
                    success.msgType = 8;
                    success.param = param.toString();
                } catch (JSONException e) {

                }
                UploadFileTransUtil.uploadSendMessageLog(success, 1);
                // Notification is off because UploadFileThread.enqueue already announced this
                // item. The log call above runs first.
                SendMsgThread.getInstance().enqueueItem(success, false);
            }
        } else if (r != null && r.getError() != null) {
            SendResult sendResult = new SendResult();
            sendResult.setSuccess(false);
            sendResult.setYunMessage(CompatibleUtils.toYunMessage(sendItem));
            sendResult.setErrorMessage(r.getError().getErrorMessage());
            sendResult.setErrorCode(r.getError().getErrorCode());
            // groupId is set on the result only when the item has a non-empty one.
            if (sendItem != null && !TextUtils.isEmpty(sendItem.groupId)) {
                sendResult.setGroupId(sendItem.groupId);
            }
            SendMsgManager.getInstance().notifyAfterSend(sendResult);
        }
    }

    @Override
    public void run() {
        super.run();
        while (running.get()) {
            try {
                SendMessageItem messageItem = queue.take();
                List<String> filePathList = new ArrayList<>();
                // Non-video items upload their single localPath, and videos upload the filePath
                // list as given, which holds the video and preview.
                if (!messageItem.isVideo) {
                    filePathList.add(messageItem.localPath);
                } else {
                    filePathList = messageItem.filePath;
                }
                uploadFiles(messageItem, filePathList);
            } catch (InterruptedException e) {
                YZJLog.error("im-upload", e.toString());
            } catch (Exception e) {
                YZJLog.error("im-upload", e.toString());
            }
        }
    }

    /**
     * Resolves string resources through the application context, so it needs no Activity and works
     * on this background thread.
     */
    public String getString2(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }
}
