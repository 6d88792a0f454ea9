/*
 * Adapts the base file download by choosing its two paths. The file is written under the video
 * temp directory, and its final location is under the video message directory. Both paths are
 * built by YZJFileUtils from the same download file info.
 */
package com.galvonex.camera.business.request;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.request.DownloadKdFileRequest;
import com.galvonex.request.DownloadRangeRequest;
import com.galvonex.utils.YZJFileUtils;

import org.jetbrains.annotations.NotNull;

public class VideoDownloadRequest extends DownloadKdFileRequest {
    public VideoDownloadRequest(KdFileInfo item, DownloadRangeRequest.DownloadCallback callback) {
        super(item, callback);
    }

    @NonNull
    @Override
    public String getFilePath() {
        return YZJFileUtils.getFilePathByInfo(YZJFileUtils.getVideoTempPath(), getDownloadFileInfo());
    }

    /**
     * 下载完成后目标存储位置
     */
    @NotNull
    @Override
    public String getTargetPath() {
        return YZJFileUtils.getFilePathByInfo(YZJFileUtils.getVideoMsgPath(), getDownloadFileInfo());
    }
}
