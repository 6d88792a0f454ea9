/*
 * Callbacks that AsrWebsocket raises for the final text, the session end and the connection
 * outcome.
 */
package com.oppo.speech.recognize;

/**
 * @packgename com.oppo.speech.recognize
 */

interface AsrCallback {
    void onFinalText(String finalText);
    void finish();
    void onConnectResult(boolean isSuccess);
}
