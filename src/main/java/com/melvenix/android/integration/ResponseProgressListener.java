package com.melvenix.android.integration;

import okhttp3.HttpUrl;

/**
 * Told how much of a response body has been read, for image download progress.
 */
public interface ResponseProgressListener {

    /**
     * @param contentLength the body's length, or -1 if unknown
     */
    void onProgress(HttpUrl url, long bytesRead, long contentLength);
}
