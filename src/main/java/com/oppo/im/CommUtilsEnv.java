/*
 * Holds process-wide environment state in static fields: the application Context, the production
 * flag isPrd and a schedule app id. The current user's ids are read through Me. init stores the
 * Context, settles isPrd through initEnv and then calls UrlConstant.setUrl, so getScanLoginToken
 * needs init to have run first.
 */
package com.oppo.im;

import android.content.Context;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.oppo.im.config.UrlConstant;
import com.oppo.im.utils.DateUtil;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.utils.DeviceIDManager;

import org.json.JSONObject;

public class CommUtilsEnv {
    private static Context context;
    public static boolean isPrd = false;
    public static String scheduleManagementAppId;

    public static Context getContext() {
        return context;
    }

    public static String getDeptId() {
        return Me.get().orgId;
    }

    /**
     * 获取设备id，已废弃，请使用{@link DeviceIDManager#fetchDeviceId()}
     */
    @Deprecated
    public static String getDevId() {
        return DeviceIDManager.getInstance().fetchDeviceId();
    }

    public static String getLocalLang() {
        return AppLanguageManager.isChinese() ? "zh-CN" : "en";
    }

    /**
     * Builds JSON holding the job number and the server-synced time in seconds. It encrypts the
     * UTF-8 bytes with IMSecurity.encryptControl and turns the result into a String using the
     * platform charset. Any exception gives an empty string.
     */
    public static String getScanLoginToken() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", getUserCode());
            jsonObject.put("timestamp", DateUtil.getCurrentTimeSecondBySyncServer(getContext()));
            return new String(IMSecurity.getInstance().encryptControl(jsonObject.toString().getBytes("utf-8")));
        } catch (Exception e) {
        }
        return "";
    }

    public static String getScheduleManagementAppId() {
        return scheduleManagementAppId;
    }

    /**
     * 获取工号，已废弃，请使用{@link Me#jobNo}
     */
    @Deprecated
    public static String getUserCode() {
        return Me.get().jobNo;
    }

    public static String getUserId() {
        return Me.get().userId;
    }

    public static void init(Context context, boolean isPrd, String scheduleManagementAppId) {
        CommUtilsEnv.context = context;
        // initEnv runs before UrlConstant.setUrl, so that call sees the settled isPrd.
        initEnv();
        UrlConstant.setUrl();
        CommUtilsEnv.scheduleManagementAppId = scheduleManagementAppId;
    }

    /**
     * Once isPrd is true it stays true. Otherwise a stored server type of 0 leaves it as it is,
     * and any other type sets it true only when the type equals 9, so type 3 sets false.
     */
    public static void initEnv() {
        if (!isPrd) {
            int serverType = AppPrefs.getServerType();
            if (serverType != 0)
                isPrd = (serverType == 9);
        } else {
            isPrd = true;
        }
    }

    public static boolean isIsPrd() {
        return isPrd;
    }

    public static void setEnv(boolean isPrd) {
        CommUtilsEnv.isPrd = isPrd;
    }

    public static void setIsPrd(boolean isPrd) {
        CommUtilsEnv.isPrd = isPrd;
    }
}
