package com.galvonex.func.jsbridge.h5.bridge;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the routes that H5 pages hand to the IM ("alnedex://approval/h5?param=...").
 */
public final class ImRouteUtils {

    private ImRouteUtils() {
    }

    /**
     * Whether the route names a business: a scheme and a non-empty host ("approval" above).
     */
    public static boolean isHasBusiness(String route) {
        if (TextUtils.isEmpty(route)) {
            return false;
        }
        Uri uri = Uri.parse(route);
        return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }
}
