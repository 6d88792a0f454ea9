// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostPlugin (FlutterBoost is not served).
// The Dart side's pushNativeRoute and pushFlutterRoute messages (a list holding one map: pageName,
// uniqueId, arguments, opaque) reach the app's FlutterBoostDelegate; its popRoute closes the page's
// container in front with the page's result; onForeground and onBackground are sent to the Dart side.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.util.Log;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Only three host-side route messages get handlers here, and each is answered with a single null
 * whether or not a delegate was set. A missing opaque flag counts as true. popRoute closes a page
 * only when it is the FlutterBoostActivity in front with the same unique id. So a page under it,
 * or in a FlutterBoostFragment, stays open, unlike FlutterBoost, which finds the container by its
 * id.
 */
public class FlutterBoostPlugin implements FlutterPlugin {
    private static final String TAG = "FlutterBoost_java";
    private static final String NATIVE_ROUTER = "dev.flutter.pigeon.NativeRouterApi.";
    private static final String FLUTTER_ROUTER = "dev.flutter.pigeon.FlutterRouterApi.";

    private BinaryMessenger messenger;
    private FlutterBoostDelegate delegate;

    public void setDelegate(FlutterBoostDelegate delegate) {
        this.delegate = delegate;
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        messenger = binding.getBinaryMessenger();
        messenger.setMessageHandler(NATIVE_ROUTER + "pushNativeRoute", (message, reply) -> {
            FlutterBoostRouteOptions options = decodeRoute(message);
            if (delegate != null && options != null) {
                delegate.pushNativeRoute(options);
            }
            reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(Collections.singletonList(null)));
        });
        messenger.setMessageHandler(NATIVE_ROUTER + "pushFlutterRoute", (message, reply) -> {
            FlutterBoostRouteOptions options = decodeRoute(message);
            if (delegate != null && options != null) {
                delegate.pushFlutterRoute(options);
            }
            reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(Collections.singletonList(null)));
        });
        messenger.setMessageHandler(NATIVE_ROUTER + "popRoute", (message, reply) -> {
            FlutterBoostRouteOptions options = decodeRoute(message);
            Activity top = FlutterBoost.instance().currentActivity();
            if (options != null && top instanceof FlutterBoostActivity
                    && ((FlutterBoostActivity) top).getUniqueId().equals(options.uniqueId())) {
                ((FlutterBoostActivity) top).finishContainer(options.arguments());
            }
            reply.reply(StandardMessageCodec.INSTANCE.encodeMessage(Collections.singletonList(null)));
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        binding.getBinaryMessenger().setMessageHandler(NATIVE_ROUTER + "pushNativeRoute", null);
        binding.getBinaryMessenger().setMessageHandler(NATIVE_ROUTER + "pushFlutterRoute", null);
        binding.getBinaryMessenger().setMessageHandler(NATIVE_ROUTER + "popRoute", null);
        messenger = null;
    }

    @SuppressWarnings("unchecked")
    private static FlutterBoostRouteOptions decodeRoute(ByteBuffer message) {
        Object decoded = StandardMessageCodec.INSTANCE.decodeMessage(message);
        if (!(decoded instanceof List) || ((List<?>) decoded).isEmpty() || !(((List<?>) decoded).get(0) instanceof Map)) {
            Log.e(TAG, "route message without parameters: " + decoded);
            return null;
        }
        Map<String, Object> params = (Map<String, Object>) ((List<?>) decoded).get(0);
        Object opaque = params.get("opaque");
        return new FlutterBoostRouteOptions.Builder()
                .pageName((String) params.get("pageName"))
                .uniqueId((String) params.get("uniqueId"))
                .arguments((Map<String, Object>) params.get("arguments"))
                .opaque(!(opaque instanceof Boolean) || (Boolean) opaque)
                .build();
    }

    public void onForeground() {
        sendToFlutter("onForeground");
    }

    public void onBackground() {
        sendToFlutter("onBackground");
    }

    private void sendToFlutter(String method) {
        if (messenger == null) {
            Log.e(TAG, method + ": FlutterBoostPlugin is not attached to an engine");
            return;
        }
        messenger.send(FLUTTER_ROUTER + method, StandardMessageCodec.INSTANCE.encodeMessage(
                Collections.singletonList(Collections.emptyMap())), reply -> { });
    }
}
