/*
 * Downloads a file for a light app and picks the local folder from the media type: getFilePath
 * joins the per-app web-view directory with the downloaded file's info. Everything else about the
 * download comes from DownloadFileRequest.
 */
package com.galvonex.request.lightapp;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.utils.YZJFileUtils;

public class YzjLightAppDownloadRequest extends DownloadFileRequest {

    public YzjLightAppDownloadRequest(KdFileInfo fileInfo, String lightAppId, FileDownType fileDownType, AbsDownloadFileRequest.IDownlaodCallback callback) {
        super(fileInfo, callback);
        // Both fields are assigned after super returns, and getFilePath reads them to choose the
        // directory.
        this.lightAppId = lightAppId;
        this.fileDownType = fileDownType;
    }

    private FileDownType fileDownType;
    /**
     * Names the per-app subdirectory under the audio or image web-view path.
     */
    private String lightAppId;

    @Override
    public String getFilePath() {
        // Audio goes under the light app's audio web-view directory, images and video under its
        // image web-view directory; a null type gives a null path.
        if (fileDownType == FileDownType.audio) {
            return YZJFileUtils.getFileDirByInfo(YZJFileUtils.getAudioWebViewPath(lightAppId), getDownloadFileInfo());
        } else if (fileDownType == FileDownType.image || fileDownType == FileDownType.video) {
            return YZJFileUtils.getFileDirByInfo(YZJFileUtils.getImageWebViewPath(lightAppId), getDownloadFileInfo());
        }
        return null;
    }
}
