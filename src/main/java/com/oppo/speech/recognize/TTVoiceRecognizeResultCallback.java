/*
 * Receives the recognized text and one end-of-recognition signal per session.
 */
package com.oppo.speech.recognize;

public interface TTVoiceRecognizeResultCallback {
    void onResult(String result);
    void onFinish();
}
