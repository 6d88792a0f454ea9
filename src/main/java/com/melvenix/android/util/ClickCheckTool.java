package com.melvenix.android.util;

import android.os.SystemClock;

/**
 * Guards actions that must not run twice from a double tap, across all views.
 */
public final class ClickCheckTool {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    private ClickCheckTool() {
    }

    /**
     * True when the previous accepted click was less than 500 ms ago; the caller then ignores
     * this one. Otherwise this click is recorded and false returned.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
