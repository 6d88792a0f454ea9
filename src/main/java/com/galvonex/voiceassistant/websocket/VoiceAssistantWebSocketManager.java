/*
 * Streams encoded audio to a speech-recognition WebSocket and relays recognised text through a
 * WebSocketCallback. A session runs setCallback, connect2, sendAudio per chunk, then
 * stopRecognize2: on open a START command carries a fresh recordId, every AUDIO command is tagged
 * with it, and END is followed 1200 ms later by close. The socket, connected flag and recordId are
 * volatile because OkHttp calls the listener on its own threads. Replies for another recordId are
 * dropped, and failure or close events from a socket already replaced are ignored through isStale.
 */
package com.galvonex.voiceassistant.websocket;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.oppo.im.encrypt.Base64;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

public class VoiceAssistantWebSocketManager {
    /**
     * Current socket, or null when no session exists; connect2 sets it, and cancel and close clear
     * it right after stopping the old one.
     */
    private volatile WebSocket webSocket;
    private OkHttpClient httpClient;
    private String webSocketUrl;

    /**
     * True only between onOpen and the next failure, close or cancel; while false, sendAudio only
     * logs a warning and onMessage drops replies.
     */
    private volatile boolean connected = false;
    /**
     * Id of the current recognition session, replaced by a new UUID on each START and compared
     * with every incoming reply.
     */
    private volatile String recordId = "";

    private WebSocketCallback callback;
    /**
     * Pending delayed close from stopRecognize2; connect2, cancel and close dispose it first so an
     * earlier timer cannot close a newer session.
     */
    private RxTask<?> closeTask;

    /**
     * 通过WebSocket返回的语音转文字结果所属类型
     */
    public enum InputType {
        /**
         * 识别过程中的中间结果
         */
        INTERMEDIATE,
        /**
         * 语音停顿检测触发的句子结束
         */
        VAD_FINAL,
        /**
         * 结束本次识别后返回的结果
         */
        FINAL
    }

    /**
     * WebSocket 操作回调
     */
    public interface WebSocketCallback {

        /**
         * 成功连接
         */
        void onOpen2();

        /**
         * 连接关闭
         */
        void onClosed2(int code, String reason);

        /**
         * 返回语音转文字的数据
         *
         * @param result 识别结果
         * @param type   结果类别
         */
        void onResult(String result, String type);

        /**
         * 连接失败
         */
        void onFailure(Throwable t);
    }

    private void cancelCloseTask() {
        if (closeTask != null) {
            if (!closeTask.isDisposed()) {
                closeTask.dispose();
            }
            closeTask = null;
        }
    }

    /**
     * Stale only when a different socket is current: after cancel or close the field is null, so
     * the old socket's events still reach the callback, but once connect2 has installed socket B a
     * late onClosed from A is ignored.
     */
    private boolean isStale(WebSocket ws) {
        WebSocket current = webSocket;
        return current != null && current != ws;
    }

    private void startRecognize() {
        JSONObject json = new JSONObject();
        // A new UUID per session means text still arriving for an earlier session fails the
        // recordId match in onMessage.
        recordId = UUID.randomUUID().toString();
        try {
            json.put("cmd", "START");
            json.put("recordId", recordId);
            json.put("format", "opus");
            json.put("accent", "zh-CN");
            json.put("source", "tt.mobile.android");
            String temp = json.toString();
            // Uses the field, not the listener's socket; if cancel or close has cleared it, the
            // exception is caught below and only logged, as is the send result.
            boolean result = webSocket.send(temp);
            YZJLog.debug("VoiceAssistantWebSocketManager", "startRecognize result: " + result);
        } catch (Exception e) {
            YZJLog.debug("VoiceAssistantWebSocketManager", "startRecognize e:" + e.getMessage());
        }
    }

    /**
     * 取消连接
     */
    public void cancel() {
        try {
            cancelCloseTask();
            if (webSocket != null) {
                // cancel drops the connection at once and discards queued messages, unlike close,
                // which sends a close frame after them.
                webSocket.cancel();
            }
            webSocket = null;
            connected = false;
            YZJLog.debug("VoiceAssistantWebSocketManager", "WebSocket cancel");
        } catch (Exception e) {
            YZJLog.errorWithThrowable("VoiceAssistantWebSocketManager", "WebSocket cancel failed:", e);
        }
    }

    /**
     * 关闭 WebSocket 连接
     */
    public void close() {
        try {
            cancelCloseTask();
            if (webSocket != null) {
                // Code 1000 is the normal-closure status; queued messages, including END, go out
                // before the close frame.
                webSocket.close(1000, "normal close");
            }
            // Clearing the field at once means the later onClosed finds no current socket, passes
            // isStale and still calls onClosed2.
            webSocket = null;
            connected = false;
            YZJLog.debug("VoiceAssistantWebSocketManager", "WebSocket closed");
        } catch (Exception e) {
            YZJLog.errorWithThrowable("VoiceAssistantWebSocketManager", "WebSocket closed failed:", e);
        }
    }

