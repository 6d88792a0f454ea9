/*
 * Loads file lists and performs group file operations for a screen, turning each request type
 * number into the matching response object. requestFiles sends some types to the server through
 * NetInterface and reports their results to the request callback. Other types, or a null request,
 * go to FileLoadModel.notifyResult. Directory creation, renaming and file deletion share
 * sendOperation, which reports through the tips callback. The model's loading progress reaches the
 * request callback through onProgress, and destroy drops both callbacks so later answers are
 * ignored.
 */
package com.melvenix.android.ui.viewmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.ui.model.FileLoadModel;
import com.dornemex.eas.eclite.message.AllFileResponse;
import com.dornemex.eas.eclite.message.CreateDirectoryRequest;
import com.dornemex.eas.eclite.message.CreateDirectoryResponse;
import com.dornemex.eas.eclite.message.DeleteFileRequest;
import com.dornemex.eas.eclite.message.DeleteFileResponse;
import com.dornemex.eas.eclite.message.RenameDirectoryRequest;
import com.dornemex.eas.eclite.message.ListMessageFileResponse;
import com.dornemex.eas.eclite.message.SevenDayFileResponse;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.ocrm.im.R;

import java.util.List;

public class FileLoadPresenter {

    public static class FileRequestTag {
    }

    /**
     * Every method has an empty default body, so a listener overrides only the events it needs;
     * the presenter holds the listener as a raw type.
     */
    public interface IRequestFileListCallback<FileList> {

        /**
         * Receives the count that FileLoadModel reports as loaded.
         */
        default void onProgress(int progress) {
        }

        /** A page of files that the server answered for the request of this type. */
        default void onFileListLoaded(int requestType, FileList files, int lastFolderOffset, int folderOffset) {
        }

        /** A page of the group's files and folders together (type 101). */
        default void onFolderListLoaded(int requestType, FileList files, int lastFolderOffset, int folderOffset) {
        }

        /**
         * Called when a type 1 to 3 or type 101 request comes back not ok.
         */
        default void onRequestFail(int requestType) {
        }

        default void onFileListUpdated(int requestType, FileList files) {
        }

        default void onFileListAppended(int requestType, FileList newFiles, FileList files) {
        }

    }

    public interface IRequestTips {

        /** An operation's result: its request kind, the text to show and the file it touched. */
        void onTipResult(int status, String tip, KdFileInfo fileInfo);

        /**
         * Receives the server's error text when a file operation fails.
         */
        void showToast(String msg);
    }

    public interface ILoadFileListCallback {

    }

    private IRequestFileListCallback requestCallback;

    private ILoadFileListCallback loadCallback;

    private IRequestTips tipsCallback;

    private FileLoadModel model;

    public FileLoadPresenter() {
        model = new FileLoadModel();
        // fileLoadCallBack is a field initializer, which runs before the constructor body, so the
        // model receives a non-null callback.
        model.setCallBack(fileLoadCallBack);
    }

    public void cancelLoad() {
        model.reset();
    }

    public void loadFiles(String date, boolean isNextPage) {
        // Passes the date and paging flag to the model, whose progress comes back through
        // fileLoadCallBack.
        model.initDaoHelper(date, isNextPage);
    }

    FileLoadModel.FileLoadCallBack fileLoadCallBack = new FileLoadModel.FileLoadCallBack() {
        @Override
        public void onLoaded(int current) {
            if (requestCallback != null) {
                requestCallback.onProgress(current);
            }
        }
    };

