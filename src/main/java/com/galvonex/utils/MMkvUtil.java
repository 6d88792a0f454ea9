/*
 * Reads and writes settings in MMKV stores opened in multi-process mode, each store ID beginning
 * with a DEV, SIT, UAT or PRD prefix chosen from the configured server type. Most keys go through
 * getUserMMKV, which adds the current Me openId and open_eid so each pair keeps its own values. A
 * few getters read the bare environment store, shared by every user of that environment, and the
 * subject lives in its own store with a fixed suffix. Getters supply fixed defaults when a key was
 * never written.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.mmkv.MMKV;
import com.galvonex.core.YzjFoundationEnv;

/**
 * MMkv存储封装类;
 */
public class MMkvUtil {

    public static void saveExtUpdateList(Context context, String json) {
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode("extUpdateList", json);
    }

    public static void saveExtUpdateTime(Context context, Long extUpdateTime) {
        MMKV mmkv = getUserMMKV(context);
        // longValue() unboxes the argument, so passing null throws NullPointerException before
        // anything is stored.
        mmkv.encode("extUpdateTime", extUpdateTime.longValue());
    }

    public static void saveTencentPermission(boolean permission) {
        MMKV mmkv = getUserMMKV(YzjFoundationEnv.getApplication());
        mmkv.encode("hasTencentPermission", permission);
    }

    /**
     * 存储新浮框元数据
     *
     * @param context 上下文
     * @param json    元数据
     */
    public static void saveNewFloatAppBean(Context context, String json) {
        // The key embeds the user id; with no id nothing is saved, and getNewFloatAppBean returns
        // "{}" in the same case.
        String userId = UserPrefs.getUser().getId();
        if (TextUtils.isEmpty(userId)) return;
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode("NewFloatAppBean" + userId, json);
    }

    public static void savePhotoSaveStatus(Context context, String status) {
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode("photoSaveStatus", status);
    }

    public static void saveScreenshotAppIdList(Context context, String appIdList) {
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode("ScreenshotAppIdList", appIdList);
    }

    public static void saveScreenshotPageCodeList(Context context, String pageCodeList) {
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode("ScreenshotPageCodeList", pageCodeList);
    }

    public static void saveString(Context context, String key, String status) {
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode(key, status);
    }

    public static void saveToDoStrongReminder(Context context, boolean status) {
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode("toDoStrongReminder", status);
    }

    public static void saveVideoSaveStatus(Context context, String status) {
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode("videoSaveStatus", status);
    }

    public static void saveSubject(Context context, String subject) {
        // A null context returns quietly, and any exception from opening or writing the store is
        // swallowed.
        if (context == null) return;
        try {
            MMKV mmkv = getWemeetStorage(context);
            // A null or empty subject removes the key rather than storing "", so getSubject then
            // falls back to its "" default.
            if (subject == null || subject.length() == 0) {
                mmkv.removeValueForKey("subject");
            } else {
                mmkv.encode("subject", subject);
            }
        } catch (Exception ingore) {
        }
    }

    private static MMKV getWemeetStorage(Context context) {
        // Unlike getUserMMKV this ID has no user part, e.g. PRD_wemeet_scr for server type 9, so
        // the subject is shared across users of one environment.
        return MMKV.mmkvWithID(getEnvPrefix(context).append("_wemeet_scr").toString(), MMKV.MULTI_PROCESS_MODE);
    }

    public static void clearSubject(Context context) {
        // The empty string makes saveSubject remove the key.
        saveSubject(context, "");
    }

    public static boolean isFirstOpenVoiceNotice() {
        MMKV mmkv = getUserMMKV(YzjFoundationEnv.getApplication());
        return mmkv.decodeBool("first_open_voice_notice_switch", false);
    }

    public static boolean isCallKitServerConfigEnabled() {
        MMKV mmkv = getUserMMKV(YzjFoundationEnv.getApplication());
        // Defaults to true when never saved, while the two voice-notice flags default to false.
        return mmkv.decodeBool("call_kit_server_config_enable", true);
    }

    public static boolean isCallKitVoiceNotice() {
        MMKV mmkv = getUserMMKV(YzjFoundationEnv.getApplication());
        return mmkv.decodeBool("call_kit_voice_notice", false);
    }

