/*
 * Builds the OkHttp GET request for the accessibility version record and supplies the base address
 * that AccessibilityConfigRequest also prefixes. The base is read from the app manifest's
 * "open_endpoint" meta-data through the DownloadManager's context, with a fixed fallback when it
 * is missing.
 */
package com.galvonex.downloadsdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.downloadsdk.DownloadManager;

import okhttp3.Request;

/**
 * Asks for the current version record ({@link AccessibilityConfig}) of the accessibility
 * configuration.
 */
public class AccessibilityVersionRequest {
    /**
     * Starts with a slash, which is why serverUrl strips any trailing slash from the base.
     */
    static final String PATH = "/accessibility/config/";

    public static Request create() {
        return new Request.Builder().url(serverUrl() + PATH + "version").get().build();
    }

    /**
     * The server address of the app's manifest (meta-data "open_endpoint").
     */
    static String serverUrl() {
        Context context = DownloadManager.getInstance().getContext();
        String endpoint = null;
        // With no context yet, endpoint stays null and the fallback base is used.
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                // metaData is null when the manifest declares no meta-data at all.
                endpoint = metaData == null ? null : metaData.getString("open_endpoint");
            } catch (PackageManager.NameNotFoundException e) {
                endpoint = null;
            }
        }
        if (TextUtils.isEmpty(endpoint)) {
            return "http://127.0.0.1";
        }
        return endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
    }
}
