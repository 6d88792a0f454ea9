/*
 * Holds the device's id and type through setters only, for placing in an AgendaUploadBean.
 */
package com.galvonex.agenda.model;

import com.galvonex.request.IProguardKeeper;

/**
 * The device an agenda upload comes from.
 */
public class DeviceBean implements IProguardKeeper {
    private String deviceId;
    private String deviceType;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
