package com.melvenix.android.flutter.util;

import com.galvonex.im.events.UpdateShortcutAppSwitchEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter's chat settings switched the shortcut apps of the open chat: the chat's new status flags
 * go to the open chat settings page (UpdateShortcutAppSwitchEvent), which stores them.
 */
public class ShortcutAppChannelUtil {

    public static void handleShortcutSwitch(MethodCall call, MethodChannel.Result result) {
        Object status = call.arguments instanceof Map ? ((Map<?, ?>) call.arguments).get("status") : call.arguments;
        if (!(status instanceof Number)) {
            result.error("shortcutSwitch", "no status", null);
            return;
        }
        EventBus.getDefault().post(new UpdateShortcutAppSwitchEvent(((Number) status).intValue()));
        result.success(null);
    }
}
