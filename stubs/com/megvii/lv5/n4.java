/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** Process-wide SDK switches. */
public class n4 {
    private static final n4 INSTANCE = new n4();

    public boolean a;

    public static n4 a() {
        return INSTANCE;
    }
}
