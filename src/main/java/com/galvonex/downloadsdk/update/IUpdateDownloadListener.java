package com.galvonex.downloadsdk.update;

/**
 * The state of the app update download changed: status code and the text to show.
 */
public interface IUpdateDownloadListener {
    void onStatusChanged(String info, int status);
}
