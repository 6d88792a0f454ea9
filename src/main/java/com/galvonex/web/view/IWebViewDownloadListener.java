package com.galvonex.web.view;

/**
 * Told when the page starts a download the web view can't show; extra is the URL of the page
 * that started it.
 */
public interface IWebViewDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                         long contentLength, String extra);
}
