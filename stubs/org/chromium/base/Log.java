/* Stand-in for the Chromium-based WebView kernel internals (no kernel here: nothing is bound to native code). */
package org.chromium.base;

/** Chromium's log: to logcat with a "cr_" tag. */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d("cr_" + tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i("cr_" + tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w("cr_" + tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e("cr_" + tag, message);
    }
}
