/*
 * Downloads like DownloadFileRequest and changes only where the bytes go: getFilePath returns
 * FileStoreHelper's temporary path for the same file info.
 */
package com.galvonex.request;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.helper.FileStoreHelper;

/**
 * 文档预览页的下载：先写到 .tmp 临时文件，下载完成后由预览页改成正式文件名
 */
public class YzjDocumentDownloadRequest extends DownloadFileRequest {

    public YzjDocumentDownloadRequest(KdFileInfo fileInfo, AbsDownloadFileRequest.IDownlaodCallback callback) {
        super(fileInfo, callback);
    }

    @Override
    public String getFilePath() {
        return FileStoreHelper.getTempFilePath(getDownloadFileInfo());
    }
}
