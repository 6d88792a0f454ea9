package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.model.FileLoadModel;
import com.dornemex.eas.eclite.message.AllFileResponse;
import com.dornemex.eas.eclite.message.CreateDirectoryRequest;
import com.dornemex.eas.eclite.message.CreateDirectoryResponse;
import com.dornemex.eas.eclite.message.DeleteFileResponse;
import com.dornemex.eas.eclite.message.ListMessageFileResponse;
import com.dornemex.eas.eclite.message.SevenDayFileResponse;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

/**
 * Wraps FileLoadModel. It forwards load progress to requestCallback and chooses the response class
 * for each request type.
 */
public class FileLoadPresenter {

    public static class FileRequestTag {
    }

    public interface IRequestFileListCallback<FileList> {

        void onProgress(int progress);

        /** A page of files that the server answered for the request of this type. */
        default void onFileListLoaded(int requestType, FileList files, int lastFolderOffset, int folderOffset) {
        }

    }

    public interface IRequestTips {
    }

    public interface ILoadFileListCallback {

    }

    private IRequestFileListCallback requestCallback;

    private ILoadFileListCallback loadCallback;

    private FileLoadModel model;

    public FileLoadPresenter() {
        model = new FileLoadModel();
        // fileLoadCallBack is a field initializer, which runs before this constructor body, so it
        // is already non-null here.
        model.setCallBack(fileLoadCallBack);
    }

    public void cancelLoad() {
        model.reset();
    }

    public void loadFiles(String date, boolean isNextPage) {
        model.initDaoHelper(date, isNextPage);
    }

    FileLoadModel.FileLoadCallBack fileLoadCallBack = new FileLoadModel.FileLoadCallBack() {
        @Override
        public void onLoaded(int current) {
            // requestCallback is optional, and progress is dropped when none is set.
            if (requestCallback != null) {
                requestCallback.onProgress(current);
            }
        }
    };

    public void requestFiles(final Request req, final int type) {
        Response response = null;
        // An unlisted type leaves response null, and it is still passed to notifyResult. Type 9
        // requires req to be a CreateDirectoryRequest, otherwise the cast throws.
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
        // The file lists go to the server; a failed answer reports as a missing response.
        if (req != null && response instanceof MyFileResponse) {
            NetInterface.executeAsync(req, response, new AsynCallback<Response>() {
                @Override
                public void callback(Response result) {
                    if (result.isOk() && requestCallback != null) {
                        requestCallback.onFileListLoaded(type, ((MyFileResponse) result).files, 0, 0);
                    } else {
                        model.notifyResult(req, null, type);
                    }
                }
            });
            return;
        }
        model.notifyResult(req, response, type);
    }

    public void setLoadCallback(ILoadFileListCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setRequestCallback(IRequestFileListCallback requestCallback) {
        this.requestCallback = requestCallback;
    }




}
