package com.galvonex.imsdk.service;

/**
 * Callback for the binding status of the IM service; IMServiceProxy passes 0 when the service
 * connects and 1 when it disconnects.
 */
public interface RemoteListener {
    void onStatus(int status);
}
