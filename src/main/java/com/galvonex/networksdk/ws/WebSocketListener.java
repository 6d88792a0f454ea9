/*
 * Callback contract that OkHttpWSNetwork forwards socket events to; binary frames arrive as text
 * through onMessage.
 */
package com.galvonex.networksdk.ws;

import okhttp3.Response;
import okhttp3.WebSocket;

public interface WebSocketListener {
    void onOpen(WebSocket webSocket, Response response);
    void onMessage(String text);
    void onFailure(Throwable t, Response response);
    void onClosed(int code, String reason);
}
