package com.galvonex.downloadsdk.config;

import android.text.TextUtils;

import com.galvonex.downloadsdk.sharepref.DownloadSharePreferences;

import okhttp3.Request;

/**
 * Fetches the configuration file that the stored version record names; null when none is stored.
 */
public class AccessibilityConfigRequest {

    public static Request create() {
        String location = DownloadSharePreferences.getLocation();
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        return new Request.Builder()
                .url(AccessibilityVersionRequest.serverUrl() + AccessibilityVersionRequest.PATH + location)
                .get()
                .build();
    }
}
