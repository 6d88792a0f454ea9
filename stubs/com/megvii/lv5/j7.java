/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

import android.content.Context;

import com.megvii.lv5.sdk.listener.MegLiveDataSyncCallback;
import com.megvii.lv5.sdk.listener.MegLiveImageDataListener;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;

/** The detection's listeners; detection cannot run, so it ends at once with an error. */
public class j7 {
    public static final class b_2 {
        public static final j7 a = new j7();
    }

    public MegLiveImageDataListener b;
    public MegLiveDataSyncCallback c;

    public void a(Context context, MegLiveDetectConfig config, MegLiveDetectListener listener) {
        String bizToken = config == null ? null : config.getBizToken();
        listener.onPreDetectFinish(g1.ENGINE_UNAVAILABLE, "LIVENESS_ENGINE_UNAVAILABLE");
        listener.onDetectFinish(g1.ENGINE_UNAVAILABLE, "LIVENESS_ENGINE_UNAVAILABLE", bizToken);
    }
}
