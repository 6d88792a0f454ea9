package com.galvonex.android.service.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the app's services ("runtime", "TraceEvent", "FileStorage"...). At start
 * ({@link #init}) it makes the service of each provider that the manifest names, and hands it
 * out by name.
 */
public final class YzjServices {

    private static final String TAG = "YzjServices";
    private static final YzjServices INSTANCE = new YzjServices();

    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private volatile Context context;

    private YzjServices() {
    }

    public static YzjServices getInstance() {
        return INSTANCE;
    }

    /**
     * The registry, as the holder of the application's context.
     */
    public static YzjServices getBaseService() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void init(Application application) {
        context = application;
        for (IYzjProvider<?> provider : new ManifestParser(application).getProviders()) {
            try {
                provider.applyOptions(application);
                Object service = provider.newService(application);
                if (service != null) {
                    services.put(provider.getServiceName(), service);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "provider " + provider.getClass().getName() + " failed: " + e);
            }
        }
    }

    /**
     * The service registered under the name, or null.
     */
    public Object getService(String name) {
        return name == null ? null : services.get(name);
    }
}
