package com.galvonex.vpn.base;

import com.galvonex.logsdk.YZJLog;

/**
 * Results of an IVpn call; each caller overrides the ones it needs.
 */
public abstract class IVpnCallback {

    /**
     * Whether the tunnel was started by IVpn.connect.
     */
    public void callback(boolean isStart) {
    }

    public void onSuccess(String msg) {
    }

    public void onFailure(int code, String msg) {
        YZJLog.error("IVpn", "vpn failed: " + code + " " + msg);
    }
}
