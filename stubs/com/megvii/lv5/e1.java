/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

/** Finish callback of a run: the result goes to the listeners. */
public class e1 {
    final f1 a;
    final l7 b;

    public e1(f1 sdk, l7 listeners) {
        a = sdk;
        b = listeners;
    }

    public void a(int code, String message) {
        a.a(code, message);
    }
}
