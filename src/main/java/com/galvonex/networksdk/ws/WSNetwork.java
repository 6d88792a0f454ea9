package com.galvonex.networksdk.ws;

/**
 * A web socket connection: it connects, reports its events to the listener, and closes.
 */
public interface WSNetwork {

    void connect(WebSocketListener listener);

    void close();
}
