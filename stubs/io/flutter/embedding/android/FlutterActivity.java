// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivity (the engine is not
// served): an activity that shows the cached engine named by its intent in a FlutterView, and is
// the engine's activity for its plugins.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity implements FlutterActivityAndFragmentDelegate.Host, LifecycleOwner {
    protected static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    protected static final String EXTRA_BACKGROUND_MODE = "background_mode";

    FlutterActivityAndFragmentDelegate delegate;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = new FlutterActivityAndFragmentDelegate(this);
        // When no engine is cached under the intent's id, the delegate's onAttach throws an
        // IllegalStateException. Flutter's delegate does the same for an id that is set, but with
        // no id it asks the host for an engine or creates a new one.
        delegate.onAttach();
        if (getBackgroundMode() == FlutterActivityLaunchConfigs.BackgroundMode.transparent) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(delegate.onCreateView());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start, resume, pause and stop reach only the lifecycle registry here. Flutter's activity
        // also passes them to its delegate, which reports the app state to the Dart side and
        // starts the first run of the view.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDetach();
            delegate.release();
            delegate = null;
        }
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (delegate != null) {
            delegate.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (delegate != null) {
            delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public FlutterEngine getFlutterEngine() {
        return delegate == null ? null : delegate.getFlutterEngine();
    }

    public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
        return delegate;
    }

    protected FlutterActivityLaunchConfigs.BackgroundMode getBackgroundMode() {
        String mode = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_BACKGROUND_MODE);
        return mode == null ? FlutterActivityLaunchConfigs.BackgroundMode.opaque
                : FlutterActivityLaunchConfigs.BackgroundMode.valueOf(mode);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getCachedEngineId() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        return true;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    @Override
    public void detachFromFlutterEngine() {
        if (delegate != null) {
            delegate.detachView();
        }
    }
}
