/*
 * Checks with the server whether shared files still exist and are within their validity period,
 * then reports the outcome or shows a toast. checkFilesValidityInternal removes duplicate ids,
 * splits them into batches of 50, and sends one QueryFileExistRequest per batch through
 * queryFileExist. Each response is parsed in parseQueryResult, each entry is marked through
 * FileValidHelper.isFileNotValid, and the result is posted through HandlerUtil's handler. The
 * batch callbacks share a pending counter, an aggregate flag and a list of invalid ids, and the
 * final listener fires once after the last batch. RequestUpdateExpireListener parses the
 * expiry-update response into FileExpireData.
 */
package com.galvonex.oppobiz.file.validity;

import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.common.util.TimeUtil;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.RxUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileValidityDelegate {
    private static final String TAG = FileValidityDelegate.class.getSimpleName();

    /**
     * Callback for one query batch; data holds the parsed entries, or null when the response was
     * missing or not successful.
     */
    public interface OnQueryFileValid {
        void onResult(boolean success, List<FileServerInfo> data, boolean isNetWorkError, String error);
    }

    /**
     * Callback for the expiry update; data lists per-file outcomes on success, and isNetworkError
     * is true only when the request itself failed.
     */
    public interface OnUpdateFileExpire {
        void onExpireUpdated(boolean success, List<FileExpireData> data, boolean isNetworkError, String error);
    }

    private FileValidityDelegate() {
    }

    /**
     * 计算本次所有文件的有效性
     *
     * @param validCheckList 文件参数列表
     * @param onValid        计算后有效的文件回调
     */
    public static void checkFilesValid(final List<ValidCheckData> validCheckList, final Runnable onValid) {
        // Delegates to the asynchronous check and acts only on the aggregate result, ignoring the
        // list of invalid ids.
        FileValidityDelegate.checkFilesValidity(validCheckList, new SimpleValidAdapter() {

            @Override
            public void onValidityChecked(boolean allValid, List<String> invalidFiled) {
                if (allValid) {
                    if (onValid != null) {
                        onValid.run();
                    }
                } else {
                    // The toast wording depends on the size of the input list, duplicates and
                    // blank ids included, so two or more entries pick the plural message.
                    String textKey = (validCheckList != null && validCheckList.size() > 1 ?
                            "fm_some_files_not_exist"
                            : "fm_one_file_not_exist");
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                            FlutterMultiLangModel.getFormattedText(textKey,null));
                }
            }
        });
    }

    public static void checkFileValid(ValidCheckData data, final Runnable onValid) {
        // Single-file variant: it wraps data in a one-element list and uses the one-file message
        // on every failure.
        FileValidityDelegate.checkFilesValidity(Collections.singletonList(data), new SimpleValidAdapter() {

            @Override
            public void onValidityChecked(boolean allValid, List<String> invalidFiled) {
                if (allValid) {
                    if (onValid != null) {
                        onValid.run();
                    }
                } else {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                            FlutterMultiLangModel.getFormattedText("fm_one_file_not_exist",null));
                }
            }
        });
    }

    // 当前允许list为空；允许list大小为0
    static void onQueryResult(JSONObject json, OnQueryFileValid listener) {
        // Null json, including on the failure path, is passed through and reported as a null data
        // list.
        parseQueryResult(json, listener);
    }

    private static void notifyQueryListener(final OnQueryFileValid listener, final List<FileServerInfo> result) {
        // Without a listener nothing is posted.
        if (listener == null) {
            return;
        }
        // Results are delivered on HandlerUtil's handler instead of the network thread, so the
        // shared counters in checkFilesValidityInternal are updated from that handler's thread.
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown by the listener are logged so they do not escape into the
                // handler.
                try {
                    listener.onResult(true, result, false, null);
                } catch (Exception e) {
                    YZJLog.errorException(e);
                }
            }
        });
    }

    /**
     * 获取持有文件列表中无效的文件列表
     *
     * @param sourceFileList 查看详情返回的的文件数组
     * @return 持有列表里的无效文件的id列表
     */
    public static List<String> getInvalidFileIds(List<FileServerInfo> sourceFileList) {
        // Null or empty input returns null instead of an empty list; checkFilesValidityInternal
        // treats both as having no invalid files.
        if (AndroidUtils.isCollectionEmpty(sourceFileList)) {
            return null;
        }
        List<String> invalidFileIds = new ArrayList<>();

        for (FileServerInfo entity : sourceFileList) {
            // Entries whose isLocalFileValid flag is false are collected by id.
            if (!entity.isLocalFileValid()) {
                invalidFileIds.add(entity.getFileId());
            }
        }

        return invalidFileIds;
    }

    private static void parseQueryResult(JSONObject json, OnQueryFileValid listener) {
        // Any response without success set to true, including a null one, reports a null list.
        if (json != null && json.optBoolean("success")) {
            if (json.optBoolean("success")) {
                List<FileServerInfo> result = new ArrayList<>();
                JSONArray data = json.optJSONArray("data");
                // An empty or missing data array still reports an empty list.
                if ((data != null) && (data.length() > 0)) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);
                        // Each element is mapped through FileServerInfo.fromJson; fileId is then
                        // taken from the "_id" key, and the local flag is set by comparing the
                        // expiry date with server time.
                        FileServerInfo fileServerInfo = new FileServerInfo().fromJson(obj.toString());
                        fileServerInfo.setFileId(obj.optString("_id"));
                        boolean localValid = FileValidHelper.isFileNotValid(fileServerInfo.getExpireDate());
                        fileServerInfo.setLocalFileValid(localValid);
                        result.add(fileServerInfo);
                    }
                }
                notifyQueryListener(listener, result);
            } else {
                notifyQueryListener(listener, null);
            }
        } else {
            notifyQueryListener(listener, null);
        }
    }

    public static Disposable queryFileExist(List<Pair<String, String>> fileIds, final OnQueryFileValid listener,
                                     boolean sync) {
        // With no listener the request is neither built nor sent, and null is returned.
        if (listener == null) {
            return null;
        }
        final QueryFileExistRequest request = new QueryFileExistRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                onQueryResult(result, listener);
            }

            @Override
            protected void onFail(NetworkException ex) {
                onQueryResult(null, listener);
            }
        });
        request.setParams(fileIds);
        // Sync mode runs the request on the calling thread and returns null; the request's
        // listener carries the result.
        if (sync) {
            NetManager.getInstance().executeSync(request);
            return null;
        } else {
            // Async mode runs the request on the HTTP executor and hands the result to
            // onQueryResult; the returned Disposable lets the caller cancel the subscription.
            return RxUtils.subscribeOnService(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    JSONObject jsonObject = NetManager.getInstance().executeSync(request).getResult();
                    FileValidityDelegate.onQueryResult(jsonObject, listener);
                }
            }, OCDThreadUtils.INSTANCE.getHttpExecutorService());
        }
    }

    /**
     * 检测列表中文件的有效性
     *
     * @param validCheckList 文件参数列表
     * @param listener       检测结果回调
     */
    public static void checkFilesValidity(List<ValidCheckData> validCheckList, SimpleValidAdapter listener) {
        checkFilesValidityInternal(validCheckList, listener, false);
    }

    // isSync 为 true 时同步发起请求
    public static void checkFilesValidityInternal(List<ValidCheckData> validCheckList, SimpleValidAdapter listener, boolean isSync) {
        // No files at all counts as all valid, with a null invalid list.
        if (AndroidUtils.isCollectionEmpty(validCheckList)) {
            YZJLog.debug(TAG, "checkFileValidity failed: no file.");
            if (listener != null) {
                listener.onValidityChecked(true, null);
            }
            return;
        }

        // tempFile tracks ids already seen so each id is queried once; fileDetailList pairs each
        // id with its formatted upload time.
        final List<String> tempFile = new ArrayList<>();
        List<Pair<String, String>> fileDetailList = new ArrayList<>();
        List<String> invalidFiled = new ArrayList<>();
        // One-element arrays let the anonymous callbacks below update values shared with this
        // method.
        boolean result[] = new boolean[1];
        result[0] = true;
        for (ValidCheckData entity : validCheckList) {
            String fileId = entity.getFileId();
            // Entries with a null or empty id are skipped.
            if (TextUtils.isEmpty(fileId)) {
                continue;
            }

            YZJLog.debug(TAG, "innerCheckFileValidity check data=" + entity);

            // For a repeated id, only the first entry's upload time is sent.
            if (!tempFile.contains(fileId)) {
                tempFile.add(fileId);
                fileDetailList.add(new Pair<>(fileId, TimeUtil.formatTime(entity.getUploadTime())));
            }
        }

        // If every id was blank, no request is made and the listener gets true with an empty
        // invalid list.
        if (AndroidUtils.isCollectionEmpty(tempFile)) {
            // 不需要发送请求
            if (listener != null) {
                listener.onValidityChecked(result[0], invalidFiled);
            }
            return;
        } else {
            if (!result[0]) {
                if (listener != null) {
                    listener.onValidityChecked(false, invalidFiled);
                }
                return;
            }
        }

        // count holds the number of batches still pending; isFinish keeps the listener from firing
        // more than once.
        int[] count = new int[1];
        final boolean[] isFinish = {false};
        // tempFile is not empty here, so there is at least one batch. Example: 120 unique ids give
        // 3 batches, and count starts at 3.
        List<List<Pair<String, String>>> fileIdPartitionList = FileValidHelper.partitionList(fileDetailList);
        count[0] = fileIdPartitionList.size();
        for (List<Pair<String, String>> tempIds : fileIdPartitionList) {
            FileValidityDelegate.queryFileExist(tempIds, new FileValidityDelegate.OnQueryFileValid() {
                @Override
                public void onResult(boolean success, List<FileServerInfo> data, boolean isNetWorkError, String error) {
                    // Each batch response decrements the counter, and the listener fires when the
                    // counter reaches zero.
                    count[0]--;
                    // A null data list yields a null invalid list, which counts as no invalid
                    // files for this batch.
                    List<String> invalidTempFiled = FileValidityDelegate.getInvalidFileIds(data);
                    boolean isAllCurrentFileValid = AndroidUtils.isCollectionEmpty(invalidTempFiled);
                    // The aggregate stays true only while every batch reports success and no
                    // invalid ids.
                    result[0] = result[0] && isAllCurrentFileValid && success;
                    if (!isAllCurrentFileValid) {
                        invalidFiled.addAll(invalidTempFiled);
                    }
                    if (count[0] <= 0) {
                        if (!isFinish[0]) {
                            if (listener != null) {
                                listener.onValidityChecked(result[0], invalidFiled);
                            }
                            isFinish[0] = true;
                        }
                    }
                }
            }, isSync);
        }
    }

    /**
     * Returns true only when every non-blank name ends in one of the listed image or video
     * extensions, compared case-insensitively; null or empty input returns false, and blank names
     * are skipped. Example: "a.JPG" and "b.mov" give true, and adding "c.pdf" gives false.
     */
    public static boolean isAllMediaFiles(List<String> invalidToastFileName) {
        if (AndroidUtils.isCollectionEmpty(invalidToastFileName)) {
            return false;
        }

        boolean isAllMediaFiles = true;

        for (String fileName : invalidToastFileName) {
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.toLowerCase().endsWith(".png") || fileName.toLowerCase().endsWith(".jpg")
                        || fileName.toLowerCase().endsWith(".gif") || fileName.toLowerCase().endsWith(".bmp")
                        || fileName.toLowerCase().endsWith(".jpeg") || fileName.toLowerCase().endsWith(".mp4")
                        || fileName.toLowerCase().endsWith(".mov")) {
                    // 图片或者视频不处理
                } else {
                    isAllMediaFiles = false;
                    break;
                }
            }
        }

        return isAllMediaFiles;
    }

    /**
     * Parses the expiry-update response into FileExpireData entries and passes them to the
     * listener field, which may be null.
     */
    private static class RequestUpdateExpireListener extends Response.Listener<JSONObject> {
        OnUpdateFileExpire listener;

        @Override
        protected void onSuccess(JSONObject response) {
            // A null response, or one without success set to true, reports failure with no data
            // and isNetworkError false.
            if (response != null
                    && response.optBoolean("success")) {
                List<FileExpireData> result = new ArrayList<>();
                JSONArray data = response.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.optJSONObject(i);

                        FileExpireData entity = new FileExpireData();
                        // msg is filled from the "exists" key of each element.
                        String msg = obj.optString("exists");
                        entity.setMsg(msg);
                        entity.setFileId(obj.optString("fileId"));
                        entity.setStatus(obj.optInt("status"));
                        result.add(entity);
                    }
                }
                if (listener != null) {
                    listener.onExpireUpdated(true, result, false, null);
                }
            } else {
                if (listener != null) {
                    listener.onExpireUpdated(false, null, false, null);
                }
            }
        }

        @Override
        protected void onFail(NetworkException ex) {
            if (listener != null) {
                // Request failures are reported as network errors, with a fallback message when no
                // exception is given.
                listener.onExpireUpdated(false, null, true, ex != null ? ex.getErrorMessage() : "network exception");
            }
        }
    }
}
