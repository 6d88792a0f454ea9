package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The device a page connects to.
 */
public class CreateBLEConnectionData {
    public String deviceId;
}
