/*
 * Describes a download of one URL to a local file path, with an optional expected length. The open
 * token is added only for internal URLs. When no positive length was given, parseHeader takes the
 * length once from the Content-Length response header.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;

import java.util.Map;

public class NormalDownloadRequest extends AbsDownloadFileRequest {
    private long fileLength;
    private String filePath;

    public NormalDownloadRequest(String url, IDownlaodCallback callback, String filePath) {
        // A length of 0 means unknown, which lets parseHeader take the length from the response.
        this(url, callback, filePath, 0);
    }

    public NormalDownloadRequest(String url, IDownlaodCallback callback, String filePath, long fileLength) {
        super(url, callback);
        this.filePath = filePath;
        this.fileLength = fileLength;
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        // The open token is sent only for URLs that UrlUtils.isInternalUrl accepts.
        return UrlUtils.isInternalUrl(getUrl());
    }

    @Override
    public long getFileLength() {
        return fileLength;
    }

    @Override
    void parseHeader(Map<String, String> headers) {
        //如果在构造函数中没有传入有效的文件长度(<=0)，则从响应头取一次文件长度
        if (fileLength <= 0 && headers != null && headers.containsKey("Content-Length")) {
            String temp = headers.get("Content-Length");
            if (temp != null) {
                try {
                    // For example, Content-Length "2048" sets fileLength to 2048. Values of "0",
                    // negative numbers or non-numeric text leave it unchanged, so the length stays
                    // 0.
                    long length = Long.parseLong(temp);
                    if (length > 0) {
                        fileLength = length;
                    }
                } catch (NumberFormatException e) {
                    //忽略
                }
            }
        }
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
