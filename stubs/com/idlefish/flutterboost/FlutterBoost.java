// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoost (FlutterBoost is not served): the
// shared engine cached under ENGINE_ID, its FlutterBoostPlugin, the app's route delegate and the
// activity on top.
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.platform.PlatformViewsController;

import java.lang.ref.WeakReference;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterBoostPlugin plugin;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /**
     * Makes and caches the engine unless one is cached already (the options' provider first),
     * hands the delegate to the plugin, calls callback with the engine, and follows the
     * application's activities.
     */
    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback,
                      FlutterBoostSetupOptions options) {
        FlutterEngine engine = getEngine();
        if (engine == null) {
            if (options != null && options.flutterEngineProvider() != null) {
                engine = options.flutterEngineProvider().provideFlutterEngine(application);
            }
            if (engine == null) {
                engine = new FlutterEngine(application, null, null, new PlatformViewsController(), null, true, false);
            }
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        getPlugin().setDelegate(delegate);
        if (callback != null) {
            callback.onStart(engine);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity != null && topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public FlutterEngine getEngine() {
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }

    /** The engine's FlutterBoostPlugin, added to it when the engine does not hold one yet. */
    public FlutterBoostPlugin getPlugin() {
        if (plugin == null) {
            FlutterEngine engine = getEngine();
            if (engine == null) {
                throw new RuntimeException("FlutterBoost might *not* have been initialized yet!!!");
            }
            plugin = (FlutterBoostPlugin) engine.getPlugins().get(FlutterBoostPlugin.class);
            if (plugin == null) {
                plugin = new FlutterBoostPlugin();
                engine.getPlugins().add(plugin);
            }
        }
        return plugin;
    }

    /** The activity most recently created or resumed, while it lives; null before setup. */
    public Activity currentActivity() {
        return topActivity != null ? topActivity.get() : null;
    }

    /** Opens a Flutter route through the app's delegate. */
    public void open(FlutterBoostRouteOptions options) {
        FlutterBoostDelegate delegate = getPlugin().getDelegate();
        if (delegate == null) {
            throw new IllegalStateException("FlutterBoost.setup() has not been given a delegate");
        }
        delegate.pushFlutterRoute(options);
    }

    public interface Callback {
        void onStart(FlutterEngine engine);
    }
}
