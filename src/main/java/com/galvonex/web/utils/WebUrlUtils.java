/*
 * Reads an mtpLoading flag by plain substring search; only an explicit false value returns false.
 */
package com.galvonex.web.utils;

import android.text.TextUtils;

public class WebUrlUtils {
    public static boolean isMtpLoading(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        try {
            // The true check runs first, so a URL holding both values returns true.
            if (url.contains("mtpLoading=true")) {
                return true;
            }

            if (url.contains("mtpLoading=false")) {
                return false;
            }
        } catch (Exception e) {

        }

        return true;
    }
}
