/*
 * Reads package details and forwards timing logs to the bridge's sensor channel.
 */
package com.valdetec.flutter_inappwebview_android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valdetec.flutter_inappwebview_android.alnedex.CallTTJsBridge;

import java.util.HashMap;
import java.util.Map;

public class SensorUtil {

    /**
     * A null context gives "", which still works with the contains checks in HttpDnsDictionary.
     */
    public static String getPackageName(Context context){
        if(context != null){
            return context.getPackageName();
        }
        return "";
    }

    /**
     * Returns 0 when the package info cannot be read; any exception is swallowed.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }
    /**
     * Packs the five values into a map under fixed keys and hands it to CallTTJsBridge.sensor. Any
     * Throwable is swallowed, so a DNS lookup that reports its timing cannot fail because of the
     * report.
     */
    public static void recordLog(String type, String host, String desc, long time, String appId) {
        try {
            Map<String, String> parames = new HashMap<String, String>();
            parames.put("type",type);
            parames.put("host",host);
            parames.put("desc",desc);
            parames.put("time",String.valueOf(time));
            parames.put("appId",appId);
            CallTTJsBridge.getCallTTJsBridge().sensor(parames);
        } catch (Throwable throwable) {
        }
    }
}
