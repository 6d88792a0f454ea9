package com.melvenix.android.manager;

/**
 * Told of one download's state, by the tag it was registered under in DownloadManager.
 */
public interface IDownloadStateListener {

    /**
     * @param status the download's status; 1, 2 and 11 to 99 end the download
     * @param type   1 for a state change
     */
    void onStateChanged(String tag, int status, int type);

    /**
     * @param type 2 for progress
     */
    void onProgressChanged(String tag, int status, int type, long currentSize, long totalSize);
}
