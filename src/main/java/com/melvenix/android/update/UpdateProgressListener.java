package com.melvenix.android.update;

/**
 * Told how the download of a new version of the app goes.
 */
public interface UpdateProgressListener {

    /**
     * @param text  what to show, e.g. the progress as a percentage
     * @param state the download state, as the downloader numbers it
     */
    void onProgress(String text, int state);
}
