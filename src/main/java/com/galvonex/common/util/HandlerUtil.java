package com.galvonex.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's shared handler of the main thread.
 */
public final class HandlerUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static Handler getMainHandler() {
        return MAIN;
    }

    /**
     * The same main-thread handler as {@link #getMainHandler()}.
     */
    public static Handler getHandler() {
        return MAIN;
    }
}
