package com.galvonex.track;

import android.content.Context;

public final class CountlyUtil {

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void init(Context context) {
    }

    /**
     * Records that the guide was shown. The analytics SDK is not part of the app, so, like
     * {@link #init(Context)}, it has no effect.
     */
    public static void record() {
    }
}
