/*
 * Opens one WebSocket at a time over its own OkHttp client and passes the socket's events on to an
 * SDK listener. The constructor sets up the client (event listener factory, application
 * interceptors and then network interceptors, the shared dispatcher from OkHttpUtil, DNS, and a
 * 30-second ping) and converts the SDK request into an OkHttp Request once. connect reuses that
 * client and request and closes any socket this instance holds before opening a new one, so it can
 * be called again to reconnect. close asks for a normal closure and cancels if that cannot be
 * queued.
 */
package com.galvonex.networksdk.ws;

import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.HttpDns;
import com.galvonex.networksdk.utils.OkHttpUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * WebSocketNetwork
 *
 */

public class OkHttpWSNetwork implements WSNetwork {
    /**
     * Built once in the constructor; it stays null when building fails, and connect then does
     * nothing.
     */
    private Request request;
    private OkHttpClient okHttpClient;
    /**
     * The socket from the latest connect call; close acts only on this one.
     */
    private WebSocket webSocket;

    public OkHttpWSNetwork(com.galvonex.networksdk.request.Request<?> request, final HttpDns httpDns, List<Interceptor> interceptors, List<Interceptor> interceptorsNetwork, String scope) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (null != OkHttpUtil.getEventListenerFactory())
            builder.eventListenerFactory(OkHttpUtil.getEventListenerFactory());
        // Application interceptors are added in list order; a null or empty list adds none.
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // Network interceptors are also added in list order.
        if (interceptorsNetwork != null && !interceptorsNetwork.isEmpty()) {
            for (Interceptor interceptor : interceptorsNetwork) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        builder.dispatcher(OkHttpUtil.getDispatcher());
        // A supplied HttpDns takes over host resolution through an adapter; otherwise the shared
        // OkHttpUtil.httpDns resolver is used.
        if (null != httpDns) {
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return httpDns.lookup(hostname);
                }
            });
        } else {
            builder.dns(OkHttpUtil.httpDns);
        }
        // OkHttp sends a ping every 30 seconds to keep the socket alive and detect dead
        // connections.
        builder.pingInterval(30, TimeUnit.SECONDS);
        okHttpClient = builder.build();
        try {
            // Any exception is logged and leaves request null, so construction does not fail.
            this.request = OkHttpUtil.buildRequest(request, scope, null);
        } catch (Exception e) {
            YZJLog.error("[WebSocket]Request创建失败！！！", e.getMessage());
        }
    }

    @Override
    public void connect(final WebSocketListener wsListener) {
        if (null == request) {
            YZJLog.errorDefault("[WebSocket]Request创建失败，无法创建连接！！！");
            return;
        }
        // Closing first keeps a reconnect from leaving the previous socket open next to the new
        // one.
        close();
        // The anonymous listener adapts OkHttp callbacks to the SDK listener and skips each one
        // when wsListener is null.
        webSocket = okHttpClient.newWebSocket(request, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, okhttp3.Response response) {
                if (null != wsListener) wsListener.onOpen(webSocket, response);
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                if (null != wsListener) wsListener.onMessage(text);
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 and delivered through the same text callback,
                // so the SDK listener cannot tell the two kinds of frame apart.
                if (null != wsListener) wsListener.onMessage(bytes.utf8());
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                // The closing handshake is not forwarded; the SDK listener hears only onClosed
                // once the handshake ends.
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, okhttp3.Response response) {
                if (null != wsListener) wsListener.onFailure(t, response);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                if (null != wsListener) wsListener.onClosed(code, reason);
            }
        });
    }

    @Override
    public void close() {
        if (webSocket != null) {
            try {
                // Code 1000 is a normal closure. close returns false when the socket is already
                // closing or closed or the frame cannot be queued, and cancel then drops the
                // connection at once.
                if (!webSocket.close(1000, "byUser")) {
                    webSocket.cancel();
                }
            } catch (Exception ignore) {

            }
        }
    }

}
