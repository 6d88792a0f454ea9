// Stand-in for the Flutter embedding's io.flutter.embedding.android.ExclusiveAppComponent (the engine is
// not served): the one component (an activity's or fragment's delegate) an engine is attached to.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {

    /** Another component took the engine. */
    void detachFromFlutterEngine();

    T getAppComponent();
}
