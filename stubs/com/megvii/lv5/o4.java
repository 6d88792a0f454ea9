/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

public final class o4 {
    private o4() {
    }

    public static y2 a(h2 config) {
        y2 params = new y2();
        params.a = config;
        return params;
    }
}
