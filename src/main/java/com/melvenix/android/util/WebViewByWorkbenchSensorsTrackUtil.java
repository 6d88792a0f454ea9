/*
 * Times one workbench app-use session and reports it through SensorsManager along with the app's
 * details. The four static fields hold the current app's id, name, category and type, and every
 * caller shares them, so set them before sending. startAppUseTracking starts the "workbenchappuse"
 * timer and arms a flag. sendAppUseEvent ends that timer once and includes only the details that
 * are not empty.
 */
package com.melvenix.android.util;

import android.text.TextUtils;

import com.alnedex.im.tcAgent.manager.SensorsManager;

import java.util.HashMap;
import java.util.Map;

public class WebViewByWorkbenchSensorsTrackUtil {
    private static String appId;
    private static String appCategory;
    private static String qingAppName;
    private static String appType;
    /**
     * startAppUseTracking arms this flag and sendAppUseEvent clears it, so each start produces at
     * most one end event.
     */
    private static boolean tracking;

    public static String getAppCategory() {
        return appCategory;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getQingAppName() {
        return qingAppName;
    }

    public static String getAppType() {
        return appType;
    }

    public static void setAppCategory(String appCategory) {
        WebViewByWorkbenchSensorsTrackUtil.appCategory = appCategory;
    }

    public static void setAppId(String appId) {
        WebViewByWorkbenchSensorsTrackUtil.appId = appId;
    }

    public static void setQingAppName(String qingAppName) {
        WebViewByWorkbenchSensorsTrackUtil.qingAppName = qingAppName;
    }

    public static void setAppType(String appType) {
        WebViewByWorkbenchSensorsTrackUtil.appType = appType;
    }

    public static void sendAppUseEvent() {
        if (!tracking) {
            return;
        }
        // The flag is cleared before reporting, so a second send with no new start returns early
        // instead of ending the timer again.
        tracking = false;
        Map<String, String> properties = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so unset details are left out of the map
        // rather than sent as empty values.
        if (!TextUtils.isEmpty(getAppId())) {
            properties.put("app_id", getAppId());
        }
        if (!TextUtils.isEmpty(getQingAppName())) {
            properties.put("qing_app_name", getQingAppName());
        }
        if (!TextUtils.isEmpty(getAppCategory())) {
            properties.put("app_category", getAppCategory());
        }
        if (!TextUtils.isEmpty(getAppType())) {
            properties.put("app_type", getAppType());
        }
        // The details are not reset after sending; they stay as they are for the next event until
        // a setter changes them.
        SensorsManager.trackTimerEnd2("workbenchappuse", properties);
    }

    public static void startAppUseTracking() {
        tracking = true;
        SensorsManager.trackTimerStart2("workbenchappuse");
    }
}
