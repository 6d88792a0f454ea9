/*
 * Loads the user's stored custom emotions and uploads local files, reporting each outcome to
 * registered ICallback listeners through notifyCallbacks. loadEmotionList fills a list from the
 * database inside an RxTask and reports it with a parameter string built beforehand.
 * uploadFilesToServer enqueues a share-file request and reports the name and id of the first file
 * returned. dispatchToCallback reads the values each notify call sends by position, so the
 * argument order here must match the casts there.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.EmotionDataHelper;
import com.melvenix.android.data.dataitem.CustomEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.dataset.CustomEmotionDataSet;
import com.melvenix.android.domain.EmotionDBEntity;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.concurrent.RxTask;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditModel extends BaseModel<EmotionEditModel.ICallback, EmotionEditModel.UpdateType> {
    /**
     * Each value pairs with one ICallback method in dispatchToCallback. List success carries a
     * list and a string, upload success carries two strings, and the fail types carry nothing.
     */
    public enum UpdateType{
        GET_EMOTION_ITEM_LIST_SUCCESS,
        GET_EMOTION_ITEM_LIST_FAIL,
        UPLOAD_FILE_TO_SERVER_SUCCESS,
        UPLOAD_FILE_TO_SERVER_FAIL
    }

    public interface ICallback{
        void onEmotionListSuccess(List<IEmotionDataItem> emotionDataItems, String paramsExtra);
        void onEmotionListFail();

        void onUploadSuccess(String fileName, String fileId);
        void onUploadFail();
    }

    @Override
    protected void onMessage(Message message) {

    }

    /**
     * The parameter string is built on the calling thread before the task is created. One list is
     * shared between the action and the completion handler: loadCustomEmotions appends into it,
     * and that same instance is reported once the action finishes. Any error from the read is
     * reported as GET_EMOTION_ITEM_LIST_FAIL, and the throwable itself is not passed to listeners.
     */
    public void loadEmotionList() {
        final String paramsStr = CustomEmotionDataSet.buildRemoteUrl();
        final List<IEmotionDataItem> dataItems = new ArrayList<>();
        RxTask.ofDb()
                .fromAction(() -> loadCustomEmotions(dataItems))
                .setOnComplete(() -> notifyEmotionListSuccess(dataItems, paramsStr))
                .setOnError((e) -> notifyEmotionListFail(e))
                .subscribe();
    }

    private void notifyEmotionListSuccess(List<IEmotionDataItem> dataItems, String paramsStr) throws Exception {
        notifyCallbacks(UpdateType.GET_EMOTION_ITEM_LIST_SUCCESS, dataItems, paramsStr);
    }

    private void notifyEmotionListFail(Throwable e) throws Exception {
        notifyCallbacks(UpdateType.GET_EMOTION_ITEM_LIST_FAIL);
    }

    /**
     * Reads the entities stored under the "custom" key and wraps each one in a
     * CustomEmotionDataItem, in the order the helper returns them. A null result leaves the list
     * untouched, so listeners get an empty list rather than a failure.
     */
    private static void loadCustomEmotions(List<IEmotionDataItem> dataItems) throws Exception {
        List<EmotionDBEntity> emotionDBEntities = new EmotionDataHelper(MelvenixApplication.getContext()).getEmotions("custom");
        if (emotionDBEntities != null) {
            for (EmotionDBEntity entity : emotionDBEntities) {
                dataItems.add(new CustomEmotionDataItem(entity));
            }
        }
    }

    /**
     * Casts objects by position. For list success, objects[0] is the item list and objects[1] the
     * parameter string; for upload success, they are the file name and file id. A type sent with
     * fewer values than its case reads would throw ArrayIndexOutOfBoundsException.
     */
    @Override
    protected void dispatchToCallback(ICallback callback, UpdateType type, Object... objects) {
        switch (type) {
            case GET_EMOTION_ITEM_LIST_SUCCESS:
                callback.onEmotionListSuccess((List<IEmotionDataItem>) objects[0], (String) objects[1]);
                break;
            case GET_EMOTION_ITEM_LIST_FAIL:
                callback.onEmotionListFail();
                break;
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                callback.onUploadSuccess((String) objects[0], (String) objects[1]);
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                callback.onUploadFail();
                break;
        }
    }

    /**
     * Sends all paths in one request with biz type "common". Only the first KdFileInfo in the
     * reply is reported, so a caller uploading several files receives one name and id. A null or
     * empty result counts as failure, as does a NetworkException.
     */
    public void uploadFilesToServer(List<String> paths) {
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                if (result != null && !result.isEmpty()) {
                    notifyCallbacks(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, result.get(0).getFileName(), result.get(0).getFileId());
                } else {
                    notifyCallbacks(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyCallbacks(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }
        });
        request.setFilePaths(paths);
        request.setBizType("common");
        NetManager.getInstance().enqueue(request);
    }
}
