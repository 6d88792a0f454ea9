package com.ocrm.im;

import static org.junit.Assert.assertTrue;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Dart page's part of a Flutter page (no Dart runs here): its method calls on the app's channels and its
 * route pushes, encoded as the Dart side sends them and delivered through the shared engine's messenger as
 * DartExecutor.handleMessageFromDart receives them, on the page in front; the replies decoded.
 */
public final class FlutterPages {

    public static final String DATA = "com.alnedex.flutter/data";
    public static final String UI = "com.alnedex.flutter/ui";

    private FlutterPages() {
    }

    /** A call's reply: none yet, notImplemented (an empty reply), a result or an error. */
    public static final class Reply {
        public volatile boolean came;
        public volatile boolean notImplemented;
        public volatile Object result;
        public volatile FlutterException error;
    }

    /** Sends the call; the reply fills in when the handler answers (at once or later). */
    public static Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        ByteBuffer call = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        FlutterBoost.instance().getEngine().getDartExecutor().handleMessageFromDart(channel, call, envelope -> {
            if (envelope == null) {
                reply.notImplemented = true;
            } else {
                try {
                    reply.result = StandardMethodCodec.INSTANCE.decodeEnvelope(envelope);
                } catch (FlutterException e) {
                    reply.error = e;
                }
            }
            reply.came = true;
        });
        return reply;
    }

    /** Sends the call on the data channel and gives its result once it has come. */
    public static Object data(String method, Object arguments) throws InterruptedException {
        return answered(send(DATA, method, arguments), method);
    }

    /** Sends the call on the ui channel and gives its result once it has come. */
    public static Object ui(String method, Object arguments) throws InterruptedException {
        return answered(send(UI, method, arguments), method);
    }

    private static Object answered(Reply reply, String method) throws InterruptedException {
        BackgroundWork.awaitAnswer(() -> reply.came);
        assertTrue(method + " answered", reply.came && !reply.notImplemented && reply.error == null);
        return reply.result;
    }

    /** The Dart page's push of a native route (FlutterBoost's pushNativeRoute message). */
    public static void pushNativeRoute(String pageName, Map<String, Object> arguments) {
        push("pushNativeRoute", pageName, arguments, true);
    }

    /** The Dart page's push of a Flutter route (FlutterBoost's pushFlutterRoute message), opaque or not. */
    public static void pushFlutterRoute(String pageName, Map<String, Object> arguments, boolean opaque) {
        push("pushFlutterRoute", pageName, arguments, opaque);
    }

    /** The Dart page's pop of its own route (FlutterBoost's popRoute message), with its result or none. */
    public static void popRoute(String uniqueId, Map<String, Object> result) {
        Map<String, Object> route = new HashMap<>();
        route.put("uniqueId", uniqueId);
        route.put("arguments", result);
        FlutterBoost.instance().getEngine().getDartExecutor().handleMessageFromDart(
                "dev.flutter.pigeon.NativeRouterApi.popRoute",
                StandardMessageCodec.INSTANCE.encodeMessage(Collections.singletonList(route)), reply -> { });
    }

    private static void push(String message, String pageName, Map<String, Object> arguments, boolean opaque) {
        Map<String, Object> route = new HashMap<>();
        route.put("pageName", pageName);
        route.put("uniqueId", pageName + "-" + System.nanoTime());
        route.put("arguments", arguments);
        route.put("opaque", opaque);
        FlutterBoost.instance().getEngine().getDartExecutor().handleMessageFromDart(
                "dev.flutter.pigeon.NativeRouterApi." + message,
                StandardMessageCodec.INSTANCE.encodeMessage(Collections.singletonList(route)), reply -> { });
    }
}
