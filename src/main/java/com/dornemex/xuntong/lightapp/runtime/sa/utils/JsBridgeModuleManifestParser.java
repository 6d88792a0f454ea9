/*
 * Finds bridge modules declared in the app's manifest meta-data and creates one instance of each.
 * Every meta-data entry whose value is the string JsBridgeModule has its key, trimmed, taken as a
 * class name. instantiateModule loads that class and builds it through its no-argument
 * constructor. An entry that fails with an Exception is logged and skipped, and a missing package
 * or absent meta-data yields an empty list.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsBridgeModuleManifestParser {
    private static final String TAG = "JsBridgeModuleManifestParser";
    private final Context context;

    public JsBridgeModuleManifestParser(@NonNull Context context) {
        this.context = context;
    }

    public List<IJsBridgeModule> loadModules() {
        List<IJsBridgeModule> modules = new ArrayList<>();

        try {
            // 128 is the value of PackageManager.GET_META_DATA, without which metaData is not
            // filled in.
            ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128);
            if (appInfo.metaData != null) {
                Iterator<String> iterator = appInfo.metaData.keySet().iterator();

                // The inner do-while skips keys whose value is not JsBridgeModule, and the method
                // returns from here once the keys run out; module order follows the meta-data key
                // set, which this code does not sort.
                while(true) {
                    while(true) {
                        String key;
                        do {
                            if (!iterator.hasNext()) {
                                return modules;
                            }

                            key = iterator.next();
                        } while(!"JsBridgeModule".equals(appInfo.metaData.get(key)));

                        try {
                            modules.add(instantiateModule(key.trim()));
                        } catch (Exception e) {
                            JsLog.error(TAG, "parse " + e.getMessage());
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            JsLog.error(TAG, "parse " + e.getMessage());
        }

        return modules;
    }

    private static IJsBridgeModule instantiateModule(String className) {
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find IJsBridgeModule implementation", e);
        }

        Object module;
        try {
            module = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate IJsBridgeModule implementation for " + clazz, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate IJsBridgeModule implementation for " + clazz, e);
        }

        // A class that loads and builds but does not implement IJsBridgeModule is rejected here,
        // and loadModules logs and skips it.
        if (!(module instanceof IJsBridgeModule)) {
            throw new RuntimeException("Expected instanceof IJsBridgeModule, but found: " + module);
        } else {
            return (IJsBridgeModule)module;
        }
    }
}
