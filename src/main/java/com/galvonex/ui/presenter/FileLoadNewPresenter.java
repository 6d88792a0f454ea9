/*
 * Forwards file-list requests to a FileLoadNewModel and relays the model's results to two optional
 * listeners, one for generated file lists and one for paged loads. The model is created in the
 * constructor with fileLoadCallBack, so every result comes back through that object. Each listener
 * field is read at the moment a result arrives, so listeners set after a request still receive its
 * result, and a null listener drops it.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.model.FileLoadNewModel;

import java.util.List;

public class FileLoadNewPresenter {

    private FileLoadNewModel model;
    private IRequestFileListCallback requestFileListCallback;
    private IGenFileListIdCallback genFileListIdCallback;

    /**
     * This package-visible field is initialized before the constructor body runs, so it is already
     * non-null when it is passed to the model.
     */
    FileLoadNewModel.FileLoadCallBack fileLoadCallBack = new FileLoadNewModel.FileLoadCallBack() {
        @Override
        public void onGenerateFailed() {
            // A failed generation is reported to the listener as onLoadStart.
            if (genFileListIdCallback != null) {
                genFileListIdCallback.onLoadStart();
            }
        }

        @Override
        public void onGenerated(List<KdFileInfo> subFiles) {
            if (genFileListIdCallback != null) {
                genFileListIdCallback.onFileListGenerated(subFiles);
            }
        }

        @Override
        public void onLoaded(List<KdFileInfo> subFiles, String md5, int page) {
            if (requestFileListCallback != null) {
                requestFileListCallback.onFileListLoaded(subFiles, md5, page);
            }
        }

        // An empty page is reported to the listener as onFileListError, carrying the same md5 and
        // page.
        @Override
        public void onEmpty(String md5, int page) {
            if (requestFileListCallback != null) {
                requestFileListCallback.onFileListError(md5, page);
            }
        }
    };

    public FileLoadNewPresenter() {
        model = new FileLoadNewModel(fileLoadCallBack);
    }

    /**
     * Results of genKdFiles come back through onGenerated or onGenerateFailed on fileLoadCallBack.
     */
    public void updateFileList(List<KdFileInfo> files) {
        model.genKdFiles(files);
    }

    public void requestFiles(int page, int pageSize, int orderType) {
        model.loadFileList(page, pageSize, orderType);
    }

    public void requestFileList(String folderId, int fileType, int offset, int limit) {
        model.loadFolderFiles(folderId, fileType, offset, limit);
    }

    public void setGenFileListIdCallback(IGenFileListIdCallback callback) {
        this.genFileListIdCallback = callback;
    }

    public void setRequestFileListCallback(IRequestFileListCallback callback) {
        this.requestFileListCallback = callback;
    }

    public interface IGenFileListIdCallback {
        void onLoadStart();

        void onFileListGenerated(List<KdFileInfo> files);
    }

    public interface IRequestFileListCallback {
        void onFileListLoaded(List<KdFileInfo> files, String md5, int page);

        void onFileListError(String md5, int page);
    }

}
