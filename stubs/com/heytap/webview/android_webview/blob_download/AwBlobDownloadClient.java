/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package com.heytap.webview.android_webview.blob_download;

/** Receives the kernel's blob downloads; helper is the BlobDownloadHelper reporting them. */
public interface AwBlobDownloadClient {
    boolean hasBlobDownloadClient();

    boolean notifyBlobDownload(Object helper, int downloadId, String url, String userAgent,
        String contentDisposition, long contentLength);

    void notifyBlobUpdateProgress(Object helper, int downloadId, long receivedBytes, long totalBytes);

    void notifyBlobDownloadFailed(Object helper, int downloadId, int code);

    void notifyBlobDownloadCompleted(Object helper, int downloadId);
}
