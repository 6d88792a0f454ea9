/*
 * Implements the download listener with empty callbacks; its one instance is created in a nested
 * holder class.
 */
package com.heytap.browser.download;

public class DownloadManager implements IDownloadListener {
    private DownloadManager() {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onSuccess() {
    }

    private static class InstanceHoler {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }
}
