/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

public final class l2 {
    public static final f1 a = new f1();

    private l2() {
    }
}
