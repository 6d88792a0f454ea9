package com.calnetec.view.utils;

/**
 * When the "playing over the mobile network" toast is shown: once per page and view kind
 * (fullscreen-enabled or not) in this process.
 */
public class ToastUtils {
    private static String lastNetworkTipsKey;

    public static synchronized boolean shouldShowNetworkTips(String webUrl, boolean fullScreenEnabled) {
        String key = webUrl + "#" + fullScreenEnabled;
        if (key.equals(lastNetworkTipsKey)) {
            return false;
        }
        lastNetworkTipsKey = key;
        return true;
    }
}
