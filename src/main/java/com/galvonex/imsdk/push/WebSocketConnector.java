/*
 * Implements Connector over a WebSocket. connect first tears down any earlier connection and gives
 * up if there is no open token. Otherwise it builds an OkHttp-backed WSNetwork and forwards open,
 * message, close and failure callbacks to the caller's ConnectListener. The socket and the send
 * executor are stored only when onOpen fires, so sendMessage can only queue work after a
 * connection has opened. A close or a failure shuts that executor down, and close() clears socket
 * and network so the next connect starts fresh.
 */
package com.galvonex.imsdk.push;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.networksdk.network.LoggingInterceptor;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.utils.HttpUtil;
import com.galvonex.networksdk.ws.OkHttpWSNetwork;
import com.galvonex.networksdk.ws.WSNetwork;
import com.galvonex.networksdk.ws.WebSocketListener;
import com.galvonex.networksdk.ws.WebSocketRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.WebSocket;

class WebSocketConnector implements Connector {

    /**
     * Rebuilt by each connect and set to null by close().
     */
    private WSNetwork network;
    /**
     * Assigned in onOpen from the listener's executor; shut down by onClosed, onFailure and
     * close().
     */
    private ExecutorService executor;
    /**
     * Set in onOpen and cleared by close(); sendMessage writes through it.
     */
    private WebSocket socket;

    /**
     * Passed to logStatus as its code argument to tell open, failure and close records apart.
     */
    private final int openCode = 3;
    private final int failCode = 4;
    private final int closeCode = 5;

    /**
     * Builds a WSNetwork for the given request with one application interceptor for logging, an
     * empty network interceptor list, the shared user agent and null as the second constructor
     * argument.
     */
    private WSNetwork createNetwork(Request<?> request) {
        List<Interceptor> applicationInterceptor = new ArrayList<>();
        ArrayList<Interceptor> networkInterceptor = new ArrayList<>();

        applicationInterceptor.add(new LoggingInterceptor());// Application Interceptor
        String userAgent = HttpUtil.getUserAgent();
        WSNetwork network = new OkHttpWSNetwork(request, null, applicationInterceptor, networkInterceptor, userAgent);
        return network;
    }

    @Override
    public void sendMessage(final String message) {
        try {
            // Sending happens off the caller's thread on the executor set in onOpen. Nothing is
            // queued before the first open or after the executor is shut down, and rejections are
            // swallowed, so the caller gets no failure signal.
            if (executor != null && !executor.isShutdown()) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The push status is checked when the task runs, not when it is
                            // queued, so a message queued while ready is dropped if the status has
                            // changed by then.
                            if (isPushStatusOk()) {
                                socket.send(message);
                            }
                        } catch (Exception e) {
                            PushUtils.logPushWithTag("WebSocketConnector", "sendMsg: Exception = " + e.getMessage());
                        }
                    }
                });
            }
        } catch (Exception ignore) {
        }

    }

    private boolean isPushStatusOk() {
        // A push status of 0 is the only one that allows sending.
        return PushStatus.getStatus() == 0;
    }


    @Override
    public void connect(final ConnectListener connectListener) {
        // The old network and executor are closed first, so a repeated connect replaces the
        // earlier connection instead of adding a second one.
        close();
        // Without an open token no network is created, and after the close above the connector
        // stays disconnected.
        if (TextUtils.isEmpty(PushManager.getInstance().getOpenToken())) {
            PushUtils.logPushWithTag("WebSocketConnector", "openToken is empty, skip connect...");
            return;
        }
        // openToken有了后，创建network，连接push
        network = createNetwork(new WebSocketRequest());
        // Uses elapsed realtime rather than wall-clock time, so changes to the system clock do not
        // skew the handshake timing.
        final long startTime = SystemClock.elapsedRealtime();
        final String startTimeText = String.valueOf(startTime);
        if (network != null) {
            network.connect(new WebSocketListener() {

                // Each connect attempt fetches this executor, and it becomes the connector's send
                // executor only if this attempt opens.
                private final ExecutorService executorService = OCDThreadUtils.INSTANCE.getSingleIoCmdExecutorService("WebSocketConnector");
                // Records whether this attempt ever opened, so a later failure is logged as a
                // close rather than as a connect failure.
                boolean opened = false;

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    socket = webSocket;
                    executor = executorService;
                    opened = true;
                    // Handshake time in milliseconds; for example, a start of 10000 and an open at
                    // 10350 gives 350.
                    int time = (int) (SystemClock.elapsedRealtime() - startTime);
                    if (connectListener != null) {
                        connectListener.onSuccess();
                    }
                    logStatus("onOpen success ", startTimeText, openCode, String.valueOf(time));
                }

                @Override
                public void onClosed(int code, String reason) {
                    PushUtils.logPushWithTag("WebSocketConnector", "onClose: code = " + code + ", reason = " + reason);
                    // After shutdown, sendMessage queues nothing until a later onOpen installs a
                    // new executor.
                    if (executor != null && !executor.isShutdown()) {
                        executor.shutdown();
                    }
                    if (connectListener != null) {
                        connectListener.onDisconnected("code==" + code + "  reason== " + reason);
                    }
                    logStatus("reason== " + reason, startTimeText, closeCode, "" + code);
                }

                @Override
                public void onFailure(Throwable t, Response response) {
                    if (executor != null && !executor.isShutdown()) {
                        executor.shutdown();
                    }
                    // One failure reaches the listener twice: onFailed first, then onDisconnected,
                    // both carrying the throwable's message.
                    if (connectListener != null) {
                        connectListener.onFailed(t.getMessage());
                    }
                    if (connectListener != null) {
                        connectListener.onDisconnected(t.getMessage());
                    }
                    // Uses the HTTP status of the handshake response when there is one, and 0
                    // otherwise.
                    int code = 0;
                    if (response != null) {
                        code = response.code();
                    }
                    // A failure after a successful open is recorded with the close code, and one
                    // before open is recorded with the fail code.
                    if (opened) {
                        logStatus("reason== " + t.getMessage(), startTimeText, closeCode, "" + code);
                    } else {
                        logStatus("onFailed ==" + t.getMessage(), startTimeText, failCode, "" + code);
                    }
                }

                @Override
                public void onMessage(String message) {
                    PushUtils.logPushWithTag("WebSocketConnector", "onMessage: " + message);
                    if (connectListener != null) {
                        // Incoming text frames are logged and then passed to the listener
                        // unchanged.
                        connectListener.onMessage(message);
                    }
                }


            });
        }
    }

    private void logStatus(String finalStatus, String startTime, int code, String time) {
    }


    @Override
    public void close() {
        // Any exception from either shutdown step is ignored, and the finally block still clears
        // socket and network.
        try {
            network.close();
            executor.shutdown();
        } catch (Exception ignore) {
        } finally {
            socket = null;
            network = null;
        }
    }
}
