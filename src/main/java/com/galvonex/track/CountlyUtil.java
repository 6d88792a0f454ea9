package com.galvonex.track;

import android.content.Context;

public final class CountlyUtil {

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void init(Context context) {
    }
}
