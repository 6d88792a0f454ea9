package com.calnetec.common.utils;

/**
 * Object helpers for log lines.
 */
public class ObjectUtils {

    /**
     * Simple class name and identity hash in hex, e.g. "Hey5FullVideoView@1b2c3d".
     */
    public static String toIdentityString(Object object) {
        if (object == null) {
            return "null";
        }
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
