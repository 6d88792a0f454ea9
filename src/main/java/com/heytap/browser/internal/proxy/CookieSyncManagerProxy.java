/*
 * Static entry points that obtain ICookieSyncManager objects from an implementation class loaded
 * by name at run time. createSyncManager calls its static createInstance(Context), and
 * getSyncManager calls its static getInstance(). The class and both Method objects are looked up
 * lazily and cached in volatile fields under double-checked locking.
 */
package com.heytap.browser.internal.proxy;

import android.content.Context;

import com.heytap.browser.export.extension.ClassLoaderHelper;
import com.heytap.browser.export.extension.ObSdkConfig;
import com.heytap.browser.export.extension.ReflectUtils;
import com.heytap.browser.internal.SdkLogger;
import com.heytap.browser.internal.interfaces.ICookieSyncManager;
import com.heytap.browser.utils.ProxyUtils;

import java.lang.reflect.Method;

public class CookieSyncManagerProxy {
    private static volatile Class<?> implClass;
    private static volatile Method createInstanceMethod;
    private static volatile Method getInstanceMethod;

    /**
     * Invokes createInstance again on every call. No result is cached here, so any single-instance
     * behavior comes from the implementation.
     */
    public static ICookieSyncManager createSyncManager(Context context) {
        return (ICookieSyncManager) ProxyUtils.invokeStaticMethod("CookieSyncManagerProxy",
                getCreateInstanceMethod(), context);
    }

    /**
     * On failure implClass stays null and loading is tried again on the next lookup. The exception
     * is logged only when ObSdkConfig.isDebug() is true.
     */
    private static Class<?> loadImplClass() {
        if (implClass == null) {
            synchronized (CookieSyncManagerProxy.class) {
                if (implClass == null) {
                    try {
                        implClass = ClassLoaderHelper.loadClass("com.heytap.webview.external.proxy.CookieSyncManagerProxyImpl");
                    } catch (Exception e) {
                        if (ObSdkConfig.isDebug()) {
                            SdkLogger.e("CookieSyncManagerProxy", "sdk proxy error", e);
                        }
                    }
                }
            }
        }
        return implClass;
    }

    private static Method getCreateInstanceMethod() {
        if (createInstanceMethod == null) {
            synchronized (CookieSyncManagerProxy.class) {
                if (createInstanceMethod == null) {
                    Class<?> implClass = loadImplClass();
                    if (implClass != null) {
                        createInstanceMethod = ReflectUtils.getMethod(implClass, "createInstance", Context.class);
                    }
                }
            }
        }
        return createInstanceMethod;
    }

    private static Method getGetInstanceMethod() {
        if (getInstanceMethod == null) {
            synchronized (CookieSyncManagerProxy.class) {
                if (getInstanceMethod == null) {
                    Class<?> implClass = loadImplClass();
                    if (implClass != null) {
                        getInstanceMethod = ReflectUtils.getMethod(implClass, "getInstance");
                    }
                }
            }
        }
        return getInstanceMethod;
    }

    /**
     * A null return from ProxyUtils casts without error and reaches the caller as null. An object
     * that is not an ICookieSyncManager throws ClassCastException.
     */
    public static ICookieSyncManager getSyncManager() {
        return (ICookieSyncManager) ProxyUtils.invokeStaticMethod("CookieSyncManagerProxy", getGetInstanceMethod());
    }
}
