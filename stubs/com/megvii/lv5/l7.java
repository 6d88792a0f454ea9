/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

import com.megvii.lv5.sdk.listener.GetConfigCallback;
import com.megvii.lv5.sdk.manager.MegLiveDetectPrivateListener;

/** The private detection's listeners. */
public class l7 {
    public static final class a_2 {
        public static final l7 a = new l7();
    }

    public GetConfigCallback a;
    public MegLiveDetectPrivateListener b;
}
