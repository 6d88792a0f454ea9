package com.galvonex.vpn.base;

import android.app.Activity;

/**
 * A VPN plugin found through ServiceLoaderMaster, which opens the tunnel the app's traffic goes
 * through.
 */
public interface IVpn {

    /**
     * Opens the tunnel for the signed-in account with its shell key.
     */
    void connect(Activity activity, String account, String shellKey, IVpnCallback callback);

    /**
     * Signs in to the VPN with the account and password the user typed.
     */
    void login(Activity activity, String account, String password, IVpnCallback callback);
}
