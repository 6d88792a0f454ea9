/*
 * Supplies the IGeolocationPermissions object by loading an implementation class by name and
 * invoking its static getInstance through ProxyUtils. The class and the method are resolved on
 * first use and cached in volatile static fields under double-checked locking.
 */
package com.heytap.browser.internal.proxy;

import com.heytap.browser.export.extension.ClassLoaderHelper;
import com.heytap.browser.export.extension.ObSdkConfig;
import com.heytap.browser.export.extension.ReflectUtils;
import com.heytap.browser.internal.SdkLogger;
import com.heytap.browser.internal.interfaces.IGeolocationPermissions;
import com.heytap.browser.utils.ProxyUtils;

import java.lang.reflect.Method;

public class GeolocationPermissionsProxy {
    private static volatile Class<?> implClass;
    private static volatile Method getInstanceMethod;

    /**
     * Each call invokes getInstance again; only the lookup is cached, not the returned object. A
     * null return passes through the cast unchanged.
     */
    public static IGeolocationPermissions getPermissions() {
        return (IGeolocationPermissions) ProxyUtils.invokeStaticMethod("GeolocationPermissionPX",
                getGetInstanceMethod());
    }

    /**
     * A load failure is not cached, so the next call tries again. Logging uses the same tag as
     * getPermissions and happens only when ObSdkConfig.isDebug() is true.
     */
    private static Class<?> loadImplClass() {
        if (implClass == null) {
            synchronized (GeolocationPermissionsProxy.class) {
                if (implClass == null) {
                    try {
                        implClass = ClassLoaderHelper.loadClass("com.heytap.webview.external.proxy.GeolocationPermissionsProxyImpl");
                    } catch (Exception e) {
                        if (ObSdkConfig.isDebug()) {
                            SdkLogger.e("GeolocationPermissionPX", "sdk proxy error", e);
                        }
                    }
                }
            }
        }
        return implClass;
    }

    private static Method getGetInstanceMethod() {
        if (getInstanceMethod == null) {
            synchronized (GeolocationPermissionsProxy.class) {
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
}
