/*
 * Runs one streaming speech-recognition session. The constructor builds an auth-code client and a
 * websocket client, and both share the HTTP client from TTVoiceRecognizeClient. startRecognize
 * reuses a cached token or requests one, then opens the socket, and the socket callback sends the
 * start command once connected. Audio goes in through sendAudio and is closed with finishAudio.
 * The final text reaches the registered TTVoiceRecognizeResultCallback before its onFinish, and
 * the finished flag lets onFinish fire at most once per startRecognize call, whichever end path
 * comes first.
 */
package com.oppo.speech.recognize;

import android.text.TextUtils;

import com.galvonex.logsdk.YZJLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class TTVoiceRecognizeManager {

    private AsrWebsocket websocket = null;
    private OppoAuthCode authCodeClient = null;
    /**
     * Cached after the first successful auth request, so later startRecognize calls on this
     * instance skip the auth round trip.
     */
    private String authToken = null;
    private TTVoiceRecognizeResultCallback resultCallback;
    /**
     * Cleared by startRecognize and set by the first notifyFinish, so it blocks duplicate onFinish
     * calls when several end paths fire.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);

    public TTVoiceRecognizeManager() {
        initAuthCodeClient();
        initWebsocket();
    }

    private void initWebsocket() {
        String vendor = "YOUR_VENDOR_ID";
        String vendorSec = "YOUR_VENDOR_SECRET";
        String msgBaseUrl = "wss://openapi-slp.heytapmobi.com/subtitle-tt/ws";
        websocket = new AsrWebsocket(TTVoiceRecognizeClient.getInstance().getHttpClient(), msgBaseUrl, vendor, vendorSec);
        websocket.setCallback(new AsrCallback() {
            @Override
            public void onConnectResult(boolean isSuccess) {
                YZJLog.info("TTVoiceRecognizeManager: 语音识别链接状态： isSuccess = " + isSuccess);
                // The start command goes out only after the connection succeeds; a failed connect
                // ends the session at once.
                if (isSuccess) {
                    AsrCommandDataFrame asrCommandDataFrame = AsrCommandDataFrame.createStart();
                    YZJLog.info("TTVoiceRecognizeManager: 语音识别链接状态： asrCommandDataFrame = " + asrCommandDataFrame.toJsonString());
                    websocket.sendCommand(asrCommandDataFrame);
                } else {
                    notifyFinish();
                }
            }

            @Override
            public void onFinalText(String text) {
                YZJLog.info("TTVoiceRecognizeManager: 语音识别最终文本，text = " + text);
                // The text is delivered before the finish signal, so listeners already hold it
                // when onFinish arrives.
                dispatchResult(text);
                notifyFinish();
            }

            @Override
            public void finish() {
                YZJLog.info("TTVoiceRecognizeManager: 语音识别结束");
                notifyFinish();
            }
        });
    }

    private void initAuthCodeClient() {
        String msgBaseUrl = "https://openapi-slp.heytapmobi.com/authservice/creatAuthCode";
        String vendor = "YOUR_VENDOR_ID";
        String vendorSec = "YOUR_VENDOR_SECRET";
        authCodeClient = new OppoAuthCode(TTVoiceRecognizeClient.getInstance().getHttpClient(), msgBaseUrl, vendor, vendorSec);
    }

    private void notifyFinish() {
        // compareAndSet lets only the first caller through. For example, a final text followed by
        // a socket finish produces one onFinish, not two.
        if (finished.compareAndSet(false, true) && resultCallback != null) {
            resultCallback.onFinish();
        }
    }

    private void dispatchResult(String text) {
        if (resultCallback != null) {
            resultCallback.onResult(text);
        }
    }

    public void startRecognize() {
        finished.set(false);
        if (!TextUtils.isEmpty(authToken)) {
            websocket.start(authToken);
            return;
        }
        if (authCodeClient != null) {
            authCodeClient.getAuthCode(new OppoAuthCode.AuthCodeCallback() {
                @Override
                public void onSuccess(String authToken) {
                    // An empty token is handled like onEmpty: the session ends without opening the
                    // socket.
                    if (!TextUtils.isEmpty(authToken)) {
                        TTVoiceRecognizeManager.this.authToken = authToken;
                        if (websocket != null) {
                            websocket.start(authToken);
                        } else {
                            notifyFinish();
                        }
                        return;
                    }
                    notifyFinish();
                }

                @Override
                public void onEmpty() {
                    notifyFinish();
                }
            });
        } else {
            notifyFinish();
        }
    }

    public void forceFinish() {
        if (websocket == null) {
            notifyFinish();
            return;
        }
        try {
            // 1000 is the WebSocket normal-closure code. If closing throws, the session is ended
            // here so listeners still receive onFinish.
            websocket.close(1000, "force_finish");
        } catch (Exception ignored) {
            notifyFinish();
        }
    }

    public void release() {
        // The result callback and the socket callback are both detached before closing, so nothing
        // reaches the listener after release.
        resultCallback = null;
        if (websocket != null) {
            websocket.setCallback(null);
            try {
                websocket.close(1000, "release");
            } catch (Exception ignored) {
                // ignore
            }
        }
    }

    public void setResultCallback(TTVoiceRecognizeResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void sendAudio(byte[] audio) {
        if (audio != null && websocket != null) {
            websocket.addAudio(audio);
        }
    }

    public void finishAudio() {
        if (websocket == null) {
            return;
        }
        websocket.endAudio();
    }

}
