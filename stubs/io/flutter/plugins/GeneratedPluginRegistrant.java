// Stand-in for io.flutter.plugins.GeneratedPluginRegistrant, which the Flutter tool generates into the
// host app from the Dart project's plugin list (the Dart project is not in the tree). FlutterEngine
// calls it when it is made: it adds to the engine each of the app's plugin classes that the build
// holds, found by name as the engine finds this class.
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    private static final String[] PLUGINS = {
            "com.idlefish.flutterboost.FlutterBoostPlugin",
            "com.alnedex.breeno_meet.BreenoMeetPlugin",
            "com.garvetor.tt_flutter_biometrics.TtFlutterBiometricsPlugin",
            "com.solralio.passkeys_android.FlutterPasskeysPlugin",
            "com.valdetec.flutter_inappwebview_android.InAppWebViewFlutterPlugin",
    };

    public static void registerWith(FlutterEngine flutterEngine) {
        for (String name : PLUGINS) {
            Class<?> pluginClass;
            try {
                pluginClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "Plugin not in this build: " + name);
                continue;
            }
            try {
                flutterEngine.getPlugins().add((FlutterPlugin) pluginClass.getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Log.e(TAG, "Error registering plugin " + name, e);
            }
        }
    }
}
