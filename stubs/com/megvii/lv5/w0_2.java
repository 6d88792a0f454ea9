/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** Whether a detection is running. */
public final class w0_2 {
    public static boolean b_3;

    private w0_2() {
    }
}
