package com.galvonex.imsdk.mars.utils;

import android.os.Bundle;

/**
 * Text form of a task bundle for the logs.
 */
public final class BundleFormat {
    private BundleFormat() {
    }

    /**
     * "{key=value, ...}"; "null" for no bundle.
     */
    public static String format(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }
}
