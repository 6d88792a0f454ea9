/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.face.csg.lv5.sdk.loading;

import android.app.Activity;
import android.os.Bundle;

import com.megvii.lv5.h2;
import com.megvii.lv5.l2;
import com.megvii.lv5.l7;

/** The SDK's loading page before a detection: the detection cannot run, so it reports and closes. */
public class LoadingActivity extends Activity {
    public static h2 i;
    public static l7 j;
    public static boolean k;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l2.a.a(com.megvii.lv5.g1.ENGINE_UNAVAILABLE, "LIVENESS_ENGINE_UNAVAILABLE");
        finish();
    }
}
