/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

import android.content.Context;

import com.megvii.lv5.sdk.result.LivenessFile;
import com.megvii.lv5.sdk.result.LivenessFileResult;

/** SDK helpers: preferences and the liveness file result. */
public final class d5 {
    public static final int NO_FILES = 1001;

    private d5() {
    }

    public static void b(Context context, String key, String value) {
        context.getSharedPreferences("meglive_sdk", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** No detection runs here, so the answer never lists files. */
    public static LivenessFileResult a(String result) {
        return new LivenessFileResult(NO_FILES, "", new LivenessFile[0]);
    }
}
