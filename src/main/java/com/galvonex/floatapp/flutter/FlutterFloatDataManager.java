/*
 * Turns each panel action into one call on the Flutter data channel. The public methods only
 * choose the action name, and notifyFlutter builds the argument map from the bean. Results are
 * only logged, so callers never learn whether Flutter succeeded.
 */
package com.galvonex.floatapp.flutter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.flutter.channel.ChannelManager;
import com.galvonex.floatapp.data.FloatAppBean;
import com.galvonex.logsdk.YZJLog;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * In Flutter mode Flutter keeps the floats: the panel's actions on them are sent to it over the
 * data channel ("webview.floadtingAction", as the new float manager sends them).
 */
public class FlutterFloatDataManager {

    /**
     * Clear names no float, so floatingId, title and webParams all go as null.
     */
    public static void clearAllFloats() {
        notifyFlutter("clear", null);
    }

    public static void openFloat(FloatAppBean floatAppBean) {
        notifyFlutter("open", floatAppBean);
    }

    public static void removeFloat(FloatAppBean floatAppBean) {
        notifyFlutter("remove", floatAppBean);
    }

    private static void notifyFlutter(final String action, @Nullable FloatAppBean bean) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("action", action);
        // All four keys are put for every action, with null values when there is no bean, so
        // Flutter always gets the same map shape.
        args.put("floatingId", bean == null ? null : bean.getFloatingId());
        args.put("title", bean == null ? null : bean.getTitle());
        args.put("webParams", bean == null ? null : bean.getWebParamsJson());
        ChannelManager.getInstance().callDataMethod("webview.floadtingAction", args, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                YZJLog.infoWithTag("flutter 浮窗", action + " success");
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                YZJLog.infoWithTag("flutter 浮窗", action + " error " + errorCode);
            }

            // A method Flutter does not implement is ignored without a log.
            @Override
            public void notImplemented() {
            }
        });
    }
}
