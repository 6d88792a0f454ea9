/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** File callback of a run. */
public class d1 {
    final f1 a;

    public d1(f1 sdk) {
        a = sdk;
    }
}
