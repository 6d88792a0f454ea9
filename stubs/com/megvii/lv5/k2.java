/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** Holds the data listeners for the detection and its log. */
public class k2 {
    public static final class a_2 {
        public static final k2 a = new k2();
    }

    public static final k2 b = new k2();

    public j7 a;
    public j7 e;
    public j7 h;

    /** The SDK log; no detection ran, so it is empty. */
    public String a() {
        return "";
    }

    /** No liveness files are made here: an empty answer. */
    public String a(String sign, String keyId) {
        return "";
    }
}
