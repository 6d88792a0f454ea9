/*
 * Finds plug-in providers declared in the app's manifest meta-data. Each entry whose value equals
 * "YZJProvider" is read with its key as a class name. The class is loaded by reflection, built
 * through its no-argument constructor and checked to be an IYzjProvider. Entries that fail are
 * logged and skipped, so getProviders returns the providers that could be built and an empty list
 * when none can.
 */
package com.galvonex.android.service.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class ManifestParser {

    private static final String YZJ_PROVIDER = "YZJProvider";
    private static final String TAG = "ManifestParser";
    private final Context context;

    public ManifestParser(@NonNull Context context) {
        this.context = context;
    }

    private static IYzjProvider instantiateProvider(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find IYzjProvider implementation", e);
        }

        Object provider;
        try {
            // newInstance needs an accessible no-argument constructor; otherwise the failure is
            // rethrown as a RuntimeException.
            provider = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate IYzjProvider implementation for " + clazz, e);
        }

        if (!(provider instanceof IYzjProvider)) {
            throw new RuntimeException("Expected instanceof IYzjProvider, but found: " + provider);
        }
        return (IYzjProvider) provider;
    }

    public List<IYzjProvider> getProviders() {
        List<IYzjProvider> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo =
                    context
                            .getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // Bundle key order is not guaranteed, so providers should not rely on their
                // position in the list.
                for (String key : appInfo.metaData.keySet()) {
                    if (YZJ_PROVIDER.equals(appInfo.metaData.get(key))) {
                        try {
                            // Keys are trimmed, so surrounding spaces in the declared class name
                            // do not stop the class from loading.
                            modules.add(instantiateProvider(key.trim()));
                        } catch (Exception e) {
                            Log.e(TAG, "parse " + e.getMessage());
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "parse " + e.getMessage());
        }
        return modules;
    }


}
