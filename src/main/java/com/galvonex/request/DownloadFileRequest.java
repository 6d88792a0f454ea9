/*
 * Extends the generic download request with a KdFileInfo record that both supplies the download
 * URL and is updated from the response headers. The constructor passes the info's URL and the
 * callback to the parent. parseHeader later fills in the file name, extension and length when the
 * record lacks them, so getFileLength reflects a server-sent Content-Length once the headers have
 * been parsed. Three header flags come from the same record: a non-empty file id turns on the
 * language, token and agent headers. An internal URL also turns on the token header, and a URL
 * whose host matches the runtime service's host also turns on the agent header.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.URLEncodeUtils;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.YzjServices;
import com.galvonex.utils.MediaDispositionFormat;

import java.net.URL;
import java.util.Map;

public abstract class DownloadFileRequest extends AbsDownloadFileRequest {

    /**
     * Shared with subclasses through getDownloadFileInfo and changed in place by refreshFileInfo,
     * so any holder of the same instance sees the name, extension and length taken from the
     * headers.
     */
    private KdFileInfo mDownloadFileInfo;

    public DownloadFileRequest(KdFileInfo info, IDownlaodCallback callback) {
        // info must be non-null, because its URL is read before the field is assigned.
        super(info.getDownloadUrl(), callback);
        mDownloadFileInfo = info;
    }

    /**
     * Returns the host of url, or null when url is empty or java.net.URL rejects it (for example a
     * relative path or an unknown scheme); the port is never part of the result.
     */
    private String getURLHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                URL theUrl = new URL(url);
                return theUrl.getHost();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only fills gaps: name and extension come from Content-Disposition when
     * getDownloadFileNameCompat is empty, and length comes from Content-Length when the stored
     * length is zero or negative. The extension is read from the header only on that empty-name
     * path, so a record that has a name but no extension keeps its empty extension.
     */
    private void refreshFileInfo(Map<String, String> headers) throws Exception  {
        if (headers != null && headers.size() > 0) {
            String fileName = mDownloadFileInfo.getDownloadFileNameCompat();
            String fileExt = mDownloadFileInfo.getFileExt();

            if (TextUtils.isEmpty(fileName)) {
                String contentDispositionV = headers.get("Content-Disposition");
                if (!TextUtils.isEmpty(contentDispositionV)) {
                    // The value is URL-decoded before parsing so percent-encoded names come
                    // through. As with any URLDecoder use, '+' becomes a space; a bad '%' escape
                    // leaves the value undecoded.
                    contentDispositionV = URLEncodeUtils.decodeURL(contentDispositionV);
                    String nameFromAttachment = MediaDispositionFormat.getFilename(contentDispositionV);
                    String extFromDisposition = MediaDispositionFormat.getExtension(nameFromAttachment);

                    if (!TextUtils.isEmpty(nameFromAttachment) && TextUtils.isEmpty(fileName)) {
                        fileName = nameFromAttachment;
                    }

                    if (!TextUtils.isEmpty(extFromDisposition) && TextUtils.isEmpty(fileExt)) {
                        fileExt = extFromDisposition;
                    }
                }
            }

            // 兼容处理
            if (TextUtils.isEmpty(fileName)) {
                // Map lookups are case-sensitive, so the lower-case header name is tried when the
                // capitalised lookup produced no name.
                String contentDispositionV = headers.get("content-disposition");
                if (!TextUtils.isEmpty(contentDispositionV)) {
                    contentDispositionV = URLEncodeUtils.decodeURL(contentDispositionV);
                    String nameFromAttachment = MediaDispositionFormat.getFilename(contentDispositionV);
                    String extFromDisposition = MediaDispositionFormat.getExtension(nameFromAttachment);

                    if (!TextUtils.isEmpty(nameFromAttachment) && TextUtils.isEmpty(fileName)) {
                        fileName = nameFromAttachment;
                    }
                    if (!TextUtils.isEmpty(extFromDisposition) && TextUtils.isEmpty(fileExt)) {
                        fileExt = extFromDisposition;
                    }
                }
            }

            // Name and extension are written before the length is parsed, so a non-numeric
            // Content-Length that throws still leaves these updates in place.
            if(!StringUtils.isEmpty(fileName)) {
                mDownloadFileInfo.setFileName(fileName);
            }
            if(!StringUtils.isEmpty(fileExt)) {
                mDownloadFileInfo.setFileExt(fileExt);
            }

            long respLength = mDownloadFileInfo.getFileLength();
            // Example: a stored length of 0 and a Content-Length of 2048 end in
            // setFileLength(2048); a stored positive length is never replaced by the header.
            if (respLength <= 0) {
                String fileSizeV = headers.get("Content-Length");
                if (fileSizeV != null) {
                    respLength = Long.parseLong(fileSizeV);
                }
            }
            // 兼容处理
            if (respLength <= 0) {
                String fileSizeV = headers.get("content-length");
                if (fileSizeV != null) {
                    respLength = Long.parseLong(fileSizeV);
                }
            }
            if (respLength > 0) {
                mDownloadFileInfo.setFileLength(respLength);
            }
        }
    }

    protected KdFileInfo getDownloadFileInfo() {
        return mDownloadFileInfo;
    }

    @Override
    public long getFileLength() {
        return mDownloadFileInfo.getFileLength();
    }

    @Override
    public boolean needAcceptLanguageInHeader() {
        return !StringUtils.isEmpty(mDownloadFileInfo.getFileId());
    }

    @Override
    protected boolean needOpenTokenInHeader() {
        return !StringUtils.isEmpty(mDownloadFileInfo.getFileId()) || UrlUtils.isInternalUrl(mDownloadFileInfo.getDownloadUrl());
    }

    @Override
    public boolean needUseAgentInHeader() {
        IRuntimeService runtimeService = (IRuntimeService) YzjServices.getInstance().getService("runtime");
        boolean staticPath = false;
        if (runtimeService != null) {
            String host = runtimeService.host();
            String downloadUrl = mDownloadFileInfo.getDownloadUrl();
            String urlHost = getURLHost(downloadUrl);
            if (!TextUtils.isEmpty(host) && TextUtils.equals(host, urlHost)) {
                staticPath = true;
            }
        }
        // Same as fileId non-empty OR staticPath: a download without a file id gets the agent
        // header only when its host equals the runtime host, and never when the runtime service is
        // unavailable.
        return !(StringUtils.isEmpty(mDownloadFileInfo.getFileId()) && !staticPath);
    }

    @Override
    public void parseHeader(Map<String, String> headers) {
        // Any exception from header parsing, such as a malformed length, is discarded, and the
        // download goes on with whatever fields were already set.
        try {
            refreshFileInfo(headers);
        } catch (Exception e) {
            ;
        }
    }

}