    public static String getEmojiServerConfigPath(Context context) {
        StringBuilder sb = getEnvPrefix(context);
        // Opens the environment-wide store without the user suffix; returns null when the key is
        // absent.
        MMKV mmkv = MMKV.mmkvWithID(sb.toString(), MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeString("emoji_server_config_path_key");
    }

    public static String getExtUpdateList(Context context) {
        MMKV mmkv = getUserMMKV(context);
        return mmkv.decodeString("extUpdateList", "");
    }

    public static Long getExtUpdateTime(Context context) {
        MMKV mmkv = getUserMMKV(context);
        // Returns 0 when no time has been saved; the long is autoboxed into the Long result.
        return mmkv.decodeLong("extUpdateTime", 0L);
    }

    public static String getEnvString(Context context, String key, String defValue) {
        // A null context or empty key returns defValue without opening any store.
        if (context == null || TextUtils.isEmpty(key)) return defValue;
        StringBuilder sb = getEnvPrefix(context);
        MMKV mmkv = MMKV.mmkvWithID(sb.toString(), MMKV.MULTI_PROCESS_MODE);
        String value = mmkv.decodeString(key, defValue);
        return value;
    }

    public static String getNewFloatAppBean(Context context) {
        String userId = UserPrefs.getUser().getId();
        if (TextUtils.isEmpty(userId)) {
            return "{}";
        }
        MMKV mmkv = getUserMMKV(context);
        return mmkv.decodeString("NewFloatAppBean" + userId, "{}");
    }

    public static String getOpenInOtherApp(Context context) {
        MMKV mmkv = MMKV.mmkvWithID(getEnvPrefix(context).toString(), MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeString("open_in_other_app");
    }

    public static String getPhotoSaveStatus(Context context) {
        MMKV mmkv = getUserMMKV(context);
        // Photo and video statuses default differently: "0" here, "1" in getVideoSaveStatus.
        return mmkv.decodeString("photoSaveStatus", "0");
    }

    public static String getScreenshotAppIdList(Context context) {
        MMKV mmkv = getUserMMKV(context);
        return mmkv.decodeString("ScreenshotAppIdList", "");
    }

    public static String getScreenshotPageCodeList(Context context) {
        MMKV mmkv = getUserMMKV(context);
        return mmkv.decodeString("ScreenshotPageCodeList", "");
    }

    public static String getSensitivePermKey(Context context) {
        MMKV mmkv = MMKV.mmkvWithID(getEnvPrefix(context).toString(), MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeString("sensitive_perm_key");
    }

    public static String getValue(Context context, String key) {
        MMKV mmkv = getUserMMKV(context);
        return mmkv.decodeString(key, "");
    }

    public static MMKV getUserMMKV(Context context) {
        // For example, server type 9 with openId a and open_eid b gives the store ID PRD_a_b, so
        // values written for one pair are not seen by another.
        StringBuilder sb = getEnvPrefix(context);
        sb.append("_")
                .append(Me.get().openId)
                .append("_")
                .append(Me.get().open_eid);
        return MMKV.mmkvWithID(sb.toString(), MMKV.MULTI_PROCESS_MODE);
    }

    public static String getUserTypeVip(Context context) {
        StringBuilder sb = getEnvPrefix(context);
        MMKV mmkv = MMKV.mmkvWithID(sb.toString(), MMKV.MULTI_PROCESS_MODE);
        return mmkv.decodeString("user_type_vip");
    }

    public static String getVideoSaveStatus(Context context) {
        MMKV mmkv = getUserMMKV(context);
        return mmkv.decodeString("videoSaveStatus", "1");
    }

    public static String getSubject(Context context) {
        if (context == null) return "";
        try {
            MMKV mmkv = getWemeetStorage(context);
            return mmkv.decodeString("subject", "");
        } catch (Exception ignore) {
            return "";
        }
    }

    public static boolean hasTencentPermission() {
        MMKV mmkv = getUserMMKV(YzjFoundationEnv.getApplication());
        // decodeBool without a default reads an absent key as false.
        return mmkv.decodeBool("hasTencentPermission");
    }

    //获取前缀
    private static StringBuilder getEnvPrefix(Context context) {
        // Server types 1, 4, 10 and 9 map directly to DEV, SIT, UAT and PRD; type 0 looks at the
        // open_endpoint manifest metadata, and every other type falls back to PRD. A new builder
        // is made on each call, so callers can append to it freely.
        int envType = AppPrefs.getServerType();
        StringBuilder prefix = new StringBuilder();

        if (envType == 1) {
            prefix.append("DEV");
        } else if (envType == 4) {
            prefix.append("SIT");
        } else if (envType == 10) {
            prefix.append("UAT");
        } else if (envType == 9) {
            prefix.append("PRD");
        } else if (envType == 0) {
            // 自定义环境：根据 open_endpoint 判断
            String openEndpoint = getOpenEndpoint(context);
            // Substrings are tested case-sensitively in the order dev, test, uat, so an endpoint
            // containing both dev and test maps to DEV; no metadata value means PRD.
            if (openEndpoint != null) {
                if (openEndpoint.contains("dev")) {
                    prefix.append("DEV");
                } else if (openEndpoint.contains("test")) {
                    prefix.append("SIT");
                } else if (openEndpoint.contains("uat")) {
                    prefix.append("UAT");
                } else {
                    prefix.append("PRD");
                }
            } else {
                prefix.append("PRD");
            }
        } else {
            prefix.append("PRD");
        }
        return prefix;
    }

    public static boolean isMultipleWindowEnabled() {
        try {
            MMKV mmkv = getUserMMKV(YzjFoundationEnv.getApplication());
            return mmkv.decodeBool("enable_app_multiple_window", true);
        } catch (Throwable e) {
            return true;
        }
    }

    private static String getOpenEndpoint(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null when the key is absent; a NameNotFoundException also ends in
            // the null below.
            return applicationInfo.metaData.getString("open_endpoint");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    public static void saveFirstOpenVoiceNotice(Context context, boolean value) {
        MMKV mmkv = getUserMMKV(context);
        // Uses the same key isFirstOpenVoiceNotice reads, so the pair round-trips through the
        // per-user store.
        mmkv.encode("first_open_voice_notice_switch", value);
    }

    public static void saveCallKitServerConfigEnable(Context context, boolean value) {
        MMKV mmkv = getUserMMKV(context);
        // Read back by isCallKitServerConfigEnabled, which defaults to true if this was never
        // called.
        mmkv.encode("call_kit_server_config_enable", value);
    }

    public static void saveCallKitVoiceNotice(Context context, boolean value) {
        MMKV mmkv = getUserMMKV(context);
        mmkv.encode("call_kit_voice_notice", value);
    }
}
