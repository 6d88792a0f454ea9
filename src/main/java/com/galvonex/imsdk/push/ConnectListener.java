package com.galvonex.imsdk.push;

/**
 * Events of one connect attempt of a Connector.
 */
interface ConnectListener {

    void onSuccess();

    void onFailed(String message);

    void onMessage(String message);

    void onDisconnected(String message);
}
