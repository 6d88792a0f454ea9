/* Stand-in for the Megvii MegLive liveness SDK (no liveness engine here: a detection ends at once with an error); minified names are the ones the callers use. */
package com.megvii.lv5;

import android.content.Context;

import java.io.File;

public final class u0 {
    private u0() {
    }

    /** The media resource folder, or the app's files folder when none is given. */
    public static String a(Context context, String mediaResourcePath) {
        if (mediaResourcePath != null && !mediaResourcePath.isEmpty()) {
            return mediaResourcePath;
        }
        return new File(context.getFilesDir(), "meglive").getAbsolutePath();
    }
}
