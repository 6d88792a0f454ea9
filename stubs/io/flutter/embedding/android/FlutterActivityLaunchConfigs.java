// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivityLaunchConfigs (the
// engine is not served).
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {

    /** Whether a Flutter screen's window is opaque or shows what lies behind it. */
    public enum BackgroundMode {
        opaque,
        transparent
    }
}