    public void requestFiles(final Request req, final int type) {
        Response response = null;
        // Types 0, 9, 10 and 11 get a response object but are not sent here. An unlisted type
        // leaves response null, which still goes to notifyResult.
        switch (type) {
            case 0:
                response = new SevenDayFileResponse();
                break;
            case 1:
            case 2:
            case 3:
                response = new ListMessageFileResponse();
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                response = new MyFileResponse();
                break;
            case 9:
                response = new CreateDirectoryResponse(((CreateDirectoryRequest) req).name);
                break;
            case 11:
                response = new DeleteFileResponse();
                break;
            case 10:
            case 101:
                response = new AllFileResponse();
                break;
        }
        // A group's file lists (1-3, 101) go to the server; a refused answer is a failed request.
        if (req != null && (type == 101 || response instanceof ListMessageFileResponse)) {
            NetInterface.executeAsync(req, response, new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    // Once destroy has cleared the callback, the answer is dropped. Type 101
                    // reports AllFileResponse offsets and types 1 to 3 report
                    // ListMessageFileResponse offsets; for example, type 2 calls
                    // onFileListLoaded(2, files, fileOffset, folderOffset).
                    if (requestCallback == null) return;
                    if (!result.isOk()) {
                        requestCallback.onRequestFail(type);
                    } else if (type == 101) {
                        AllFileResponse all = (AllFileResponse) result;
                        requestCallback.onFolderListLoaded(type, all.files, all.fileOffset, all.folderOffset);
                    } else {
                        ListMessageFileResponse list = (ListMessageFileResponse) result;
                        requestCallback.onFileListLoaded(type, list.files, list.fileOffset, list.folderOffset);
                    }
                }
            });
            // The return keeps the request from also reaching notifyResult.
            return;
        }
        // The file lists go to the server; a failed answer reports as a missing response.
        if (req != null && response instanceof MyFileResponse) {
            NetInterface.executeAsync(req, response, new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    if (result.isOk() && requestCallback != null) {
                        // This response carries no offsets, so both are reported as 0.
                        requestCallback.onFileListLoaded(type, ((MyFileResponse) result).files, 0, 0);
                    } else {
                        // This branch is also taken when no request callback is set, so the model
                        // is told even when the answer was ok.
                        model.notifyResult(req, null, type);
                    }
                }
            });
            return;
        }
        // Reached for types 0, 9, 10 and 11, for unlisted types, and for any type with a null
        // request.
        model.notifyResult(req, response, type);
    }

    public void setTipsCallback(IRequestTips tipsCallback) {
        this.tipsCallback = tipsCallback;
    }

    public void createDirectory(String name, String groupId) {
        CreateDirectoryRequest request = new CreateDirectoryRequest();
        request.groupId = groupId;
        request.name = name;
        // Type 9 becomes the status passed to onTipResult on success.
        sendOperation(request, new CreateDirectoryResponse(name), 9, R.string.gf_create_dir_success);
    }

    public void renameDirectory(String newName, String fileId, String groupId) {
        RenameDirectoryRequest request = new RenameDirectoryRequest();
        request.groupId = groupId;
        request.newName = newName;
        request.fileId = fileId;
        // The rename answer is an anonymous response with an empty body decoder, because only its
        // ok state and error are read; success reports status 12.
        sendOperation(request, new Response() {
            @Override
            protected void decodeBody(org.json.JSONObject res) {
            }
        }, 12, R.string.gf_rename_dir_success);
    }

    /** Deletes the files from the group's files (each sent with its message). */
    public void deleteFiles(String groupId, List<KdFileInfo> files) {
        // Builds a JSON array with one {fileId, messageId} object per file and sends it as a
        // string, so an empty list sends "[]".
        JsonArray ids = new JsonArray();
        for (KdFileInfo file : files) {
            JsonObject id = new JsonObject();
            id.addProperty("fileId", file.getFileId());
            id.addProperty("messageId", file.getMsgId());
            ids.add(id);
        }
        DeleteFileRequest request = new DeleteFileRequest();
        request.groupId = groupId;
        request.fileIds = ids.toString();
        sendOperation(request, new DeleteFileResponse(), 11, R.string.delete_succ);
    }

    /** Sends a file operation; the tips callback gets its success text or the server's refusal. */
    private void sendOperation(Request request, Response response, final int type, final int successText) {
        NetInterface.executeAsync(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response result) {
                // Answers that arrive after destroy are dropped. On success, the request type and
                // the success string are passed with no file info.
                if (tipsCallback == null) return;
                if (result.isOk()) {
                    tipsCallback.onTipResult(type, AndroidUtils.getStringRes(successText), null);
                } else {
                    tipsCallback.showToast(result.getError());
                }
            }
        });
    }

    public void destroy() {
        // Clearing the callbacks first keeps pending network answers from reaching a destroyed
        // screen, and then the model is reset.
        requestCallback = null;
        tipsCallback = null;
        cancelLoad();
    }

    public void setLoadCallback(ILoadFileListCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setRequestCallback(IRequestFileListCallback requestCallback) {
        this.requestCallback = requestCallback;
    }




}
