/*
 * Keeps a process-wide extra-header setting, made of an enable flag and a JSON list, and mirrors
 * both to the kernel through the proxy. Every write runs under the class lock and is refused with
 * a warning until SDK init succeeds. The list can only be set or cleared while the flag is
 * enabled.
 */
package com.heytap.browser.export.extension;

import com.heytap.browser.export.extension.proxy.ExHeaderManagerProxy;
import com.heytap.browser.internal.SdkLogger;

public class ExHeaderManager {
    private static final String TAG = "ExHeaderManager";
    private static boolean mEnable = false;
    /**
     * Holds the last non-empty JSON that was accepted. getExHeaderLists reads it without taking
     * the lock.
     */
    private static String mExHeaderJson = "";
    private static ExHeaderManager sInstance;

    public static void clearExHeaderLists() {
        synchronized (ExHeaderManager.class) {
            if (ObSdk.isInitSuccess() && mEnable) {
                SdkLogger.i(TAG, "clearExHeaderLists");
                mExHeaderJson = "";
                ExHeaderManagerProxy.clearExHeaderLists();
            } else {
                SdkLogger.w(TAG, "please init kernel, return. clearExHeaderLists, mEnable: " + mEnable);
            }
        }
    }

    public static String getExHeaderLists() {
        return mExHeaderJson;
    }

    /**
     * Created on first call while holding the class lock. The static methods do not use this
     * instance.
     */
    public static ExHeaderManager getInstance() {
        synchronized (ExHeaderManager.class) {
            if (sInstance == null) {
                sInstance = new ExHeaderManager();
            }
        }
        return sInstance;
    }

    public static void setExHeaderEnable(boolean enable) {
        synchronized (ExHeaderManager.class) {
            if (ObSdk.isInitSuccess()) {
                SdkLogger.i(TAG, "setExHeaderEnable: " + enable);
                // Disabling leaves the cached JSON in place. It is still returned by
                // getExHeaderLists after the flag is turned off.
                mEnable = enable;
                ExHeaderManagerProxy.setExHeaderEnable(enable);
            } else {
                SdkLogger.w(TAG, "please init kernel, return. setExHeaderEnable, enable: " + enable);
            }
        }
    }

    public static void setExHeaderLists(String json) {
        synchronized (ExHeaderManager.class) {
            if (ObSdk.isInitSuccess() && mEnable) {
                SdkLogger.d(TAG, "setExHeaderLists json: " + json);
                // Null or empty JSON is ignored and is not treated as a clear; clearing is done
                // only through clearExHeaderLists.
                if (json != null && !json.isEmpty()) {
                    mExHeaderJson = json;
                    ExHeaderManagerProxy.setExHeaderLists(json);
                }
            } else {
                SdkLogger.w(TAG, "please init kernel, return. mEnable: " + mEnable + ", setExHeaderLists: " + json);
            }
        }
    }
}
