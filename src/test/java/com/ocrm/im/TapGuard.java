package com.ocrm.im;

import com.melvenix.android.util.ClickCheckTool;

import java.lang.reflect.Field;

/** The app's double-tap guard, as tests that tap through it leave it. */
public final class TapGuard {

    private TapGuard() {
    }

    /**
     * The double-tap guard's last accepted tap is a static of the process: one made at the same
     * clock time by an earlier test would drop this test's tap, and this test's would drop a later one.
     */
    public static void forgetLastTap() throws Exception {
        Field lastClickTime = ClickCheckTool.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0L);
    }
}
