package com.melvenix.android.flutter.channel.handler.biz;

import com.melvenix.android.event.onFlutterRightOpenEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/**
 * Flutter tells that a page opened (true) or closed (false) in the home page's right pane; the
 * home page hears it as onFlutterRightOpenEvent.
 */
public class FlutterRightOpenChannelMethod {

    public static void onFlutterRightOpen(MethodCall call) {
        EventBus.getDefault().post(new onFlutterRightOpenEvent(isOpen(call.arguments)));
    }

    /** The argument is the flag itself or a map holding it under "isOpen". */
    private static boolean isOpen(Object arguments) {
        if (arguments instanceof Boolean) {
            return (Boolean) arguments;
        }
        if (arguments instanceof Map) {
            Object value = ((Map<?, ?>) arguments).get("isOpen");
            return value instanceof Boolean && (Boolean) value;
        }
        return false;
    }
}
