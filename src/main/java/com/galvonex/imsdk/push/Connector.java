package com.galvonex.imsdk.push;

/**
 * Channel that PushManager sends and receives push commands through.
 */
interface Connector {

    void connect(ConnectListener connectListener);

    void sendMessage(String message);

    void close();
}
