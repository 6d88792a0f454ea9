// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.activity.ActivityControlSurface
// (the engine is not served).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public interface ActivityControlSurface {

    /** Attaches the engine to this component, detaching the one attached before. */
    void attachToActivity(ExclusiveAppComponent<Activity> exclusiveActivity, Lifecycle lifecycle);

    void detachFromActivity();

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
