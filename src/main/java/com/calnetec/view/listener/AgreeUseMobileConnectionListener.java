package com.calnetec.view.listener;

/**
 * Told by MobileConnectTipsView that the user agreed to play over the mobile network.
 */
public interface AgreeUseMobileConnectionListener {
    void onAgree();
}
