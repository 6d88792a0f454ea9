/*
 * Static helpers that read device and display properties: brand and model, IMEI, font scale with a
 * bucketed level, and the ratio of the current screen density to the initial density. The initial
 * density is read by reflection on a hidden window manager API.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import androidx.annotation.NonNull;

import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;

import java.lang.reflect.Method;

public final class DeviceUtil {

    /**
     * Calls the hidden static WindowManagerGlobal.getWindowManagerService and asks it for the
     * default display's initial density. Any failure on the reflective path returns -1.
     */
    public static int getInitialDisplayDensity() {
        try {
            Class<?> windowManagerGlobalClazz = Class.forName("android.view.WindowManagerGlobal");
            Method getWMS = windowManagerGlobalClazz.getMethod("getWindowManagerService");
            getWMS.setAccessible(true);
            Object wmsObject = getWMS.invoke(windowManagerGlobalClazz);
            Method getInitialDisplayDensityMethod = wmsObject.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDisplayDensityMethod.setAccessible(true);
            int displayDensity = (Integer) getInitialDisplayDensityMethod.invoke(wmsObject, Display.DEFAULT_DISPLAY);
            return displayDensity;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getDeviceModelName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 获取字体缩放级别
     *
     * @param context
     * @return
     */
    public static float getFontScaleLevel(Context context) {
        // Buckets the scale into levels from -2 to 7, e.g. 0.9 gives -1, exactly 1 gives 0, 1.15
        // gives 1, 1.3 gives 2, and 3.0 gives 7.
        float f = getDisplayScale(context);
        float ret = 0;
        if (f < 0.8) {
            ret = -2;
        } else if (f < 1) {
            ret = -1;
        } else if (f == 1) {
            ret = 0;
        } else if (f < 1.2F) {
            ret = 1;
        } else if (f < 1.4F) {
            ret = 2;
        } else if (f < 1.7F) {
            ret = 3;
        } else if (f < 2) {
            ret = 4;
        } else if (f < 2.4F) {
            ret = 5;
        } else if (f < 2.9F) {
            ret = 6;
        } else {
            ret = 7;
        }
        return ret;
    }

    public static float getFontScale(Context c) {
        Resources res = c.getResources();
        // Returns 1 when resources are missing or the scale is exactly 1, and logs only
        // non-default scales.
        if (res == null || res.getConfiguration().fontScale == 1f) {
            return 1;
        }
        Configuration con = res.getConfiguration();
        YZJLog.logToChannel("DeviceUtil", "Font size is " + con.fontScale);
        return con.fontScale;
    }

    /**
     * 获取设备IMEI,无权限时返回空字符串
     *
     * @return
     */
    @NonNull
    public static String getImei() {
        // Stays "" if either lookup throws SecurityException; other exceptions propagate. A null
        // id becomes the text "null" in the joined value.
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) YzjFoundationEnv.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String imei1 = telephonyManager.getDeviceId();
            String imei2 = telephonyManager.getDeviceId(1);
            imei = imei1 + "," + imei2;
        } catch (SecurityException e) {
            YZJLog.warnWithThrowable("DeviceUtil", "Failed to get IMEI", e);
        }
        return imei;
    }

    public static float getDisplayScale(Context context) {
        float ret = 0;
        try {
            float fontScale = getFontScale(context);
            getDensityScale(context);
            // The net value is the font scale; any exception from the calls above yields 1.
            ret = (fontScale + 1.0F - 1.0F);
        } catch (Exception e) {
            ret = 1f;
        }
        return ret;
    }

    /**
     * Ratio of the current densityDpi to the initial density, e.g. 480 / 440 is about 1.09. If the
     * initial density lookup fails, the divisor is -1 and the result is negative.
     */
    public static float getDensityScale(Context context) {
        Configuration con = context.getResources().getConfiguration();
        YZJLog.debug("DeviceUtil", "densityDpi change: " + (con.densityDpi) + ", scale:" + (con.densityDpi / 160f));
        float densityDpiOrigin1 = con.densityDpi;
        float densityDpiOrigin2 = getInitialDisplayDensity();
        YZJLog.debug("DeviceUtil", "densityDpi ori: " + (densityDpiOrigin2) + ", scale:" + (densityDpiOrigin2 / 160f));
        return densityDpiOrigin1 / densityDpiOrigin2;
    }
}
