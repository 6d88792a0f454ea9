/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

import android.content.Context;

/** Runs a detection. There is no liveness engine here, so a run ends at once with an error. */
public class g1 {
    public static final int ENGINE_UNAVAILABLE = 4200;

    public static final class j_2 {
        public static final g1 a = new g1();
    }

    public void a(Context context, y2 params, c1 pre, d1 files, e1 finish) {
        finish.a(ENGINE_UNAVAILABLE, "LIVENESS_ENGINE_UNAVAILABLE");
    }
}
