// Stand-in for the Flutter embedding's io.flutter.plugin.platform.PlatformView (the engine is not served).
package io.flutter.plugin.platform;

import android.view.View;

/** A native view shown inside a Flutter page. */
public interface PlatformView {

    View getView();

    default void onFlutterViewAttached(View flutterView) {
    }

    default void onFlutterViewDetached() {
    }

    void dispose();
}
