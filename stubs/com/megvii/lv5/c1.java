/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** Pre-detection callback of a run. */
public class c1 {
    final f1 a;

    public c1(f1 sdk) {
        a = sdk;
    }
}
