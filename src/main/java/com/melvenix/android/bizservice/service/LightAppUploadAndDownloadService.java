/*
 * Runs light-app file uploads and downloads as requests on the shared NetManager queue and turns
 * their callbacks into typed broadcasts. Each request listener calls broadcast with an UpdateType
 * and positional arguments. dispatch then hands these to every registered client that implements
 * the matching callback interface. As a result, upload and download clients share one list, and a
 * client sees events for every file, not only its own.
 */
package com.melvenix.android.bizservice.service;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.BaseService;
import com.melvenix.android.bizservice.IUploadAndDownloadService;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.lightapp.YzjLightAppDownloadRequest;
import com.galvonex.utils.YZJFileUtils;

import java.util.List;

public class LightAppUploadAndDownloadService extends BaseService<BaseService.IBaseCallback, LightAppUploadAndDownloadService.UpdateType> implements IUploadAndDownloadService {

    public enum UpdateType {
        UPLOAD_FILE_TO_SERVER_SUCCESS, UPLOAD_FILE_TO_SERVER_FAIL, DOWNLOAD_FILE_SUCCESS, DOWNLOAD_FILE_FILE, DOWNLOAD_FILE_PROCESS
    }


    /**
     * Only the file id is set on the KdFileInfo. The same object goes to the request and, on
     * success, is used to rebuild the saved path for audio, image or video types.
     */
    public void downloadFile(final String fileId, final FileDownType downType, final String appId) {
        final KdFileInfo fileInfo = new KdFileInfo();
        fileInfo.setFileId(fileId);
        YzjLightAppDownloadRequest request = new YzjLightAppDownloadRequest(fileInfo, appId, downType, new AbsDownloadFileRequest.IDownlaodCallback() {
            @Override
            public void onDownloadSuccess(String path) {
                // The path the request wrote to (YzjLightAppDownloadRequest.getFilePath); with a
                // null downType it stays null and no success event is sent.
                String filePath = null;
                if (downType == FileDownType.audio) {
                    filePath = YZJFileUtils.getFileDirByInfo(YZJFileUtils.getAudioWebViewPath(appId), fileInfo);
                } else if (downType == FileDownType.image || downType == FileDownType.video) {
                    filePath = YZJFileUtils.getFileDirByInfo(YZJFileUtils.getImageWebViewPath(appId), fileInfo);
                }
                if (!TextUtils.isEmpty(filePath)) {
                    broadcast(LightAppUploadAndDownloadService.UpdateType.DOWNLOAD_FILE_SUCCESS, fileId, filePath);
                }
            }

            @Override
            public void onDownloadProgress(int process) {
                // process is autoboxed to Integer here, which is the type dispatch casts params[1]
                // to.
                broadcast(LightAppUploadAndDownloadService.UpdateType.DOWNLOAD_FILE_PROCESS, fileId, process);
            }

            @Override
            public void onDownloadFail() {
                // Only the file id is sent, so no reason for the failure reaches clients.
                broadcast(LightAppUploadAndDownloadService.UpdateType.DOWNLOAD_FILE_FILE, fileId);
            }
        });
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Messages on the base handler are ignored; every event here arrives through broadcast
     * instead.
     */
    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void dispatch(BaseService.IBaseCallback lsn, LightAppUploadAndDownloadService.UpdateType r, Object... params) {
        // Each case reads params by position and casts them, so the order and types passed to
        // broadcast must match. These are: upload success (fileName, fileId, md5), download
        // success (fileId, path), download failure (fileId) and progress (fileId, Integer).
        switch (r) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS: {
                // A client that does not implement the needed interface is skipped without notice.
                if (lsn instanceof IUploadCallback) {
                    ((IUploadCallback) lsn).onUploadSuccess((String) params[0], (String) params[1], (String) params[2]);
                }
            }
            break;
            case UPLOAD_FILE_TO_SERVER_FAIL: {
                // The failure text passed on is always empty, whatever caused the failure.
                if (lsn instanceof IUploadCallback) {
                    ((IUploadCallback) lsn).onUploadFailed("");
                }
            }
            break;
            case DOWNLOAD_FILE_SUCCESS: {
                if (lsn instanceof IDownloadCallback) {
                    ((IDownloadCallback) lsn).onDownloadSuccess((String) params[0], (String) params[1]);
                }
            }
            break;
            case DOWNLOAD_FILE_FILE: {
                if (lsn instanceof IDownloadCallback) {
                    ((IDownloadCallback) lsn).onDownloadFailed((String) params[0]);
                }
            }
            break;
            case DOWNLOAD_FILE_PROCESS: {
                if (lsn instanceof IDownloadCallback) {
                    ((IDownloadCallback) lsn).onDownloadProgress((String) params[0], (Integer) params[1]);
                }
            }
            break;
        }
    }

    /**
     * 发送文件
     *
     * @param filePaths        需要发送的文件路径
     * @param needDownload     为true时请求打开文件
     * @param applicationId     应用ID，为空时不设置
     * @param bizType           业务类型，为空时不设置
     */
    public void uploadFiles(List<String> filePaths, boolean needDownload, String applicationId, String bizType) {
        // The listener turns a null or empty result into the same failure event as a network
        // error.
        SendShareLocalFileRequest yzjCloudRequest = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                if (result == null || result.isEmpty()) {
                    broadcast(LightAppUploadAndDownloadService.UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                } else {
                    // Only the first returned file is reported. For example, three uploaded paths
                    // still produce one success event, carrying the name, id and md5 of
                    // result.get(0).
                    broadcast(LightAppUploadAndDownloadService.UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, result.get(0).getFileName(), result.get(0).getFileId(), result.get(0).getMd5());
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // The NetworkException is dropped, so clients only learn that the upload failed.
                broadcast(LightAppUploadAndDownloadService.UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }
        });

        yzjCloudRequest.setFilePaths(filePaths);
        // When needDownload is false, the open-file flag is left at the request's own default
        // rather than set to false.
        if(needDownload){
            yzjCloudRequest.setOpenFile(true);
        }
        if (!TextUtils.isEmpty(applicationId)) {
            yzjCloudRequest.setApplicationId(applicationId);
        }
        if (!TextUtils.isEmpty(bizType)) {
            yzjCloudRequest.setBizType(bizType);
        }
        // The method returns once the request is queued. The outcome arrives later through
        // broadcast, on whichever thread the listener is invoked on.
        NetManager.getInstance().enqueue(yzjCloudRequest);
    }

    public interface IUploadCallback extends BaseService.IBaseCallback {
        void onUploadSuccess(String fileName, String fileId, String md5);

        void onUploadFailed(String err);
    }


    public interface IDownloadCallback extends BaseService.IBaseCallback {

        void onDownloadProgress(String fileId, int progress);

        void onDownloadFailed(String fileId);

        void onDownloadSuccess(String fileId, String fullPath);

    }

}
