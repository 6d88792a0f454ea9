/*
 * Receives recognized text with last-chunk flag, duration and file path, and transforms text.
 */
package com.alnedex.im.router.speech;

public interface IVoiceListener {

    void onVoiceResult(String text, boolean isLast, long duration, String filePath, String extra);

    String processVoiceText(String text, String extra);
}