    /**
     * 开始连接 WebSocket服务器
     */
    public void connect2() {
        YZJLog.debug("VoiceAssistantWebSocketManager", "start connect()");
        cancelCloseTask();
        // An earlier session, open or still connecting, is cancelled rather than closed before the
        // new socket is created.
        if (webSocket != null || connected) {
            YZJLog.debug("VoiceAssistantWebSocketManager", "connect() cleanup old websocket before new recognize session");
            cancel();
        }
        // A new client is built on every call; with a 30-second ping interval OkHttp pings the
        // server and fails the socket through onFailure if the connection dies.
        try {
            // 初始化OkHttpClient，设置超时
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .pingInterval(30, TimeUnit.SECONDS)
                    .build();

            webSocketUrl = "wss:" + MelvenixConfiguration.melvenixIpAddress + "/thirdparty/asr/stream/ws";
            Request request = new Request.Builder()
                    .url(webSocketUrl)
                    .addHeader("openToken", AppSPConfigModule.getInstance().getOpenToken())
                    .build();
            YZJLog.debug("VoiceAssistantWebSocketManager", "okHttpClient.newWebSocket:webSocketUrl:" + webSocketUrl);
            // newWebSocket returns at once and connects in the background, so connected stays
            // false until onOpen and audio sent earlier is only logged as a warning.
            webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response) {
                    super.onOpen(webSocket, response);
                    // connected is set before START and onOpen2 so audio sent from inside onOpen2
                    // passes the sendAudio check.
                    connected = true;
                    YZJLog.debug("VoiceAssistantWebSocketManager", "WebSocket connect success: " + response.code());
                    // START is sent before the callback, so AUDIO frames from onOpen2 follow it.
                    startRecognize();
                    if (callback != null) {
                        callback.onOpen2();
                    }
                }

                @Override
                public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                    super.onMessage(webSocket, text);
                    YZJLog.debug("VoiceAssistantWebSocketManager", "WebSocket onMessage: " + text);
                    if (!connected) {
                        return;
                    }
                    try {
                        JSONObject dataObj = new JSONObject(text);
                        // Only replies that name the current recordId and carry text are used,
                        // e.g. {"recordId": the current id, "text":"hi", "type":"FINAL"} becomes
                        // onResult("hi", "FINAL"); empty text is skipped and a missing type
                        // arrives as an empty string.
                        if (dataObj.has("recordId") && dataObj.optString("recordId").equals(recordId) && dataObj.has("text")) {
                            String result = dataObj.optString("text");
                            String type = dataObj.optString("type");
                            if (!StringUtils.isEmpty(result)) {
                                // 通过回调返回数据
                                if (callback != null) {
                                    callback.onResult(result, type);
                                }
                            }
                        }
                    } catch (Exception e) {
                        YZJLog.debug("VoiceAssistantWebSocketManager", "WebSocket parse data failed:" + e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, Response response) {
                    super.onFailure(webSocket, t, response);
                    // Events from a socket already replaced by connect2 must not reset connected
                    // or reach the callback of the new session.
                    if (isStale(webSocket)) {
                        return;
                    }
                    connected = false;
                    YZJLog.errorWithThrowable("VoiceAssistantWebSocketManager", "WebSocket connect failed", t);
                    // 连接失败回调
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }

                @Override
                public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    super.onClosing(webSocket, code, reason);
                    YZJLog.debug("VoiceAssistantWebSocketManager", "WebSocket closing: code=" + code + ", reason=" + reason);
                }

                @Override
                public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                    super.onClosed(webSocket, code, reason);
                    if (isStale(webSocket)) {
                        return;
                    }
                    connected = false;
                    YZJLog.debug("VoiceAssistantWebSocketManager", "WebSocket closed: code=" + code + ", reason=" + reason);
                    // 连接关闭回调
                    if (callback != null) {
                        callback.onClosed2(code, reason);
                    }
                }
            });
        } catch (Exception e) {
            YZJLog.errorWithThrowable("VoiceAssistantWebSocketManager", "WebSocket init error", e);
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * 设置 WebSocket 回调
     *
     * @param callback 回调
     */
    public void setCallback(WebSocketCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送当前采集的数据（字节数据）到服务器
     *
     * @param opusByteArray 当前采集到的字节数据
     */
    public void sendAudio(byte[] opusByteArray) {
        if (connected && webSocket != null) {
            try {
                // flag 2: no line wrapping
                String base64Data = Base64.encodeToString(opusByteArray, 2);
                // Each chunk is sent as
                // {"cmd":"AUDIO","recordId":...,"audio":{"audioStream":base64}}; Base64 grows the
                // payload by a third, e.g. 3 bytes become 4 characters.
                JSONObject json = new JSONObject();
                json.put("cmd", "AUDIO");
                json.put("recordId", recordId);
                JSONObject audio = new JSONObject();
                audio.put("audioStream", base64Data);
                json.put("audio", audio);
                String audioBase64Str = json.toString();
                // 序列化并发送数据
                webSocket.send(audioBase64Str);
            } catch (Exception e) {
                YZJLog.errorWithThrowable("VoiceAssistantWebSocketManager", "sendAudioBytes error: " + e.getMessage(), e);
            }
        } else {
            YZJLog.warn("VoiceAssistantWebSocketManager", "sendAudioBytes WebSocket not connected");
        }
    }

    /**
     * 接收语音，语音接收完毕调用：发送结束指令，并在1200ms后关闭连接。
     */
    public void stopRecognize2() {
        // Without a socket there is nothing to end, and no close is scheduled.
        if (webSocket == null) {
            return;
        }
        YZJLog.debug("VoiceAssistantWebSocketManager", "stopRecognize()");
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "END");
            json.put("recordId", recordId);
            String temp = json.toString();
            boolean result = webSocket.send(temp);
            YZJLog.debug("VoiceAssistantWebSocketManager", "stopRecognize result: " + result);
        } catch (Exception e) {
            YZJLog.debug("VoiceAssistantWebSocketManager", "stopRecognize e:" + e.getMessage());
        }

        // A previous timer is disposed so repeated calls restart the 1200 ms window; until close
        // runs, connected stays true and late results still reach onResult.
        cancelCloseTask();
        closeTask = RxTask.defaultAction()
                .withTimeout(1200L)
                .setOnComplete(this::close)
                .subscribe();
    }

}
