/*
 * Decides whether image and video attachments in chat messages are still usable, writing the
 * answer onto message entities or reporting it through callbacks. Images with a known expireDate
 * are judged locally through FileValidHelper. The rest are sent to the file-existence endpoint in
 * a QueryFileExistRequest, as (fileId, sendTime) pairs for batches. The request listener routes
 * success and failure alike into the dispatch and handle methods, with failure passed as a null
 * result. Videos are checked only locally, with no request.
 */
package com.galvonex.im.chat.utils;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.chatfile.helper.GFTimeLocale;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.json.GsonUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileServerInfo;
import com.galvonex.oppobiz.file.validity.FileValidHelper;
import com.galvonex.oppobiz.file.validity.QueryFileExistRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageOrVideoValidCheckUtil {

    public interface ImageCheckCallback {
        void onResult(boolean isValid);
    }

    public interface BatchCheckCallback {
        void onDone();
    }

    /**
     * Sends one request with filePair as its only parameter and returns at once. The answer
     * reaches callback later through handleImageResponse.
     */
    public static void checkImageValid(Pair<String, String> filePair, ImageCheckCallback callback) {
        QueryFileExistRequest request = buildImageRequest(filePair, callback);
        NetManager.getInstance().enqueue(request);

    }

    /**
     * images must be non-null, and callback must be non-null whenever no request is sent, because
     * onDone is then called without a null check. Entities are updated in place, so callers should
     * read localValid after onDone.
     */
    public static void checkBatchValid(List<ImageMsgEntity> images, BatchCheckCallback callback) {
        if (images.isEmpty()) {
            callback.onDone();
            return;
        }
        //过滤出已有过期时间、不需再远程检查的消息
        List<ImageMsgEntity> toCheckMsg = new ArrayList<>();
        for (ImageMsgEntity img : images) {
            // An expireDate above zero means the expiry is already known, so localValid is set
            // from it without asking the server. For example, in a list of three images where one
            // has expireDate 0, a request with one pair is sent.
            if (img.expireDate > 0) {
                img.localValid = FileValidHelper.isFileNotValid(img.expireDate);
            } else {
                toCheckMsg.add(img);
            }
        }


        // onDone runs here only when every image was resolved locally; otherwise
        // handleBatchResponse calls it once the request completes.
        if (toCheckMsg.size() > 0) {
            NetManager.getInstance().enqueue(buildBatchRequest(toCheckMsg, callback));
        } else {
            callback.onDone();
        }
    }

    /**
     * Works without the network. localValid is touched only when expireDate is above zero, and
     * localFileExist is only ever set to true here, never cleared.
     */
    public static void checkVideoValid(VideoMsgEntity video) {
        AndroidUtils.parseLongSafe(GFTimeLocale.parseToMillis(video.sendTime));
        if (video.expireDate > 0) {
            video.localValid = FileValidHelper.isFileNotValid(video.expireDate);
        }

        if (ImUtils.isVideoLocallyAvailable(video)) {
            video.localFileExist = true;
        }
    }


    @NonNull
    private static QueryFileExistRequest buildImageRequest(Pair<String, String> fileIdPair, final ImageCheckCallback callback) {
        // A failure is forwarded as a null result, which handleImageResponse reports as valid.
        QueryFileExistRequest request = new QueryFileExistRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                dispatchImageResult(result, callback);
            }

            @Override
            protected void onFail(NetworkException exception) {
                dispatchImageResult(null, callback);
            }
        });
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(fileIdPair);
        request.setParams(params);
        return request;
    }

    @NonNull
    private static QueryFileExistRequest buildBatchRequest(final List<ImageMsgEntity> images, final BatchCheckCallback callback) {
        QueryFileExistRequest request = new QueryFileExistRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                dispatchBatchResult(images, result, callback);
            }

            @Override
            protected void onFail(NetworkException exception) {
                dispatchBatchResult(images, null, callback);
            }
        });
        List<Pair<String, String>> params = new ArrayList<>();
        for (ImageMsgEntity img : images) {
            // Each pair is (fileId, sendTime) in list order. The images list is captured so the
            // response can be matched back to the entities by fileId.
            params.add(new Pair<>(img.fileId, img.sendTime));
        }
        request.setParams(params);
        return request;
    }

    static void dispatchBatchResult(List<ImageMsgEntity> images, JSONObject result, BatchCheckCallback callback) {
        handleBatchResponse(images, result, callback);
    }

    /**
     * Reads every element of data. Only images whose fileId equals an element's "_id"
     * are updated; the others keep their current localValid. A null result, success=false or empty
     * data updates nothing, but onDone still runs.
     */
    private static void handleBatchResponse(List<ImageMsgEntity> images, JSONObject result, BatchCheckCallback callback) {
        if (result != null && result.optBoolean("success")) {
            if (result.optBoolean("success")) {
                List<FileServerInfo> infos = new ArrayList<>();
                JSONArray dataArr = result.optJSONArray("data");
                // Each server entry takes its id from "_id" rather than from the Gson mapping, and
                // its local validity from its own expireDate.
                if (dataArr != null && dataArr.length() > 0) {
                    for (int i = 0; i < dataArr.length(); i++) {
                        JSONObject fileInfo  = dataArr.optJSONObject(i);
                        FileServerInfo serverInfo = GsonUtils.fromJson(fileInfo.toString(), FileServerInfo.class);
                        serverInfo.setFileId(fileInfo.optString("_id"));
                        serverInfo.setLocalFileValid(FileValidHelper.isFileNotValid(serverInfo.getExpireDate()));
                        infos.add(serverInfo);
                        // Every image with a matching fileId is updated, so duplicate entries in
                        // images all receive the same value. The work done is the number of server
                        // entries times the number of images.
                        for (ImageMsgEntity img : images) {
                            if (TextUtils.equals(img.fileId, serverInfo.getFileId())) {
                                img.localValid = serverInfo.isLocalFileValid();
                            }
                        }
                    }
                    // The early return keeps onDone from firing twice. The fall-through below
                    // covers a null result, success=false, and missing or empty data.
                    if (callback != null) {
                        callback.onDone();
                    }
                    return;
                }
            }
        }
        if (callback != null) {
            callback.onDone();
        }
    }

    static void dispatchImageResult(JSONObject result, ImageCheckCallback callback) {
        handleImageResponse(result, callback);
    }

    private static void handleImageResponse(JSONObject result, ImageCheckCallback callback) {
        if (result != null && result.optBoolean("success")) {
            if (result.optBoolean("success")) {
                List<FileServerInfo> infos = new ArrayList<>();
                JSONArray dataArr = result.optJSONArray("data");
                if (dataArr != null && dataArr.length() > 0) {
                    // Only the first data entry is read; any further entries are ignored.
                    JSONObject fileInfo  = dataArr.optJSONObject(0);
                    FileServerInfo serverInfo = GsonUtils.fromJson(fileInfo.toString(), FileServerInfo.class);
                    serverInfo.setFileId(fileInfo.optString("_id"));
                    serverInfo.setLocalFileValid(FileValidHelper.isFileNotValid(serverInfo.getExpireDate()));
                    infos.add(serverInfo);
                    if (callback != null) {
                        callback.onResult(serverInfo.isLocalFileValid());
                    }
                    return;
                }
            }
        }
        // A missing or failed answer reports true to the callback.
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
