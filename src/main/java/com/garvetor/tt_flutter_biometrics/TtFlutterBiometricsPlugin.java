/*
 * Connects Flutter to a fingerprint library. Calls on the tt_flutter_biometrics method channel
 * check support, start identification or cancel it, and outcomes return as maps on the
 * tt_flutter_biometrics_event stream. Attaching to the engine sets up both channels, and attaching
 * to an activity stores a weak reference to it. Each support check or start rebuilds the
 * FingerprintIdentify from that activity before using it. Identification outcomes flow from
 * identifyListener through sendEvent to the sink the Dart side is listening with.
 */
package com.garvetor.tt_flutter_biometrics;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * TtFlutterBiometricsPlugin
 */
public class TtFlutterBiometricsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, ActivityAware {

    private MethodChannel methodChannel;
    private EventChannel eventChannel;
    /**
     * Held weakly so the plugin does not keep the activity alive; get() can return null, and
     * initFingerprint then keeps the previous instance.
     */
    private WeakReference<Activity> activityRef;
    private FingerprintIdentify fingerprintIdentify;
    /**
     * Non-null only while the Dart side listens to the event stream; sendEvent drops events while
     * it is null.
     */
    private EventChannel.EventSink eventSink;
    /**
     * While true, initFingerprint builds no new FingerprintIdentify.
     */
    private boolean released = false;

    /**
     * 指纹识别回调
     */
    private BaseFingerprint.IdentifyListener identifyListener =
            new BaseFingerprint.IdentifyListener() {

                // Each callback builds a small map whose status key tells the Dart side which
                // outcome happened, then hands it to sendEvent.
                @Override
                public void onFailed(boolean isDeviceLocked) {
                     Map<String, Object> map = new HashMap<>(1);
                     map.put("status","deviceLocked");
                    sendEvent(map);
                }

                @Override
                public void onSucceed() {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("status","success");
                    sendEvent(map);
                }

                @Override
                public void onNotMatch(int i) {
                    // availableTimes carries the int the library passes to onNotMatch alongside
                    // the status.
                    Map<String, Object> map = new HashMap<>(2);
                    map.put("status","onNotMatch");
                    map.put("availableTimes",i);
                    sendEvent(map);
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("status","startFailedByDeviceLocked");
                    sendEvent(map);
                }

            };

    private void cancelIdentify(MethodChannel.Result result) {
        // Errors from cancelling are swallowed, so the Dart call completes with true even when no
        // helper exists or nothing was running.
        try {
            if (fingerprintIdentify != null) {
                fingerprintIdentify.cancelIdentify();
            }
        } catch (Throwable ignored) {

        }
        result.success(true);
    }


    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // These channel names must match the ones the Dart side opens, or calls and events never
        // connect.
        methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "tt_flutter_biometrics");
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "tt_flutter_biometrics_event");
        methodChannel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String method = call.method;
        // Names not listed here get notImplemented, which Flutter reports on the Dart side as a
        // MissingPluginException.
        switch (method) {
            case "isFingerprintEnable":
                isFingerprintEnable(result);
                break;
            case "startFingerprintIdentify":
                // Outcomes arrive later as events through identifyListener, not through this
                // call's result.
                startIdentify();
                break;
            case "cancelIdentify":
                cancelIdentify(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * 是否支持指纹
     */
    private void isFingerprintEnable(MethodChannel.Result result) {
        // Rebuilds the helper from the current activity on every query. If the reference is unset
        // or cleared, the previous instance answers.
        if (!released) {
            if (activityRef != null) {
                initFingerprint(activityRef.get());
            }
        }
        result.success(fingerprintIdentify.isFingerprintEnable());
    }

    private void startIdentify() {
        if (!released) {
            if (activityRef != null) {
                initFingerprint(activityRef.get());
            }
        }
        // The library reports each outcome asynchronously to identifyListener, which turns it into
        // a stream event.
        fingerprintIdentify.startIdentify(5,identifyListener);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Clearing the handlers stops both channels from calling into this instance after the
        // engine detaches.
        methodChannel.setMethodCallHandler(null);
        eventChannel.setStreamHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Only the activity is kept; the helper itself is built lazily on the next check or start
        // call.
        activityRef = new WeakReference<>(binding.getActivity());
    }

    private void initFingerprint(Activity context) {
        if (!released) {
            if (context != null) {
                if (fingerprintIdentify != null) {
                    // Cancels any run on the old instance before replacing it, so its listener
                    // does not keep firing beside the new one.
                    fingerprintIdentify.cancelIdentify();
                }
                fingerprintIdentify = new FingerprintIdentify(context);
                // init has to finish before isFingerprintEnable or startIdentify is called on the
                // new instance.
                fingerprintIdentify.init();
            }
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    @Override
    public void onListen(Object objArgument, EventChannel.EventSink sinkEvent) {
        // Stores the sink that the Dart side is currently listening with.
        eventSink = sinkEvent;
    }


    @Override
    public void onCancel(Object objArgument) {
        eventSink = null;
    }

    /**
     * Sends on the current sink, or does nothing while nobody listens.
     */
    private void sendEvent(Map<String, Object> map) {
        if (eventSink != null) {
            eventSink.success(map);
        }
    }
}
