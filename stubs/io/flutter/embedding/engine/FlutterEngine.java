// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine (the engine is not
// served). It runs no Dart code and draws nothing: it holds the DartExecutor (the binary
// messenger of the app's channels), the plugins with their engine and activity bindings, and
// the PlatformViewsController. With automaticallyRegisterPlugins, the app's generated
// io.flutter.plugins.GeneratedPluginRegistrant is called, when it is there, as Flutter does.
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private static final String TAG = "FlutterEngine";

    private final DartExecutor dartExecutor;
    private final PlatformViewsController platformViewsController;
    private final FlutterEngineConnectionRegistry pluginRegistry;

    /**
     * flutterLoader and flutterJNI (the native loader and bridge) have no part in this stand-in
     * and are not read; nor are dartVmArgs and waitForRestorationData.
     */
    public FlutterEngine(Context context, Object flutterLoader, Object flutterJNI,
                         PlatformViewsController platformViewsController, String[] dartVmArgs,
                         boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.dartExecutor = new DartExecutor();
        this.platformViewsController = platformViewsController != null ? platformViewsController : new PlatformViewsController();
        this.platformViewsController.attach(appContext, dartExecutor);
        this.pluginRegistry = new FlutterEngineConnectionRegistry(appContext, this);
        if (automaticallyRegisterPlugins) {
            registerGeneratedPlugins();
        }
    }

    private void registerGeneratedPlugins() {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, this);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "No GeneratedPluginRegistrant: plugins must be added by hand");
        } catch (Exception e) {
            Log.e(TAG, "Tried to register the generated plugins but failed", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return pluginRegistry;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }
}
