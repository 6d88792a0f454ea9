package com.oppo.im.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oppo.im.CommUtilsEnv;

/**
 * Addresses and signing secrets of the company services (my-OA, file preview, i-know help,
 * workbench). The addresses are the app's backend from the manifest's "open_endpoint" meta-data,
 * set by setUrl() when CommUtilsEnv starts. The app ids and signing secrets are issued by those
 * services and are not part of the app: they stay empty until configured.
 */
public final class UrlConstant {
    public static String TTAPT_MYOAS = "";
    public static String TT_DFSDG_ADDRESS = "";
    public static String IKNOW_URL_ADDRESS = "";

    public static String TTAPT_MYOAS_SERCRET = "";
    public static String TT_DFSDG_APPID = "";
    public static String TT_DFSDG_SECRET = "";
    public static String IKNOW_SECRET = "";
    public static String WORKBENCH_MO_SIGN_SECRET = "";

    private UrlConstant() {
    }

    public static void setUrl() {
        String endpoint = readEndpoint(CommUtilsEnv.getContext());
        TTAPT_MYOAS = endpoint;
        TT_DFSDG_ADDRESS = endpoint;
        IKNOW_URL_ADDRESS = endpoint;
    }

    private static String readEndpoint(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String value = meta == null ? null : meta.getString("open_endpoint");
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
