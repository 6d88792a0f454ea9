/*
 * Sits between a view and FilePreviewModel: it builds its own model with itself as that model's
 * callback, forwards each view request to the matching model method, and relays each model
 * callback unchanged to the view's IPreviewCallback. The view callback is called without null
 * checks, so it must be non-null.
 */
package com.dornemex.eas.eclite.ui.presenter;

import android.app.Activity;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.model.FilePreviewModel;

public class FilePreviewPresenter implements FilePreviewModel.IPreviewCallback {

    private IPreviewCallback callback;

    private FilePreviewModel model;

    public FilePreviewPresenter(IPreviewCallback callback) {
        this.callback = callback;
        // The view callback is set first and the model is created here, so any model event already
        // finds a view to forward to.
        this.model = new FilePreviewModel(this);
    }

    public void startDownload(KdFileInfo downloadBean) {
        model.startDownload(downloadBean);
    }

    /**
     * Stop and resume map to the model's stopDownload2 and resumeDownload2; all other requests map
     * to same-named model methods.
     */
    public void stopDownload() {
        model.stopDownload2();
    }

    public void resumeDownload() {
        model.resumeDownload2();
    }



    /**
     * 暂停下载
     */
    public void pauseDownload() {
        model.pauseDownload();
    }

    public void loadFileDetail(PersonDetail person, KdFileInfo kdFileInfo) {
        model.loadFileDetail(person, kdFileInfo);
    }

    public void operateFile(int operateType, KdFileInfo kdFileInfo) {
        model.operateFile(operateType, kdFileInfo);
    }

    public void openPreviewActivity(KdFileInfo kdFileInfo, Activity activity) {
        model.openPreviewActivity(kdFileInfo, activity);
    }

    public interface IPreviewCallback {
        void onProgress(int progress);

        void onDownloadFinish();

        void onDownloadStart();

        /**
         * 显示正在加载的loading
         */
        void showLoading();

        /**
         * 文件详情已加载
         */
        void onFileDetailLoaded(FileDetail detail);
    }

    @Override
    public void onProgress(int progress) {
        callback.onProgress(progress);
    }

    @Override
    public void onDownloadFinish() {
        callback.onDownloadFinish();
    }

    @Override
    public void onDownloadStart() {
        callback.onDownloadStart();
    }

    @Override
    public void showLoading() {
        callback.showLoading();
    }

    @Override
    public void onFileDetailLoaded(FileDetail detail) {
        callback.onFileDetailLoaded(detail);
    }

}
