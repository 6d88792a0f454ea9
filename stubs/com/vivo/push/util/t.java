/* Stand-in for the vivo push SDK's log helper (minified name as the tree calls it): writes to logcat. */
package com.vivo.push.util;

import android.util.Log;

public final class t {
    private t() {
    }

    public static void a(String tag, Throwable e) {
        Log.e("VivoPush", tag, e);
    }
}
