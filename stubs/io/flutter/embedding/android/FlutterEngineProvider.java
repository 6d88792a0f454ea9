// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterEngineProvider (the engine is
// not served).
package io.flutter.embedding.android;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineProvider {

    FlutterEngine provideFlutterEngine(Context context);
}
