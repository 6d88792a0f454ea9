/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** Liveness types by index. */
public enum j2 {
    STILL(0), ACTION(1), FLASH(2), ACTION_FLASH(3);

    public final int a;

    j2(int index) {
        a = index;
    }
}
