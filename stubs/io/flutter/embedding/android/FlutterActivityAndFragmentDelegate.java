// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivityAndFragmentDelegate
// (the engine is not served): what FlutterActivity and FlutterFragment share. It takes the cached
// engine its host names, attaches it to the host's activity, makes the FlutterView and, as the
// engine's ExclusiveAppComponent, lets go of the view when another component takes the engine.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

class FlutterActivityAndFragmentDelegate implements ExclusiveAppComponent<Activity> {

    interface Host {
        Context getContext();

        Activity getActivity();

        Lifecycle getLifecycle();

        String getCachedEngineId();

        boolean shouldAttachEngineToActivity();

        void configureFlutterEngine(FlutterEngine flutterEngine);

        void detachFromFlutterEngine();
    }

    /** Cleared by release(); the host of a released delegate is gone. */
    private Host host;
    private FlutterEngine flutterEngine;
    private FlutterView flutterView;

    FlutterActivityAndFragmentDelegate(Host host) {
        this.host = host;
    }

    FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    FlutterView getFlutterView() {
        return flutterView;
    }

    void onAttach() {
        String cachedEngineId = host.getCachedEngineId();
        flutterEngine = FlutterEngineCache.getInstance().get(cachedEngineId);
        if (flutterEngine == null) {
            throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '"
                    + cachedEngineId + "'");
        }
        if (host.shouldAttachEngineToActivity()) {
            attachEngineToActivity();
        }
        host.configureFlutterEngine(flutterEngine);
    }

    void attachEngineToActivity() {
        flutterEngine.getActivityControlSurface().attachToActivity(this, host.getLifecycle());
    }

    FlutterView onCreateView() {
        flutterView = new FlutterView(host.getContext());
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    /** Shows the engine in this delegate's view again after another component had it. */
    void reattachView() {
        if (flutterView != null && flutterEngine != null) {
            flutterView.attachToFlutterEngine(flutterEngine);
        }
    }

    void detachView() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
    }

    /** Sends the app lifecycle state to the Dart side, as the engine's lifecycle channel does. */
    void onWindowFocusChanged(boolean hasFocus) {
        if (flutterEngine != null) {
            String state = hasFocus ? "AppLifecycleState.resumed" : "AppLifecycleState.inactive";
            flutterEngine.getDartExecutor().send("flutter/lifecycle",
                    ByteBuffer.wrap(state.getBytes(StandardCharsets.UTF_8)));
        }
    }

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return flutterEngine != null
                && flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void onDetach() {
        if (flutterEngine != null && host.shouldAttachEngineToActivity()) {
            flutterEngine.getActivityControlSurface().detachFromActivity();
        }
    }

    void release() {
        detachView();
        host = null;
        flutterEngine = null;
        flutterView = null;
    }

    @Override
    public void detachFromFlutterEngine() {
        if (host != null) {
            host.detachFromFlutterEngine();
        }
    }

    @Override
    public Activity getAppComponent() {
        Activity activity = host == null ? null : host.getActivity();
        if (activity == null) {
            throw new AssertionError("FlutterActivityAndFragmentDelegate's getAppComponent should only be queried after onAttach, when the host's activity should always be non-null");
        }
        return activity;
    }
}
