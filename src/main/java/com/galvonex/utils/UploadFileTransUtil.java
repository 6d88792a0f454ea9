/*
 * Builds file-transfer log requests from an image, a sent or received message, or a file record,
 * and sends each through NetManager.executeSync from a task that RxUtils.subscribeOnService runs
 * on the slow HTTP executor. Only image reports made with oldSize 2 are kept on failure:
 * saveUploadFailedData stores them in AppPrefs under one key as a JSON array of single-key
 * objects, each mapping "fileId_uploadTime" to the request parameters serialized as a JSON string.
 * reloadUploadFailedData replays every stored entry, and reuploadFromMap calls removeUploadFailed
 * with the same rebuilt key once the server reports success.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.eas.eclite.message.UploadFileTransRequest;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.camera.business.request.UploadVideoFileTransRequest;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

public class UploadFileTransUtil {

    private static final String JSON_KEY = "file_trans_upload_failed";
    private static final String LOG_TAG = "UploadFileTransUtil";

    /**
     * The upload runs on the slow HTTP executor; type selects the list element and oldSize becomes
     * the request type.
     */
    public static void uploadImageLog(int type, List<ImageInfo> list, int oldSize, String imgActivity) {
        RxUtils.subscribeOnService((ObservableEmitter<Object> emitter) -> uploadImages(list, type, oldSize, imgActivity, emitter), OCDThreadUtils.INSTANCE.getHttpSlowExecutorService());
    }

    private static void uploadImages(List<ImageInfo> list, int type, int oldSize, String imgActivity, ObservableEmitter<Object> emitter) throws Exception {
        if (list == null || list.size() <= 0) {
            return;
        }
        // type is used as the list index, so it must lie in [0, size).
        ImageInfo imageInfo = list.get(type);
        if (imageInfo == null) {
            return;
        }
        UploadFileTransRequest request = new UploadFileTransRequest(null);
        request.setFileId(imageInfo.idOnServer);
        request.setFileName(getFileName(imageInfo));
        // A negative size is reported as "0".
        request.setFileSize(String.valueOf(imageInfo.mSize >= 0 ? imageInfo.mSize : 0));
        request.setFileSrcPath(imageInfo.mUrl);
        request.setGroupId(imageInfo.groupId);
        request.setMessageId(getMessageId(imageInfo));
        request.setType(oldSize);
        request.setUploadTime(String.valueOf(System.currentTimeMillis()));
        request.setFileBackupAdd(imageInfo.mUrl);
        request.setBusinessFileSrcPath(imgActivity);
        request.setIp(SensorsTrackUtil.getPublicIp());
        request.setBusinessFileDestPath("");
        Response response = NetManager.getInstance().executeSync(request);
        // Success needs a non-null response flagged successful with a non-null result; anything
        // else counts as failure.
        if (response != null && response.isSuccess() && response.getResult() != null) {
            YZJLog.debug(LOG_TAG, "requestUploadFileLog result:" + response.getResult());
        } else {
            // fileid_uploadtime
            if (oldSize == 2) {
                // The key is rebuilt from the request's own params map so it matches what
                // reuploadFromMap derives from the stored copy, e.g. fileId "abc" and uploadTime
                // "123" give "abc_123".
                saveUploadFailedData(request.getParams().get("fileId") + "_" + request.getParams().get("uploadTime"), request.getParams());
            }
            YZJLog.error(LOG_TAG, "requestUploadFileLog error");
        }
    }

    /**
     * @Description save failed data
     */
    public static void saveUploadFailedData(String key, Map<String, String> bean) {
        /*
        [
            {
                $key_in_one_bean_item: $jsonDataOnlyForBeanItem,
                $key_in_one_bean_item2: $jsonDataOnlyForBeanItem2
            },
            {
                $key_in_one_bean_item: $jsonDataOnlyForBeanItem,
                $key_in_one_bean_item2: $jsonDataOnlyForBeanItem2
            }
        ]
        */
        try {
            JSONArray originJson;
            String jsonStr = AppPrefs.getInstance().getString(JSON_KEY);
            // A missing, blank or non-array value starts a new empty array, so whatever was stored
            // is replaced by the write below.
            if (jsonStr == null || jsonStr.trim().isEmpty() || !jsonStr.startsWith("["))
                originJson = new JSONArray();
            else
                originJson = new JSONArray(jsonStr);

            JSONObject jsonObject = new JSONObject();
            // The bean is stored as a JSON string value, not a nested object, which is why
            // reloadUploadFailedData reads it with getString and parses it again with Gson.
            jsonObject.put(key, GsonUtils.toJson(bean));

            boolean exist = false;
            //check exist
            for (int i = 0; i < originJson.length(); i++) {
                JSONObject object = originJson.getJSONObject(i);
                if (object.has(key)) {
                    //cover
                    object.put(key, jsonObject.get(key));
                    exist = true;
                    break;
                }
            }
            if (!exist)
                originJson.put(jsonObject);
            YZJLog.debug(LOG_TAG, "saveUploadFailedData#originJson:" + originJson + ",jsonObject:" + jsonObject + ",key:" + key);
            AppPrefs.getInstance().putString(JSON_KEY, originJson.toString());
        } catch (Exception e) {
            // Any JSON or preference error is only logged, and nothing is written.
            YZJLog.debug(LOG_TAG, "saveUploadFailedData#error:" + e.getMessage());
        }
    }

    private static void reuploadFailed(Map<String, String> bean) {
        // Schedules reuploadFromMap for one stored entry on the slow HTTP executor.
        RxUtils.subscribeOnService(emitter -> reuploadFromMap(bean, emitter), OCDThreadUtils.INSTANCE.getHttpSlowExecutorService());
    }

    /**
     * type is passed through as the request type; failures are only logged and never stored for
     * retry, as with uploadRecMessageLog and uploadKdFileLog.
     */
    public static void uploadSendMessageLog(SendMessageItem item, int type) {
        RxUtils.subscribeOnService(emitter -> uploadSendMessage(item, type, emitter), OCDThreadUtils.INSTANCE.getHttpSlowExecutorService());
    }

    public static void uploadRecMessageLog(RecMessageItem item) {
        RxUtils.subscribeOnService(emitter -> uploadRecMessage(item, emitter), OCDThreadUtils.INSTANCE.getHttpSlowExecutorService());
    }

    private static void uploadRecMessage(RecMessageItem item, ObservableEmitter<Object> emitter) throws Exception {
        UploadFileTransRequest request = new UploadFileTransRequest(item, null);
        // Received messages are always reported with type 4.
        request.setType(4);
        request.setUploadTime(String.valueOf(System.currentTimeMillis()));
        request.setBusinessFileSrcPath("");
        request.setIp(SensorsTrackUtil.getPublicIp());
        request.setBusinessFileDestPath("");
        Response response = NetManager.getInstance().executeSync(request);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            YZJLog.debug(LOG_TAG, "requestUploadFileLog result:" + response.getResult());
        } else {
            YZJLog.error(LOG_TAG, "requestUploadFileLog error");
        }
    }

    private static void uploadSendMessage(SendMessageItem item, int type, ObservableEmitter<Object> emitter) throws Exception {
        UploadFileTransRequest request = new UploadFileTransRequest(item, null);
        request.setType(type);
        request.setUploadTime(String.valueOf(System.currentTimeMillis()));
        request.setBusinessFileSrcPath("");
        request.setIp(SensorsTrackUtil.getPublicIp());
        request.setBusinessFileDestPath("");
        Response response = NetManager.getInstance().executeSync(request);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            YZJLog.debug(LOG_TAG, "requestUploadFileLog result:" + response.getResult());
        } else {
            YZJLog.error(LOG_TAG, "requestUploadFileLog error");
        }
    }

    public static void uploadKdFileLog(KdFileInfo kdFileInfo) {
        RxUtils.subscribeOnService((ObservableEmitter<Object> emitter) -> uploadKdFile(kdFileInfo, emitter), OCDThreadUtils.INSTANCE.getHttpSlowExecutorService());
    }

    private static void uploadKdFile(KdFileInfo kdFileInfo, ObservableEmitter<Object> emitter) throws Exception {
        // A null record sends nothing; otherwise fields come from the record and the type is fixed
        // at 3.
        if (kdFileInfo == null) {
            return;
        }
        UploadFileTransRequest request = new UploadFileTransRequest(null);
        request.setFileId(kdFileInfo.getFileId());
        request.setFileName(kdFileInfo.getFileName());
        request.setFileSize(String.valueOf(kdFileInfo.getFileLength()));
        request.setFileSrcPath(kdFileInfo.getPreviewUrl());
        request.setGroupId(kdFileInfo.getGroupId());
        request.setMessageId(kdFileInfo.getMsgId());
        request.setType(3);
        request.setUploadTime(String.valueOf(System.currentTimeMillis()));
        request.setBusinessFileSrcPath("");
        request.setIp(SensorsTrackUtil.getPublicIp());
        request.setBusinessFileDestPath("");
        Response response = NetManager.getInstance().executeSync(request);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            YZJLog.debug(LOG_TAG, "requestUploadFileLog result:" + response.getResult());
        } else {
            YZJLog.error(LOG_TAG, "requestUploadFileLog error");
        }
    }


    /**
     * @Description reupload failed data
     */
    public static void reloadUploadFailedData() {
        try {
            JSONArray originJson;
            String jsonStr = AppPrefs.getInstance().getString(JSON_KEY);
            // Nothing stored means nothing to replay; a value that is not a JSON array throws and
            // is only logged.
            if (TextUtils.isEmpty(jsonStr)) {
                YZJLog.debug(LOG_TAG, "reloadUploadFailedData#json is empty");
                return;
            }
            originJson = new JSONArray(jsonStr);

            YZJLog.debug(LOG_TAG, "reloadUploadFailedData#originJson:" + originJson);

            for (int i = 0; i < originJson.length(); i++) {
                JSONObject jsonObject = originJson.getJSONObject(i);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    //Each item holds a single key, only the first one is used
                    String key = (String) iterator.next();
                    Map<String, String> bean = GsonUtils.fromJsonWithType(jsonObject.getString(key), new TypeToken<HashMap<String, String>>() {

                    });
                    // Entries stay stored until their replay succeeds, so calling this again
                    // before earlier replays finish schedules the same entries again.
                    reuploadFailed(bean);
                    break;
                }
            }
        } catch (Exception e) {
            // A malformed element stops the loop; entries before it were already scheduled.
            YZJLog.debug(LOG_TAG, "reloadUploadFailedData#error:" + e.getMessage());
        }
    }

    private static void reuploadFromMap(Map<String, String> bean, ObservableEmitter<Object> emitter) throws Exception {
        String isVideo = bean.get("isVideo");
        // Same "fileId_uploadTime" form that uploadImages used when saving, so a successful replay
        // removes exactly that entry.
        String key = bean.get("fileId") + "_" + bean.get("uploadTime");
        // Entries with isVideo "true" are rebuilt field by field into a video request; the type
        // falls back to 2 when missing or not a number, so "x" gives 2.
        if ("true".equals(isVideo)) {
            UploadVideoFileTransRequest request = new UploadVideoFileTransRequest(null);
            request.setFileId(bean.get("fileId"));
            request.setFileName(bean.get("fileName"));
            request.setFileSize(bean.get("fileSize"));
            request.setFileSrcPath(bean.get("fileSrcPath"));
            request.setGroupId(bean.get("groupId"));
            request.setMessageId(bean.get("messageId"));
            String type = bean.get("type");
            if (!TextUtils.isEmpty(type)) {
                try {
                    request.setType(Integer.parseInt(type));
                } catch (NumberFormatException e) {
                    request.setType(2);
                }
            } else
                request.setType(2);
            Response response = NetManager.getInstance().executeSync(request);
            if (response != null && response.isSuccess() && response.getResult() != null) {
                YZJLog.debug(LOG_TAG, "视频重新上报成功 result:" + response.getResult());
                removeUploadFailed(key);
            } else {
                YZJLog.error(LOG_TAG, "视频重新上报失败");
            }
        } else {
            // Other entries send the whole stored map as the request parameters; on failure the
            // entry stays for the next reload, with no log line.
            UploadFileTransRequest request = new UploadFileTransRequest(null);
            request.setOriginMap(bean);
            Response response = NetManager.getInstance().executeSync(request);
            if (response != null && response.isSuccess() && response.getResult() != null) {
                YZJLog.debug(LOG_TAG, "requestUploadFileLog result:" + response.getResult());
                removeUploadFailed(key);
            }
        }
    }

    /**
     * Rewrites the stored array without every object that has the key, so duplicates go too; the
     * array is written back even when nothing matched, and errors are only logged.
     */
    public static void removeUploadFailed(String key) {
        try {
            JSONArray originJson;
            String jsonStr = AppPrefs.getInstance().getString(JSON_KEY);
            if (TextUtils.isEmpty(jsonStr)) {
                YZJLog.debug(LOG_TAG, "clearUploadFailedData#json is empty");
                return;
            }
            originJson = new JSONArray(jsonStr);
            JSONArray data = new JSONArray();
            for (int i = 0; i < originJson.length(); i++) {
                JSONObject jsonObject = originJson.getJSONObject(i);
                if (!jsonObject.has(key)) {
                    data.put(jsonObject);
                }
            }
            YZJLog.debug(LOG_TAG, "clearUploadFailedData#data:" + data + ",key:" + key + ",originJson:" + jsonStr);
            AppPrefs.getInstance().putString(JSON_KEY, data.toString());
        } catch (Exception e) {
            YZJLog.debug(LOG_TAG, "clearUploadFailedData#error:" + e.getMessage());
        }
    }

    /**
     * Falls back to idOnServer when msgId is empty, returning whatever it holds.
     */
    public static String getMessageId(ImageInfo imageInfo) {
        String messageId = imageInfo.msgId;
        if (TextUtils.isEmpty(messageId)) {
            messageId = imageInfo.idOnServer;
        }
        return messageId;
    }

    /**
     * Uses fileName when present, else the text after the last "/" of localPath, so "/a/b/c.jpg"
     * gives "c.jpg". The extension, taken from ext, from the text after the last "." of localPath,
     * or "png", is used only when no name is found, giving "图片.png" with nothing set.
     */
    public static String getFileName(ImageInfo imageInfo) {
        String fileName = imageInfo.fileName;
        String ext = imageInfo.ext;
        String localPath = "";
        if (TextUtils.isEmpty(fileName)) {
            localPath = imageInfo.localPath;
            if (!TextUtils.isEmpty(localPath)) {
                fileName = localPath.substring(localPath.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(ext)) {
                    ext = localPath.substring(localPath.lastIndexOf(".") + 1);
                }
            }
        }
        if (TextUtils.isEmpty(ext)) {
            ext = "png";
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "图片." + ext;
        }
        return fileName;
    }

    /**
     * Returns the text after the last "/", or an empty string when the path is empty or has no
     * slash; "a/b/" also gives an empty string.
     */
    public static String getFileNameFromPath(String fileSrcPath) {
        String fileName = "";
        if (!TextUtils.isEmpty(fileSrcPath) && fileSrcPath.contains("/")) {
            int index = fileSrcPath.lastIndexOf("/");
            fileName = fileSrcPath.substring(index + 1);
        }
        return fileName;
    }
}
