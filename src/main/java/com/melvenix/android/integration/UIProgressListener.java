/*
 * A callback for download progress, with getGranularity() setting the percent step between
 * updates.
 */
package com.melvenix.android.integration;

public interface UIProgressListener {
    void onProgress(long bytesRead, long totalBytes);
    float getGranularity();
}
