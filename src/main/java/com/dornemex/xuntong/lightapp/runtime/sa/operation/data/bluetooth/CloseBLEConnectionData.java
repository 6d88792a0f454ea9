package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The device a page disconnects from.
 */
public class CloseBLEConnectionData {
    public String deviceId;
}
