package com.calnetec.view.videor.listener;

/**
 * Told of the playing progress while the video plays: percent played, percent buffered, and the
 * position and duration in milliseconds.
 */
public interface Hey5VideoProgressListener {
    void onProgress(int progress, int secondaryProgress, int position, int duration);
}
