/*
 * Callbacks through which a download reports either an error code or success.
 */
package com.heytap.browser.download;

public interface IDownloadListener {
    void onError(int errorCode);

    void onSuccess();
}
