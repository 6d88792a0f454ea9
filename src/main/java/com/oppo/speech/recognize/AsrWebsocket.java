/*
 * Runs one streaming speech-recognition session over an OkHttp websocket. start connects with auth
 * headers; when the server sends a "text" action, a worker on a shared single-thread executor
 * drains audioQueue and sends each chunk as a binary frame. "result" and "final" messages update
 * and then deliver resultText through AsrCallback before the session closes. addAudio and endAudio
 * feed the worker through the queue, the audioEnded flag and the audioSignal semaphore. running
 * gates the public feed methods for each instance, but recognizing is static, so every instance
 * shares it and a finish on any session stops every worker loop.
 */
package com.oppo.speech.recognize;

import android.util.Log;

import com.oppo.speech.recognize.bean.AsrResultFrame;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.YZJLog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @packgename com.oppo.speech.recognize
 */

public class AsrWebsocket {
    private final String url;
    private final String appKey;
    private final String openId;
    private final OkHttpClient httpClient;
    private WebSocket webSocket;
    private AsrCallback callback;
    private String resultText;

    private final AtomicBoolean running = new AtomicBoolean(false);
    public static final AtomicBoolean recognizing = new AtomicBoolean(false);
    private final ConcurrentLinkedQueue<byte[]> audioQueue = new ConcurrentLinkedQueue<>();
    /**
     * Wakes the worker when audio or the end flag arrives; the worker waits only when the queue is
     * empty.
     */
    private final Semaphore audioSignal = new Semaphore(0);
    private final AtomicBoolean audioEnded = new AtomicBoolean(false);

    public AsrWebsocket(OkHttpClient httpClient, String url, String appKey, String openId) {
        this.httpClient = httpClient;
        this.url = url;
        this.appKey = appKey;
        this.openId = openId;
    }

    private void notifyConnected(boolean isSuccess) {
        // Reads the field once so a concurrent setCallback cannot change it between the null check
        // and the call.
        AsrCallback callback = this.callback;
        if (callback != null) {
            callback.onConnectResult(isSuccess);
        }
    }

    private void notifyFinished() {
        AsrCallback callback = this.callback;
        if (callback != null) {
            callback.finish();
        }
        recognizing.set(false);
    }

    private void recognizeLoop() {
        try {
            //如果没结束，则一直进行循环
            while (recognizing.get()) {
                //队列是空放进入等待状态
                if (audioQueue.isEmpty()) {
                    //如果标记结束，则发送end命令进行结束
                    if (audioEnded.get()) {
                        sendEndCommand();
                        break;
                    }
                    // Blocks until addAudio, endAudio or close releases a permit; a permit with no
                    // audio behind it makes poll return null, and the loop checks again.
                    audioSignal.acquire();
                }

                byte[] audioData = audioQueue.poll();
                if (audioData != null) {
                    sendAudio(audioData);
                }
            }
        } catch (Exception e) {
            recognizing.set(false);
            YZJLog.info(logWithThread("launchRecognizeThread 信号量数据：exception " + Log.getStackTraceString(e)));
        } finally {
            // Leaves one permit behind on exit, so a later loop's first acquire returns at once
            // and reaches a null poll, which the loop tolerates.
            audioSignal.release();
        }
    }

    private void startRecognizeThread() {
        if (recognizing.get()) {
            YZJLog.info(logWithThread("语音识别工作线程启动,已经启动"));
            return;
        }
        YZJLog.info(logWithThread("开始启动语音识别工作线程"));
        // The flag is set before submitting so a second "text" message returns at the guard above
        // instead of starting another loop; any audio queued before this point is cleared.
        recognizing.set(true);
        audioEnded.set(false);
        audioQueue.clear();
        resultText = "";

        OCDThreadUtils.INSTANCE.getSingleDefaultExecutorService().submit(()->{
            recognizeLoop();
        });
    }

    private void releasePermit() {
        // Keeps permits from piling up: three quick addAudio calls leave one permit, and the
        // worker then polls all three chunks because it acquires only when the queue is empty.
        if (audioSignal.availablePermits() == 0) {
            audioSignal.release();
        }
    }

