/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

import android.content.Context;

/** The private detection's state; detection cannot run, so it ends in a reported error. */
public class f1 {
    /** Display settings copied from the set-up. */
    public static class Settings {
        public String c;
        public String e;
        public boolean f;
        public boolean g;
        public boolean h;
    }

    public final Settings a = new Settings();
    public Context c;
    public l7 d;
    public h2 e;
    private final StringBuilder log = new StringBuilder();

    /** Reports an error to the detection's listener. */
    public void a(int code, String message) {
        log.append(code).append(' ').append(message).append('\n');
        synchronized (this) {
            w0_2.b_3 = false;
        }
        if (d != null && d.b != null) {
            d.b.onDetectFinish(code, message, e == null ? null : e.b);
        }
    }

    /** The SDK log. */
    public String a() {
        return log.toString();
    }

    /** No liveness files are made here: an empty result. */
    public String a(String sign, String keyId) {
        return "";
    }
}
