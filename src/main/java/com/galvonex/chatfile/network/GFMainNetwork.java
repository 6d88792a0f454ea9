/*
 * Network layer for group file operations. Each public method builds a request and runs it through
 * execute. On the main thread it then either posts the result into a LiveData of the
 * FileLiveDataModel or shows a toast. The LiveData holder and config model come from the
 * constructor and are shared with the view model that created this object, so observers see
 * results without any return value. execute keeps only the latest subscription, which
 * cancelRequests disposes, and stream errors are logged rather than delivered to the consumer.
 * Subclasses reuse execute and the shared fields to add operations.
 */
package com.galvonex.chatfile.network;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.toast.OppoToastUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.chatfile.config.FileLiveDataModel;
import com.galvonex.chatfile.config.GFConfigModel;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.request.GAllFolderListRequest;
import com.galvonex.chatfile.request.GFCreateDirRequest;
import com.galvonex.chatfile.request.GFDeleteFileRequest;
import com.galvonex.chatfile.request.GFDeleteFolderRequest;
import com.galvonex.chatfile.request.GFImageAndVideoListRequest;
import com.galvonex.chatfile.request.GFListRequest;
import com.galvonex.chatfile.request.GFRenameDirRequest;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GFMainNetwork implements INetworkInterface {
    /**
     * Overwritten by every execute call, so it holds only the most recent subscription.
     */
    private Disposable disposable;
    protected FileLiveDataModel liveDataModel;
    protected GFConfigModel configModel;

    public GFMainNetwork(FileLiveDataModel dataModel, GFConfigModel model) {
        liveDataModel = dataModel;
        configModel = model;
    }

    /**
     * Drops each non-empty message id from the config cache. It is called only after a successful
     * file delete.
     */
    private void clearCache(List<String> msgIds) {
        if (!AndroidUtils.isCollectionEmpty(msgIds)) {
            for (String msgId : msgIds) {
                if (!TextUtils.isEmpty(msgId))
                    configModel.getCache().remove(msgId);
            }
        }
    }

    private void showErrorToast(Response<?> response, String defaultMsg) {
        final String msg;
        if (response.getError() != null && !TextUtils.isEmpty(response.getError().getErrorMessage())) {
            msg = response.getError().getErrorMessage();
        } else {
            msg = defaultMsg;
        }
        OppoToastUtils.INSTANCE.showText(msg, MelvenixApplication.getContext());
    }

    /**
     * Always sends a doc list with reset set and the fixed values 0, 0, 20 and null after the from
     * argument. The runnable runs only after a successful result has been posted to the file-list
     * LiveData, never on failure.
     */
    public void listDocs(String groupId, String parentId, String from, final Runnable runnable) {
        GFListRequest request = new GFListRequest();
        request.setParams("doc",
                groupId,
                parentId,
                from,
                0,
                0,
                20,
                null);
        request.setResetAll(true);
        execute(request, new Consumer<Response<ListFileResult>>() {
            @Override
            public void accept(Response<ListFileResult> response) throws Exception {
                if (response.isSuccess()) {
                    liveDataModel.getFileListResult().setValue(response.getResult());
                    if (runnable != null)
                        runnable.run();
                } else {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), response.getError().getErrorMessage());
                }
            }
        });
    }

    public void createFolder(String groupId, String newFolderName) {
        GFCreateDirRequest request = new GFCreateDirRequest();
        request.setParams(groupId, newFolderName);
        // On success the toast is shown before the created-folder result is posted.
        execute(request, new Consumer<Response<CreateDirResult>>() {
            @Override
            public void accept(Response<CreateDirResult> response) throws Exception {
                if (response.isSuccess()) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.gf_create_dir_success));
                    liveDataModel.getCreateDirResult().setValue(response.getResult());
                } else {
                    showErrorToast(response, AndroidUtils.getStringRes(R.string.gf_create_dir_failed));
                }
            }
        });
    }

    public void deleteFolder(final String groupId, KdFileInfo fileInfo) {
        GFDeleteFolderRequest request = new GFDeleteFolderRequest();
        request.setParams(groupId, fileInfo.getFileId());
        // Success posts to the same remove-result LiveData that deleteFiles uses, so its observers
        // see both kinds of deletion.
        execute(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    // Texts for folder and file deletion come from the multi-language model by
                    // key, not from Android string resources.
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getTextByKey("im_delete_dir_success"));
                    liveDataModel.getRemoveResult().setValue(response.getResult());
                } else {
                    showErrorToast(response, FlutterMultiLangModel.getTextByKey("im_delete_dir_failed"));
                }
            }
        });
    }

    public void deleteFiles(String groupId, boolean stillInside, List<KdFileInfo> deletingFiles) {
        // Message ids are collected alongside the JSON array so the cache can be cleared once the
        // server confirms. Example: two files give an array of two objects and a list of two
        // message ids.
        JsonArray arrays = new JsonArray();
        final List<String> msgIds = new ArrayList<>();
        if (!AndroidUtils.isCollectionEmpty(deletingFiles)) {
            for (KdFileInfo kdFileInfo : deletingFiles) {
                final String msgId = kdFileInfo.getMsgId();
                JsonObject object = new JsonObject();
                object.addProperty("fileId", kdFileInfo.getFileId());
                object.addProperty("messageId", msgId);
                arrays.add(object);
                msgIds.add(msgId);
            }
        }
        GFDeleteFileRequest request = new GFDeleteFileRequest();
        request.setParams(groupId, arrays.toString());
        execute(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    OppoToastUtils.INSTANCE.showTextWithStyle(FlutterMultiLangModel.getTextByKey("im_delete_file_success"), MelvenixApplication.getContext(), true);
                    // The cache is cleared before the remove result is posted. On failure nothing
                    // is cleared.
                    clearCache(msgIds);
                    liveDataModel.getRemoveResult().setValue(response.getResult());
                } else {
                    showErrorToast(response, FlutterMultiLangModel.getTextByKey("im_delete_file_failed"));
                }
            }
        });
    }

    /**
     * Gets the request's observable from NetManager and delivers the response to consumer on the
     * Android main thread. Any thrown error is logged with its message instead of being passed on.
     * The new subscription replaces the previous one in disposable.
     */
    public <T extends Object> void execute(Request<T> request, Consumer<Response<T>> consumer) {
        disposable = NetManager.getInstance()
                .observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        YZJLog.error("GFMainNetwork", throwable.getMessage());
                    }
                });
    }

    /**
     * resetAll is stored on the request itself, and a successful result goes to the folder-result
     * LiveData.
     */
    public void fetchAllFolders(String groupId, String parentId, String word, int fileSort, int fileSortType, int offset, String from, boolean resetAll) {
        GAllFolderListRequest request = new GAllFolderListRequest();
        request.setParams(groupId, parentId, word, fileSort, fileSortType, offset, from);
        request.setResetAll(resetAll);
        execute(request, new Consumer<Response<FolderResult>>() {
            @Override
            public void accept(Response<FolderResult> response) throws Exception {
                if (response.isSuccess()) {
                    liveDataModel.getFolderResult().setValue(response.getResult());
                } else {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), response.getError().getErrorMessage());
                }
            }
        });
    }

    public void fetchList(String FileCategory, String groupId, String parentId, String word, int fileSort, int fileSortType, int offset, String from, boolean resetAll) {
        // Shared by both request types below. "doc" results go to the file list, "imageAndVideo"
        // results go to the media list, and any other category changes no LiveData. On failure the
        // matching list receives null before the error toast.
        Consumer<Response<ListFileResult>> consumer = new Consumer<Response<ListFileResult>>() {
            @Override
            public void accept(Response<ListFileResult> response) throws Exception {
                if (response.isSuccess()) {
                    if (TextUtils.equals(FileCategory, "doc")) {
                        liveDataModel.getFileListResult().setValue(response.getResult());
                    } else if (TextUtils.equals(FileCategory, "imageAndVideo")) {
                        liveDataModel.getMediaListResult().setValue(response.getResult());
                    }
                } else {
                    if (TextUtils.equals(FileCategory, "doc")) {
                        liveDataModel.getFileListResult().setValue(null);
                    } else if (TextUtils.equals(FileCategory, "imageAndVideo")) {
                        liveDataModel.getMediaListResult().setValue(null);
                    }
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), response.getError().getErrorMessage());
                }
            }
        };
        // Example: loadImagesAndVideos passes "imageAndVideo", so a GFImageAndVideoListRequest is
        // built and its result lands in the media list. "doc" takes the else branch with a
        // GFListRequest.
        if(TextUtils.equals(FileCategory,"imageAndVideo")) {
            GFImageAndVideoListRequest imageAndVideoListRequest = new GFImageAndVideoListRequest();
            imageAndVideoListRequest.setParams(FileCategory,groupId, parentId, word, fileSort, fileSortType, offset, from);
            imageAndVideoListRequest.setResetAll(resetAll);
            execute(imageAndVideoListRequest,consumer);
        } else {
            GFListRequest request = new GFListRequest();
            request.setParams(FileCategory, groupId, parentId, word, fileSort, fileSortType, offset, from);
            request.setResetAll(resetAll);
            execute(request, consumer);
        }
    }

    public void cancelRequests() {
        // Does nothing when no request has run or the latest one is already disposed. Earlier
        // subscriptions are not tracked, so they are not disposed.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    public void renameFolder(final String groupId, final String fileId, String newName) {
        GFRenameDirRequest request = new GFRenameDirRequest();
        // setParams takes the new name before the file id, the reverse of this method's parameter
        // order.
        request.setParams(groupId, newName, fileId);
        execute(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    // On success it shows a toast and then posts to the modify-result LiveData.
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), AndroidUtils.getStringRes(R.string.gf_rename_dir_success));
                    liveDataModel.getModifyResult().setValue(response.getResult());
                } else {
                    showErrorToast(response, AndroidUtils.getStringRes(R.string.gf_rename_dir_error));
                }
            }
        });
    }

}
