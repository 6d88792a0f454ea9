package com.oppo.im.autosize.device;

import java.lang.reflect.Method;

/**
 * Reads a system property through the hidden android.os.SystemProperties class.
 */
public class SystemProperties {

    /**
     * Calls android.os.SystemProperties.{methodName}(key, defaultValue), for example
     * get("getBoolean", Boolean.class, "some.key", boolean.class or Boolean.class, false). Where
     * the class or method is not there, or the result is not of the return type, gives
     * defaultValue.
     */
    public static <T> T get(String methodName, Class<T> returnType, String key, Class<?> defaultType,
                            T defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = findMethod(clazz, methodName, defaultType);
            if (method == null) {
                return defaultValue;
            }
            Object result = method.invoke(null, key, defaultValue);
            if (returnType.isInstance(result)) {
                return returnType.cast(result);
            }
        } catch (Exception e) {
            // the property cannot be read here
        }
        return defaultValue;
    }

    /**
     * The (String, defaultType) method; a boxed defaultType also finds the primitive form.
     */
    private static Method findMethod(Class<?> clazz, String methodName, Class<?> defaultType) {
        for (Method method : clazz.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            if (method.getName().equals(methodName) && params.length == 2 && params[0] == String.class
                    && (params[1] == defaultType || box(params[1]) == defaultType)) {
                return method;
            }
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (type == boolean.class) {
            return Boolean.class;
        } else if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        }
        return type;
    }
}
