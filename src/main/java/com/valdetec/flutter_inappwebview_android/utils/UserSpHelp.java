/*
 * Reads the login account and the mobile gateway HTTP DNS settings through one shared
 * SharedPrefsHelper. Missing string keys come back as "" and missing int keys as 0.
 * HttpDnsDictionary reads these values to fill its HttpDnsData.
 */
package com.valdetec.flutter_inappwebview_android.utils;

import android.content.Context;

/**
 * Reads values from the private "melvenix_user" preferences file.
 */
public class UserSpHelp {
    private static final String USER_PREFS_NAME = "melvenix_user";
    private static final String USER_ACCOUNT = "login_account";

    private final static String KEY_MOBILE_GATEWAY_HTTPDNS_VERSION_JOBNO = "mobile_gateway_httpdns_version_control_jobNo";
    private final static String KEY_MOBILE_GATEWAY_HTTPDNS_VERSION_APPID = "mobile_gateway_httpdns_version_control_appId";
    private final static String KEY_MOBILE_GATEWAY_HTTPDNS_TT_VERSION = "mobile_gateway_httpdns_version_control_tt_version";
    private final static String KEY_MOBILE_GATEWAY_HTTPDNS = "mobile_gateway_httpdns";
    private final static String KEY_MOBILE_GATEWAY_HTTPDNS_ORT_VERSION = "mobile_gateway_httpdns_version_control_ort_version";
    private final static String KEY_MOBILE_GATEWAY_HTTPDNS_DOMAIN = "mobile_gateway_httpdns_version_control_domain";

    /**
     * Created on first use and never reset within this class.
     */
    private static SharedPrefsHelper mUserPrefs;

    /**
     * The first call must pass a non-null context. The helper is built once from it, and the
     * one-argument string reads below need open preferences.
     */
    public static SharedPrefsHelper getInstance(Context context) {
        if (mUserPrefs == null) {
            mUserPrefs = new SharedPrefsHelper(USER_PREFS_NAME, context);

        }
        return mUserPrefs;
    }


    /**
     * The TT and Ort versions use separate keys, and HttpDnsDictionary picks one by package name.
     */
    public static int getMobileGatewayHttpDnsTTVersion(Context context) {
        return UserSpHelp.getInstance(context).getInterValue(KEY_MOBILE_GATEWAY_HTTPDNS_TT_VERSION);
    }
    public static String getMobileGatewayHttpDns(Context context) {
        // Passes "" explicitly. The other string getters get the same default through the
        // one-argument getStringValue.
        return getInstance(context).getStringValue(KEY_MOBILE_GATEWAY_HTTPDNS, "");
    }

    public static String getMobileGatewayHttpDnsDomain(Context context) {
        return getInstance(context).getStringValue(KEY_MOBILE_GATEWAY_HTTPDNS_DOMAIN);
    }
    public static int getMobileGatewayHttpDnsOrtVersion(Context context) {
        return UserSpHelp.getInstance(context).getInterValue(KEY_MOBILE_GATEWAY_HTTPDNS_ORT_VERSION);
    }

    public static String getMobileGatewayHttpDnsVersionAppId(Context context) {
        return UserSpHelp.getInstance(context).getStringValue(KEY_MOBILE_GATEWAY_HTTPDNS_VERSION_APPID);
    }

    public static String getMobileGatewayHttpDnsVersionJobNo(Context context) {
        return UserSpHelp.getInstance(context).getStringValue(KEY_MOBILE_GATEWAY_HTTPDNS_VERSION_JOBNO);
    }

    public static String getUserAccount(Context context) {
        return UserSpHelp.getInstance(context).getStringValue(USER_ACCOUNT);
    }
}
