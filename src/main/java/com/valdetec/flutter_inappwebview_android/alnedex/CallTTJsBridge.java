package com.valdetec.flutter_inappwebview_android.alnedex;

/**
 * Holds the host app's bridge, which the plugin's pages call into; null until the host sets it.
 */
public class CallTTJsBridge {

    private static volatile ICallTTJsBridge callTTJsBridge;

    public static void setCallTTJsBridge(ICallTTJsBridge bridge) {
        callTTJsBridge = bridge;
    }

    public static ICallTTJsBridge getCallTTJsBridge() {
        return callTTJsBridge;
    }
}
