package com.calnetec.view.dlna.bean;

import com.heytap.heymediadlna.bean.HMDevice;

/**
 * A found DLNA device with its row state in the device list (1 connecting, 2 connected, -1
 * failed, 0 none) and the state of the connection to it (same codes).
 */
public class DLNADeviceInfo {
    public final HMDevice device;
    public final String deviceId;
    public int state = 0;
    public int position = -1;
    public int connectState = 0;

    public DLNADeviceInfo(HMDevice device) {
        this.device = device;
        this.deviceId = device.getId();
    }

    @Override
    public String toString() {
        return "DLNADeviceInfo{" + device + ", state=" + state + ", connectState=" + connectState + '}';
    }
}
