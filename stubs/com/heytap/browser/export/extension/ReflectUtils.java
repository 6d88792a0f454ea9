/* Stand-in for the HeyTap browser kernel SDK (ObSdk): the kernel itself is not on this device, so it never starts; pages use the platform WebView (export.webview). */
package com.heytap.browser.export.extension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** The method of the class or a superclass, made accessible; null when there is none. */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, parameterTypes);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Calls the method found by getMethod; null when there is none or it fails. */
    public static Object invokeMethodRecursive(Object target, String name, Class<?>[] parameterTypes, Object... args) {
        Method m = getMethod(target.getClass(), name, parameterTypes);
        if (m == null) {
            return null;
        }
        try {
            return m.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return null;
        }
    }
}
