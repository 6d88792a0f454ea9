/*
 * Holds one static emptiness check; the private constructor keeps it from being instantiated.
 */
package com.galvonex.networksdk.utils;

public final class StringHelper {

    private StringHelper() {
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
