/*
 * Runs one file's download and detail lookup for a preview screen and reports results through the
 * single IPreviewCallback given at construction. startDownload builds and enqueues a download
 * request with this model as its download callback. Success, failure and progress notices from
 * that request are posted as message codes to a Handler, which turns them into callback calls on
 * its own thread. Stop, resume and pause act on the most recently started request and do nothing
 * before the first start. loadFileDetail and operateFile send one-off requests, and detail
 * results, or null on failure or a missing file id, go to onFileDetailLoaded.
 */
package com.dornemex.eas.eclite.ui.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.FileDetailRequest;
import com.galvonex.request.FileOperateRequest;
import com.galvonex.request.YzjDocumentDownloadRequest;

public class FilePreviewModel
        implements AbsDownloadFileRequest.IDownlaodCallback {

    private IPreviewCallback callback;

    private final class MSGCODE {
        private MSGCODE() {
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the model, so the
     * model must be created on a thread with a Looper, and every download callback then runs on
     * that thread whatever thread the request reports from.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 3 are the only ones posted in this class; any other code is ignored.
            // The callback is called without a null check here, so download events need a non-null
            // callback.
            switch (msg.what) {
                case 1:
                    callback.onDownloadStart();
                    break;

                case 2:
                    callback.onDownloadFinish();
                    break;

                case 3:
                    // The value was stored as a boxed Integer through putSerializable in
                    // onDownloadProgress, and getInt reads it back as an int under the same key.
                    callback.onProgress(msg.getData().getInt("PROCESS_KEY"));
                    break;

            }
        }
    };

    /**
     * Holds the request from the latest startDownload and is null until then, which is why stop,
     * resume and pause check it first.
     */
    private YzjDocumentDownloadRequest downloadRequest;

    public FilePreviewModel(IPreviewCallback callback) {
        this.callback = callback;
    }

    /**
     * Static accessor that lets the listener class FilePreviewModel$3 in this package reach the
     * private callback.
     */
    static IPreviewCallback getCallback(FilePreviewModel model) {
        return model.callback;
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        // The downloaded file path is not passed on; only message code 1 goes to the handler.
        Message message = handler.obtainMessage();
        message.what = 1;
        handler.sendMessage(message);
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
    public void onDownloadProgress(int percentProgress) {
        Message message = handler.obtainMessage();
        message.what = 3;
        Bundle bundle = new Bundle();
        // The key must match the one read in handleMessage, or the progress comes back as 0.
        bundle.putSerializable("PROCESS_KEY", percentProgress);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 开始下载
     */
    public void startDownload(KdFileInfo downloadBean) {
        // showLoading runs on the caller's thread, before the request is even built.
        callback.showLoading();
        downloadRequest = new YzjDocumentDownloadRequest(downloadBean, this);
        // Cookie and referer are copied onto the request before it is enqueued, so they are in
        // place once the network layer picks it up.
        downloadRequest.setCookie(downloadBean.getCookie());
        downloadRequest.setInterceptDownloadReferer(downloadBean.getInterceptDownloadReferer());
        NetManager.getInstance().enqueue(downloadRequest);
    }

    /**
     * 停止下载
     */
    public void stopDownload2() {
        if (downloadRequest != null) {
            downloadRequest.stopDownload();
        }
    }

    /**
     * 恢复下载
     */
    public void resumeDownload2() {
        if (downloadRequest != null) {
            downloadRequest.resumeDownload();
        }
    }


    /**
     * 暂停下载
     */
    public void pauseDownload() {
        if (downloadRequest != null) {
            downloadRequest.pauseDownLoad();
        }
    }

    @Override
    public void onDownloadFail() {
        // Failure posts code 2, the same code the handler turns into onDownloadFinish.
        Message message = handler.obtainMessage();
        message.what = 2;
        handler.sendMessage(message);
    }

    /**
     * 打开预览页
     */
    public void openPreviewActivity(KdFileInfo kdFileInfo, Activity activity) {
        WebFilePreviewActivity.start(activity, kdFileInfo);
    }


    /**
     * 获取文件详情
     */
    public void loadFileDetail(PersonDetail person, KdFileInfo kdFileInfo) {
        // With no file info or an empty file id, null is reported at once and no request is sent.
        if (kdFileInfo == null || StringUtils.isEmpty(kdFileInfo.getFileId())) {
            if (callback != null) {
                callback.onFileDetailLoaded(null);
            }
            return;
        }
        requestFileDetail(person, kdFileInfo);

    }

    /**
     * 操作文件
     */
    public void operateFile(int operateType, KdFileInfo kdFileInfo) {
        // No listener is attached, so the operation's result is never reported; kdFileInfo must be
        // non-null.
        FileOperateRequest request = new FileOperateRequest();
        request.addParameter(UserPrefs.getNetworkId(),UserPrefs.getWbUserId(), kdFileInfo.getGroupId(),
                kdFileInfo.getMsgId(), kdFileInfo.getFileId(), operateType);
        NetManager.getInstance().enqueue(request);
    }

    private void requestFileDetail(PersonDetail person, KdFileInfo kdFileInfo) {
        requestFileDetailWithFlag(person, kdFileInfo, 0);
    }

    private void requestFileDetailWithFlag(PersonDetail person, KdFileInfo kdFileInfo, int flag) {
        // Success passes the detail through even if it is null, and failure also reports null, so
        // the callback cannot tell the two apart. The flag passed to the request is true only for
        // a non-null person whose comUserIds reports an external person.
        FileDetailRequest request =
                new FileDetailRequest(new Response.Listener<FileDetail>() {
                    @Override
                    protected void onSuccess(FileDetail data) {
                        if (callback != null) {
                            callback.onFileDetailLoaded(data);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException ex) {
                        if (callback != null) {
                            callback.onFileDetailLoaded(null);
                        }
                    }
                }, person != null && person.getComUserIds().isExtPerson());
        // The user id comes from the person's wbUserId when a person is given, otherwise from the
        // file's owner id.
        request.addParameter(UserPrefs.getNetworkId(), person != null ? person.wbUserId : kdFileInfo.getOwnerId(), kdFileInfo.getGroupId(),
                kdFileInfo.getMsgId(), kdFileInfo.getFileId(), flag);
        NetManager.getInstance().enqueue(request);
    }
}