    private void connect(String tokenAuthCode) {
        long time = System.currentTimeMillis();
        // time is the epoch milliseconds at connect time, and authCode is the value passed to
        // start.
        Headers headers = new Headers.Builder()
                .add("appKey", appKey)
                .add("openId", openId)
                .add("time", String.valueOf(time))
                .add("authCode", tokenAuthCode)
                .build();
        Request request = new Request.Builder()
                .headers(headers)
                .url(url)
                .build();
        webSocket = httpClient.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull String text) {
                YZJLog.info(logWithThread("onMessage: text = " + text));
                AsrResultFrame asrResultFrame = AsrResultFrame.parse(text);
                YZJLog.info(logWithThread("##### onMessage: 对象 asrResultFrame = " + asrResultFrame));
                // A null parse result or any code other than 200 ends the session with normal
                // close code 1000.
                if (asrResultFrame == null || asrResultFrame.getCode() != 200) {//错误数据
                    //当前解析白返回200表示正常，其他表示数据解析失败
                    close(1000, "");
                    return;
                }
                if ("started".equals(asrResultFrame.getAction())) {
                    // nothing to do once the session has started
                } else if ("text".equals(asrResultFrame.getAction())) {
                    startRecognizeThread();
                } else if ("result".equals(asrResultFrame.getAction())) {
                    if (asrResultFrame.getData() != null
                            && asrResultFrame.getData().getAsr() != null
                            && asrResultFrame.getData().getAsr().getBase() != null) {
                        // Each result replaces resultText rather than appending to it, so only the
                        // latest base text is kept for final.
                        resultText = asrResultFrame.getData().getAsr().getBase().getAsr();
                    }
                } else if ("final".equals(asrResultFrame.getAction())) {
                    if (callback != null) {
                        callback.onFinalText(resultText);
                    }
                    close(1000, "");
                } else {//关闭webscoket
                    close(1000, "");
                }
            }

            @Override
            public void onMessage(@NotNull WebSocket webSocket, @NotNull ByteString bytes) {
                YZJLog.info(logWithThread("onMessage: ******"));
                // Binary messages from the server end the session.
                close(1000, "");
            }

            @Override
            public void onClosed(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                YZJLog.info(logWithThread("onClosed: code = " + code + "， reason = " + reason));
                notifyFinished();
            }

            @Override
            public void onClosing(@NotNull WebSocket webSocket, int code, @NotNull String reason) {
                YZJLog.info(logWithThread("onClosing: code = " + code + "， reason = " + reason));
                notifyFinished();
            }

            @Override
            public void onFailure(@NotNull WebSocket webSocket, @NotNull Throwable t, @Nullable Response response) {
                notifyFinished();
                YZJLog.info(logWithThread("onFailure: " + Log.getStackTraceString(t)));
                if (response != null) {
                    YZJLog.info(logWithThread("onFailure: response.message() = " + response.message()));
                }
            }

            @Override
            public void onOpen(@NotNull WebSocket webSocket, @NotNull Response response) {
                super.onOpen(webSocket, response);
                int code = response.code();
                YZJLog.info(logWithThread("onOpen: " + code));
                // 101 is the HTTP Switching Protocols status of a completed websocket upgrade.
                if (code == 101) {
                    notifyConnected(true);
                } else {
                    notifyConnected(false);
                }

            }
        });
    }

    private void sendAudio(byte[] audio) {
        if (webSocket == null) {
            return;
        }
        if (audio != null) {
            webSocket.send(ByteString.of(audio));
        }
    }

    private void sendEndCommand() {
        if (webSocket == null) {
            return;
        }
        String endStr = AsrCommandDataFrame.createEnd().toJsonString();
        if (endStr != null) {
            webSocket.send(endStr);
        }
    }

    public void start(String tokenAuthCode) {
        // running is set before connecting so addAudio and sendCommand accept input as soon as the
        // socket field is assigned.
        running.set(true);
        connect(tokenAuthCode);
    }

    public String logWithThread(String msg) {
        return "[" + Thread.currentThread().getName() + "], " + msg;
    }

    public void sendCommand(AsrCommandDataFrame dataFrame) {
        // Frames are dropped silently before start and after close has cleared running.
        if (!running.get()) {
            return;
        }
        if (webSocket != null && dataFrame != null) {
            webSocket.send(dataFrame.toJsonString());
        }
    }

    public void setCallback(AsrCallback callback) {
        this.callback = callback;
    }

    public void close(int code, String reason) {
        // Flags are cleared and a permit is released before the socket closes, so a worker blocked
        // in acquire wakes, sees recognizing false and exits; notifyFinished runs here as well as
        // from the listener callbacks.
        running.set(false);
        recognizing.set(false);
        audioSignal.release();
        webSocket.close(code, reason);
        audioQueue.clear();
        notifyFinished();
    }

    public void addAudio(byte[] shortData) {
        if (shortData == null || !running.get()) {
            return;
        }
        audioQueue.offer(shortData);
        releasePermit();
    }

    public void endAudio() {
        if (!running.get()) {
            return;
        }
        // The flag is set before the release so the woken worker, finding the queue empty, sends
        // the end command and stops.
        audioEnded.set(true);
        releasePermit();
    }
}
