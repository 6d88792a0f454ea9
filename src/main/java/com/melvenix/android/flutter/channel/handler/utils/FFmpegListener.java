package com.melvenix.android.flutter.channel.handler.utils;

/**
 * Receives the path of a picked video once it is ready to send: the compressed output, or the
 * original file when it can be sent as it is.
 */
public interface FFmpegListener {
    void onResult(String path);
}
