/*
 * Callback that receives byte counts as an image download progresses.
 */
package com.melvenix.android.image;

public interface LoadListener {

    void onProgress(long currentBytes, long totalBytes);

}
