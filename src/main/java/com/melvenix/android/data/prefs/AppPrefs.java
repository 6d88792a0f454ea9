/*
 * Keeps app-wide settings and flags in one multi-process MMKV file, through a singleton whose
 * constructor opens that file into a static store. The instance methods are thin typed reads and
 * writes with defaults. The static accessors each fix one key and one default and go through
 * getInstance, so callers never handle keys directly. Some keys carry the current user's id or an
 * eid in their name, which splits one setting per user or company inside the same file. Login
 * state, server type and app locale are also cached in static fields, which their setters and
 * clearAll keep in step with the file.
 */
package com.melvenix.android.data.prefs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dornemex.eas.eclite.model.Me;
import com.tencent.mmkv.MMKV;

/**
 * Wraps the "melvenix_app" MMKV file, opened in multi-process mode so other app processes see the
 * same keys. The static caches below belong to this process only.
 */
public class AppPrefs {
    /**
     * Guards the double-checked creation in getInstance, which only reaches the lock if instance
     * is null.
     */
    private static final Object lock = new Object();
    /**
     * Created eagerly when the class loads, so store is already open before any static accessor
     * runs; saveAppLocal and clearAll use store directly and rely on this.
     */
    private static volatile AppPrefs instance = new AppPrefs();
    /**
     * Static although it is assigned in the constructor: the single instance fills it, and every
     * instance method and some static methods read it.
     */
    private static MMKV store;
    /**
     * Null means not yet read; isLoggedIn fills it from "is_login" on first use. Writes made later
     * by another process are not seen here until clearAll resets it to null.
     */
    private static Boolean cachedLoggedIn;
    /**
     * Same lazy scheme as cachedLoggedIn, for the "ServerType" key.
     */
    private static Integer cachedServerType;
    /**
     * Same lazy scheme, for the "app_local" key.
     */
    private static String cachedAppLocal;
    /**
     * The value isLocked returns when the current user has no stored lock flag; nothing in this
     * class assigns it again.
     */
    private static boolean lockedByDefault = false;

    private AppPrefs() {
        // Multi-process mode lets each process open "melvenix_app" and see the others' writes;
        // only the file is shared, not the static caches.
        store = MMKV.mmkvWithID("melvenix_app", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * In practice this returns the eagerly built instance. The double-checked block only builds
     * one if instance were null, and volatile makes that new object visible to other threads.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }


    public void putString(String key, String value) {
        store.encode(key, value);
    }

    /**
     * Same write as putString, but returns MMKV's result so the caller can tell whether the encode
     * succeeded.
     */
    public boolean putStringAndCheck(String key, String value) {
        return store.encode(key, value);
    }

    /**
     * The null check makes removal a no-op if store was never opened; the other methods call store
     * without such a check.
     */
    public void removeKey(String key) {
        if (null != store) {
            store.remove(key);
        }
    }

    public void putInt(String key, int value) {
        store.encode(key, value);
    }

    public void putLong(String key, long value) {
        store.encode(key, value);
    }

    public long getLong(String key, long defValue) {
        return store.decodeLong(key, defValue);
    }

    /**
     * A missing key reads as the empty string, so getStringOrDefault(key, "") behaves the same and
     * callers test with isEmpty.
     */
    public String getString(String key) {
        return store.decodeString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return store.decodeString(key, defValue);
    }

    /**
     * Boxed result of MMKV's decodeBool without a default, which yields false for a missing key;
     * isContactLatestUpdated unboxes it.
     */
    public Boolean getBoolean(String key) {
        return store.decodeBool(key);
    }

    public Boolean getBooleanOrDefault(String key, boolean defValue) {
        return store.decodeBool(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return store.decodeInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        store.encode(key, value);
    }

    /**
     * 第一次使用反馈功能()
     */
    public static boolean isFirstUseFeedback() {
        // First-use flags default to true: they report "first" until the setter stores false.
        return AppPrefs.getInstance().getBooleanOrDefault("first_use_feedback", true);
    }

    /**
     * 第一次使用反馈功能()
     */
    public static void setFirstUseFeedback(boolean value) {
        AppPrefs.getInstance().putBoolean("first_use_feedback", value);
    }

    /**
     * @return 日程设置信息
     */
    public static String getCalendarInfo() {
        return AppPrefs.getInstance().getString("calendar_info");
    }

    /**
     * 日程设置信息
     */
    public static void setCalendarInfo(String value) {
        AppPrefs.getInstance().putString("calendar_info", value);
    }

    public static void setNeedShowFileSecretDocTips(boolean needShowFileSecretDocTips) {
        AppPrefs.getInstance().putBoolean("NeedShowFileSecretDocTips", needShowFileSecretDocTips);
    }

    public static boolean isNeedShowFileSecretDocTips() {
        return AppPrefs.getInstance().getBooleanOrDefault("NeedShowFileSecretDocTips", true);
    }

    public static void setNeedShowExtContactTips(boolean needShowExtContactTips) {
        AppPrefs.getInstance().putBoolean("NeedShowExtContactTips", needShowExtContactTips);
    }

    /**
     * 当前单聊是否是第一次圈子消息置顶
     */
    public static boolean isFirstTopMsg() {
        // Default true, so the first top message counts as first until false is stored.
        return AppPrefs.getInstance().getBooleanOrDefault("first_top_msg", true);
    }

    /**
     * 设置是否是圈子消息置顶
     * @param isFirst
     */
    public static void setFirstTopMsg(boolean isFirst) {
        AppPrefs.getInstance().putBoolean("first_top_msg", isFirst);
    }

    /**
     * 第一次使用待办功能
     */
    public static boolean isFirstUsePin() {
        return AppPrefs.getInstance().getBooleanOrDefault("first_use_pin", true);
    }

    /**
     * 第一次使用待办功能
     */
    public static void setFirstUsePin(boolean value) {
        AppPrefs.getInstance().putBoolean("first_use_pin", value);
    }

    public static boolean isFirstUseEditAvatar() {
        return AppPrefs.getInstance().getBooleanOrDefault("first_use_edit_avatar", true);
    }

    public static void setFirstUseEditAvatar(boolean value) {
        AppPrefs.getInstance().putBoolean("first_use_edit_avatar", value);
    }

    public static void setFirstUseWeb(boolean value) {
        AppPrefs.getInstance().putBoolean("first_use_web", value);
    }

    public static void setFirstUseWebBottom(boolean value) {
        AppPrefs.getInstance().putBoolean("first_use_web_bottom", value);
    }

    /**
     * 合作伙伴信息
     */
    public static String getCooperationInfo() {
        return AppPrefs.getInstance().getString("cooperation_info");
    }

    /**
     * 合作伙伴信息
     */
    public static void setCooperationInfo(String value) {
        AppPrefs.getInstance().putString("cooperation_info", value);
    }

    public static String getCurrentGroupId() {
        return AppPrefs.getInstance().getString("current_group_id");
    }

    public static void setCurrentGroupId(String groupId) {
        AppPrefs.getInstance().putString("current_group_id", groupId);
    }

    public static String getHttpDnsChannel() {
        return AppPrefs.getInstance().getStringOrDefault("httpDnsChannel", "");
    }


    public static void setHttpDnsChannel(String value) {
        AppPrefs.getInstance().putString("httpDnsChannel", value);
    }

    /**
     * 登录设备时是否跳过授权
     */
    public static boolean isLoginSkipAuthDevice() {
        // Skipping device authorization is off unless true has been stored.
        return AppPrefs.getInstance().getBooleanOrDefault("login_skip_auth_device", false);
    }

    public static void setLoginSkipAuthDevice(boolean flag) {
        AppPrefs.getInstance().putBoolean("login_skip_auth_device", flag);
    }

    /**
     * 设置是否是新的APP(比上次登陆的版本新)
     *
     * @param isNew
     */
    public static void setCurrentAppIsNewApp(boolean isNew) {
        AppPrefs.getInstance().putBoolean("GetCurrentAppIsNewApp", isNew);
    }

    public static void setCurrentAppVersion(int currentAppVersion) {
        AppPrefs.getInstance().putInt("GetCurrentAppVersion", currentAppVersion);
    }

    public static void setLostlock(boolean isLostlock) {
        // The key is the current user's id followed by "isLostlock" with no separator; for
        // example, id "u7" gives "u7isLostlock". Each user therefore keeps their own flag in the
        // shared file, and Me.get() must return a user when this is called.
        AppPrefs.getInstance().putBoolean(Me.get().id + "isLostlock", isLostlock);
    }

    public static boolean isLostlock() {
        return AppPrefs.getInstance().getBooleanOrDefault(Me.get().id + "isLostlock", false);
    }

    public static void setLocked(boolean islocked) {
        // Uses a per-user key as in setLostlock, with the suffix "islock"; isLocked falls back to
        // lockedByDefault.
        AppPrefs.getInstance().putBoolean(Me.get().id + "islock", islocked);
    }

    public static boolean isLocked() {
        return AppPrefs.getInstance().getBooleanOrDefault(Me.get().id + "islock", lockedByDefault);
    }


    public static void setXlogFileLastUploadFile(String XlogFileLastUploadFile) {
        AppPrefs.getInstance().putString("XlogFileLastUploadFile", XlogFileLastUploadFile);
    }

    public static String getXlogFileLastUploadFile() {
        return AppPrefs.getInstance().getStringOrDefault("XlogFileLastUploadFile", "");
    }

    public static void setMainProcessXlogFileLastUploadFile(String MainProcessXlogFileLastUploadFile) {
        AppPrefs.getInstance().putString("MainProcessXlogFileLastUploadFile", MainProcessXlogFileLastUploadFile);
    }

    public static String getMainProcessXlogFileLastUploadFile() {
        return AppPrefs.getInstance().getStringOrDefault("MainProcessXlogFileLastUploadFile", "");
    }

    public static void setXLogFileSendUpdateTime(String XLogFileSendUpdateTime) {
        AppPrefs.getInstance().putString("XLogFileSendUpdateTime", XLogFileSendUpdateTime);
    }

    public static String getXLogFileSendUpdateTime() {
        return AppPrefs.getInstance().getStringOrDefault("XLogFileSendUpdateTime", "");
    }

    public static void setUseBackupPorts(boolean useBackupPorts) {
        AppPrefs.getInstance().putBoolean("useBackupPorts", useBackupPorts);
    }

    public static boolean isUseBackupPorts() {
        return AppPrefs.getInstance().getBooleanOrDefault("useBackupPorts", false);
    }

    public static void setXlogLastReportTimeFromWeb(long xlogLastReportTimeFromWeb) {
        AppPrefs.getInstance().putLong("XlogLastReportTimeFromWeb", xlogLastReportTimeFromWeb);
    }

    public static long getXlogLastReportTimeFromWeb() {
        // Returns 0 when no report time has been stored.
        return AppPrefs.getInstance().getLong("XlogLastReportTimeFromWeb", 0);
    }

    public static void setSupportMarkdownEditor(boolean supportMarkdownEditor) {
        AppPrefs.getInstance().putBoolean("supportMarkdownEditor", supportMarkdownEditor);
    }

    public static void setSendPictureCountLimit(int sendPictureCountLimit) {
        AppPrefs.getInstance().putInt("sendPictureCountLimit", sendPictureCountLimit);
    }

    public static int getSendPictureCountLimit() {
        // Nine pictures when no limit has been stored.
        return AppPrefs.getInstance().getInt("sendPictureCountLimit", 9);
    }

    public static boolean isServerTypeZero() {
        // Each isServerType check goes through getServerType, so after the first read it compares
        // against the cached value without touching the store.
        return getServerType() == 0;
    }

    public static boolean isServerTypeOne() {
        return getServerType() == 1;
    }

    public static boolean isServerTypeFour() {
        return getServerType() == 4;
    }

    public static boolean isServerTypeNine() {
        return getServerType() == 9;
    }

    public static boolean isServerTypeTen() {
        return getServerType() == 10;
    }

    public static int getServerType() {
        // The first call loads "ServerType" with default 0 and keeps it; later calls return the
        // cached value even if another process has changed the key.
        if (null == cachedServerType) {
            cachedServerType = AppPrefs.getInstance().getInt("ServerType", 0);
        }
        return cachedServerType;
    }

    public static void setServerType(int serverType) {
        // The cache is updated before the write, so reads in this process see the new type at
        // once.
        cachedServerType = serverType;
        AppPrefs.getInstance().putInt("ServerType", serverType);
    }

    public static void setContactLatestUpdated(String eid, boolean updated) {
        // One entry per eid; for example, eid "e1" gives "ContactLatestUpdated_e1", and
        // isContactLatestUpdated reads false for an eid that was never written.
        AppPrefs.getInstance().putBoolean("ContactLatestUpdated_" + eid, updated);
    }

    public static boolean isContactLatestUpdated(String eid) {
        return AppPrefs.getInstance().getBoolean("ContactLatestUpdated_" + eid);
    }

    public static boolean isInMagicWindowOrDefault(boolean defValue) {
        // The caller supplies the default, since no single value fits when nothing has been
        // stored.
        return AppPrefs.getInstance().getBooleanOrDefault("isInMagicWindow", defValue);
    }

    public static void setInMagicWindow(boolean isInMagicWindow) {
        AppPrefs.getInstance().putBoolean("isInMagicWindow", isInMagicWindow);
    }


    public static void setTopMsgCountInfo(String value) {
        AppPrefs.getInstance().putString("topMsgCountInfo", value);
    }

    public static String getTopMsgCountInfo() {
        return AppPrefs.getInstance().getStringOrDefault("topMsgCountInfo", "");
    }

    public static void setRecommendShowContact(boolean show) {
        AppPrefs.getInstance().putBoolean("RecommendShowContact", show);
    }

    public static boolean isRecommendShowContact() {
        return AppPrefs.getInstance().getBooleanOrDefault("RecommendShowContact", false);
    }

    /**
     * 编辑同事，编辑其他同事提示是否要展示
     */
    public static boolean isEditColleagueChangeTipKey() {
        return AppPrefs.getInstance().getBooleanOrDefault("EditColleagueChangeTipKey", true);
    }

    /**
     * 编辑同事，编辑其他同事提示是否要展示
     *
     * @param show
     */
    public static void setEditColleagueChangeTipKey(boolean show) {
        AppPrefs.getInstance().putBoolean("EditColleagueChangeTipKey", show);
    }

    public static int getNotificationDisableTipCancelTimes() {
        return AppPrefs.getInstance().getInt("NotificationDisableTipCancelTimes", 0);
    }

    public static void setNotificationDisableTipCancelTimes(int time) {
        AppPrefs.getInstance().putInt("NotificationDisableTipCancelTimes", time);
    }

    public static boolean isAutoTranslationEnable() {
        return AppPrefs.getInstance().getBooleanOrDefault("AutoTranslationEnable", false);
    }
    
    public static void setAutoTranslationEnableV2(long v2) {
        AppPrefs.getInstance().putLong("autoTranslationEnableV2", v2);
    }

    public static long getAutoTranslationEnableV2() {
        // Returns -1 when nothing has been stored, which lets callers tell the unset state apart
        // from a stored 0.
        return AppPrefs.getInstance().getLong("autoTranslationEnableV2", -1);
    }

    public static void setAutoTranslationEnable(boolean enable) {
        AppPrefs.getInstance().putBoolean("AutoTranslationEnable", enable);
    }

    public static boolean isFirstUseGroupFileMultiSelect() {
        return AppPrefs.getInstance().getBooleanOrDefault("first_use_group_file_multi_select", true);
    }

    public static void setFirstUseGroupFileMultiSelect(boolean isFirst) {
        AppPrefs.getInstance().putBoolean("first_use_group_file_multi_select", isFirst);
    }

    public static void setShowEnvChgTip(boolean enable) {
        AppPrefs.getInstance().putBoolean("show_env_chg_tip", enable);
    }

    public static boolean isShowEnvChgTip() {
        // The tip shows until false is stored.
        return AppPrefs.getInstance().getBooleanOrDefault("show_env_chg_tip", true);
    }

    public static void markUpdatedTo30() {
        // Writes the same key that markUpdatedTo("30") writes, so isUpdatedTo30 and
        // isUpdatedTo("30") read one entry.
        AppPrefs.getInstance().putBoolean("update_to_30", true);
    }

    public static boolean isUpdatedTo30() {
        return AppPrefs.getInstance().getBooleanOrDefault("update_to_30", false);
    }

    public static void markUpdatedTo(String version) {
        // The version string is appended as is; for example, "5.2" gives "update_to_5.2", and an
        // absent key means not yet marked.
        AppPrefs.getInstance().putBoolean("update_to_" + version, true);
    }

    public static boolean isUpdatedTo(String version) {
        return AppPrefs.getInstance().getBooleanOrDefault("update_to_" + version, false);
    }

    public static void setEnableEncryptDb(boolean enableEncryptDb) {
        AppPrefs.getInstance().putBoolean("enable_encrypt_db", enableEncryptDb);
    }

    public static boolean isEnableEncryptDb() {
        // Database encryption counts as enabled until false is stored.
        return AppPrefs.getInstance().getBooleanOrDefault("enable_encrypt_db", true);
    }

    public static void setRemoteWebViewEnable(boolean enable) {
        AppPrefs.getInstance().putBoolean("RemoteWebView_enable", enable);
    }

    public static boolean isRemoteWebViewEnable() {
        return AppPrefs.getInstance().getBooleanOrDefault("RemoteWebView_enable", false);
    }

    public static int getUserLoggedInFlag() {
        // Derived from whether UserPrefs holds a token, not from the "is_login" flag: 1 for a
        // non-empty token, 0 for a null or empty one.
        return TextUtils.isEmpty(UserPrefs.getToken()) ? 0 : 1;
    }

    public static String getFoldDeviceList() {
        return AppPrefs.getInstance().getStringOrDefault("foldDeviceList", "");
    }

    public static void setFoldDeviceList(String foldDeviceList) {
        AppPrefs.getInstance().putString("foldDeviceList", foldDeviceList);
    }

    /**
     * 自定义相机
     */
    public static boolean isEnableCustomCamera() {
        // Per-user key, the current user's id plus "enable_custom_camera"; the camera is off until
        // true is set.
        return AppPrefs.getInstance().getBooleanOrDefault(Me.get().id + "enable_custom_camera", false);
    }

    /**
     * 设置自定义相机是否开启
     *
     * @param enableCustomCamera
     */
    public static void setEnableCustomCamera(boolean enableCustomCamera) {
        AppPrefs.getInstance().putBoolean(Me.get().id + "enable_custom_camera", enableCustomCamera);
    }

    public static boolean isDownloadFfmpegEnable(){
        return AppPrefs.getInstance().getBooleanOrDefault("download_ffmpeg_enable",true);
    }

    public static void setDownloadFfmpegEnable(boolean enable){
        AppPrefs.getInstance().putBoolean("download_ffmpeg_enable", enable);
    }

    public static void setLeakcanaryEnable(boolean enable){
        AppPrefs.getInstance().putBoolean("leakcanary_enable",enable);
    }

    public static boolean isLeakcanaryEnable(){
        return AppPrefs.getInstance().getBooleanOrDefault("leakcanary_enable",false);
    }

    public static boolean isUseYzjFileDownloadEnable() {
        return AppPrefs.getInstance().getBooleanOrDefault("use_yzj_file_download_enable", true);
    }

    public static void setUseYzjFileDownloadEnable(boolean enable){
        AppPrefs.getInstance().putBoolean("use_yzj_file_download_enable", enable);
    }

    public static boolean isAppFirstStart() {
        // Reads true until setAppFirstStart(false) is stored.
        return AppPrefs.getInstance().getBooleanOrDefault("AppFirstStart", true);
    }

    public static void setAppFirstStart(boolean isFirst) {
        AppPrefs.getInstance().putBoolean("AppFirstStart", isFirst);
    }

    public static boolean isAppFirstCreate() {
        return AppPrefs.getInstance().getBooleanOrDefault("AppFirstCreate", true);
    }

    public static void setAppFirstCreate(boolean isFirst) {
        AppPrefs.getInstance().putBoolean("AppFirstCreate", isFirst);
    }

    public static void setFirstEnterPinList(boolean isFirstEnter) {
        AppPrefs.getInstance().putBoolean("first_enter_pin_list", isFirstEnter);
    }

    public static boolean isFirstEnterPinList() {
        return AppPrefs.getInstance().getBooleanOrDefault("first_enter_pin_list", true);
    }

    public static void setLbsMallBanner(String eid, String lbsMallBanner) {
        // One banner entry per eid; getLbsMallBanner reads it back as "" when missing.
        AppPrefs.getInstance().putString("lbs_mall_banner_" + eid, lbsMallBanner);
    }

    public static String getLbsMallBanner(String eid) {
        return AppPrefs.getInstance().getString("lbs_mall_banner_" + eid);
    }

    public static void setLbsMallSetPersonOftenQingApp(String eid, String lbsMallSetPersonOftenQingApp) {
        AppPrefs.getInstance().putString("lbs_mall_set_person_often_qing_app_" + eid, lbsMallSetPersonOftenQingApp);
    }

    public static void setLoginAccountType(String type) {
        AppPrefs.getInstance().putString("login_account_type", type);
    }

    /**
     * 返回登录方式
     */
    public static String getLoginAccountType() {
        return AppPrefs.getInstance().getStringOrDefault("login_account_type", "");
    }

    public static String getLbsMallSetPersonOftenQingApp(String eid) {
        return AppPrefs.getInstance().getString("lbs_mall_set_person_often_qing_app_" + eid);
    }

    public static void setTopMsgFolded(boolean isFold) {
        AppPrefs.getInstance().putBoolean("isTopMsgFold", isFold);
    }

    public static boolean isTopMsgFolded() {
        return AppPrefs.getInstance().getBooleanOrDefault("isTopMsgFold", false);
    }

    public static void setShortcutLatestTime(String keyPre, String key, long time) {
        // keyPre and key are joined with no separator, so ("ab", "c") and ("a", "bc") address the
        // same entry.
        AppPrefs.getInstance().putLong("ShortcutLatestTime_" + keyPre + key, time);
    }

    public static long getLastLoginSuccess() {
        return AppPrefs.getInstance().getLong("lastLoginSuccess", 0);
    }

    /**
     * Whether the account has logged in successfully on this device before (a success time is
     * stored); false for an empty account.
     */
    public static boolean hasLoginRecord(String account) {
        // The account is only checked for emptiness. The success time is one global key, so any
        // non-empty account passes once some login has stored a positive time.
        return !TextUtils.isEmpty(account) && getLastLoginSuccess() > 0;
    }

    /**
     * The phone number as it is sent and stored: trimmed, without spaces and dashes. Null stays
     * null.
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return null;
        }
        // trim first removes outer whitespace, then every space and dash anywhere is removed; for
        // example, " 12-34 56 " becomes "123456".
        return phone.trim().replace(" ", "").replace("-", "");
    }

    public static void setBatteryOptimizeDialogShowTs(long ts) {
        AppPrefs.getInstance().putLong("BatteryOptimizeDialogShowTs", ts);
    }

    public static void setHybridColorEggsEnable(boolean enable) {
        AppPrefs.getInstance().putBoolean("hybrid_color_eggs_enable", enable);
    }

    public static boolean isHybridColorEggsEnable() {
        return AppPrefs.getInstance().getBooleanOrDefault("hybrid_color_eggs_enable", false);
    }

    public static void setHybridColorEggsSetting(String setting) {
        AppPrefs.getInstance().putString("hybrid_color_eggs_setting", setting);
    }

    public static String getHybridColorEggsSetting() {
        // Returns the text of an empty JSON object when nothing has been stored, so a JSON parse
        // of the default yields an empty object.
        return AppPrefs.getInstance().getStringOrDefault("hybrid_color_eggs_setting", "{}");
    }

    public static void setShowSetBirthdayTip(boolean show) {
        AppPrefs.getInstance().putBoolean("ShowSetBirthdayTip", show);
    }

    public static boolean isShowSetBirthdayTip() {
        return AppPrefs.getInstance().getBooleanOrDefault("ShowSetBirthdayTip", true);
    }

    public static void setAddPeopleTips(boolean isFirstTips) {
        // Per-user key, like the other flags prefixed with the user id.
        AppPrefs.getInstance().putBoolean(Me.get().id + "addPeopleTips", isFirstTips);
    }

    public static void setLocationModeSdk(int mode) {
        AppPrefs.getInstance().putInt("location_mode_sdk", mode);
    }

    public static int getLocationModeSdk() {
        return AppPrefs.getInstance().getInt("location_mode_sdk", 1);
    }

    public static void setSchemeTokenSecret(String secret) {
        AppPrefs.getInstance().putString("scheme_token_secret", secret);
    }

    public static String getSchemeTokenSecret() {
        return AppPrefs.getInstance().getString("scheme_token_secret");
    }

    public static void resetFlag(String key) {
        AppPrefs.getInstance().putBoolean(key, false);
    }

    /**
     * Generic flags read as enabled (true) until resetFlag stores false. The key is used raw, so
     * it shares the namespace of every other key in this file.
     */
    public static boolean isFlagEnabled(String key) {
        return AppPrefs.getInstance().getBooleanOrDefault(key, true);
    }

    public static void setDeviceSupportCallKit(Context context, boolean enable) {
        AppPrefs.getInstance().putBoolean("device_support_call_kit", enable);
    }

    public static void setMarkdownSupportPinAndTop(boolean enable) {
        AppPrefs.getInstance().putBoolean("markdown_support_pin_and_top", enable);
    }

    public static boolean isMarkdownSupportPinAndTop() {
        return AppPrefs.getInstance().getBooleanOrDefault("markdown_support_pin_and_top", false);
    }

    public static String stripEnvPrefix(String host) {
        // Removes every occurrence, not just a leading one: "dev/api" gives "api", "a/stg/b" gives
        // "a/b", and null stays null.
        return host == null ? null : host.replace("dev/", "").replace("stg/", "");
    }

    /**
     * 带 dev/ 或 stg/ 前缀时不可用，否则仅在服务器类型为0时可用
     */
    public static boolean isAvailableForEnv(String host) {
        // A null host is treated like a host without an env prefix: with server type 0, both null
        // and "api.x" return true, while "dev/api.x" returns false without reading the type.
        if (host == null) {
            return AppPrefs.getServerType() == 0;
        }
        if (!host.startsWith("dev/") && !host.startsWith("stg/")) {
            return AppPrefs.getServerType() == 0;
        }
        return false;
    }

    public static void setUserNetworkChangeTime(String timeString) {
        AppPrefs.getInstance().putString("user_network_change_time", timeString);
    }

    public static String getUserNetworkChangeTime() {
        return AppPrefs.getInstance().getStringOrDefault("user_network_change_time", "");
    }

    public static int getUseLocationType() {
        return AppPrefs.getInstance().getInt("uselocationtype", 1);
    }


    public static void markCallRecognitionPermissionSet(){
        AppPrefs.getInstance().putBoolean("set_permission_when_call_recognition", true);
    }

    public static boolean isCallRecognitionPermissionSet(){
        return AppPrefs.getInstance().getBooleanOrDefault("set_permission_when_call_recognition", false);
    }

    public static boolean isUpdateUserInfosCleared(){
        return AppPrefs.getInstance().getBooleanOrDefault("HasClearUpdateUserInfos", false);
    }

    public static void markUpdateUserInfosCleared() {
        AppPrefs.getInstance().putBoolean("HasClearUpdateUserInfos", true);
    }

    @Nullable
    public static String getAppLocal() {
        // Loaded once, with "zh-CN" as the default when nothing is stored; later calls return the
        // cached string.
        if (null == cachedAppLocal) {
            cachedAppLocal = AppPrefs.getInstance().getStringOrDefault("app_local", "zh-CN");
        }
        return cachedAppLocal;
    }

    public static boolean saveAppLocal(@NonNull String appLocal) {
        // The cache takes the new value before the write and keeps it even if encode returns
        // false, in which case this process reports a locale the file may not hold.
        cachedAppLocal = appLocal;
        // Uses the static store directly; it is set because the eager instance was built when the
        // class loaded.
        return store.encode("app_local", appLocal);
    }

    public static boolean isLoggedIn() {
        // Lazy read of "is_login" with default false, cached for the rest of the process or until
        // clearAll.
        if (null == cachedLoggedIn) {
            cachedLoggedIn = AppPrefs.getInstance().getBooleanOrDefault("is_login", false);
        }
        return cachedLoggedIn;
    }

    public static void setLoggedIn(boolean isLogin) {
        // Updates the cache first, then the file, in the same order as setServerType.
        cachedLoggedIn = isLogin;
        AppPrefs.getInstance().putBoolean("is_login", isLogin);
    }

    public static void clearAll() {
        // Committing the clear on the MMKV editor removes every key in the file, including the
        // per-user and per-eid entries, for all processes sharing it.
        store.clear().commit();
        // Resetting the caches to null forces the next getter to reload; after the clear, that
        // yields each default: false, 0 and "zh-CN".
        cachedLoggedIn = null;
        cachedServerType = null;
        cachedAppLocal = null;
    }

    public static boolean isIfUpTo30Failed() {
        return AppPrefs.getInstance().getBooleanOrDefault("IfUpTo30Failed", true);
    }

    public static void setMeetTypeCustom(String meetTypeCustom) {
        AppPrefs.getInstance().putString("meet_type_custom", meetTypeCustom);
    }

    public static String getMeetTypeCustom() {
        return AppPrefs.getInstance().getString("meet_type_custom");
    }

    public static boolean isAutoLogin() {
        return AppPrefs.getInstance().getBooleanOrDefault("autoLogin", false);
    }

    public static boolean isDebugMode() {
        return AppPrefs.getInstance().getBooleanOrDefault("debugMode", false);
    }

    public static void setHaveRequestContactPermission(boolean value) {
        AppPrefs.getInstance().putBoolean("haveRequestContactPermission", value);
    }

    public static boolean isIfNeedShowAgreeBtn() {
        return AppPrefs.getInstance().getBooleanOrDefault("ifNeedShowAgreeBtn", false);
    }

    public static void setIfNeedShowAgreeBtn(boolean value) {
        AppPrefs.getInstance().putBoolean("ifNeedShowAgreeBtn", value);
    }

    public static void setLoginChannel(String value) {
        AppPrefs.getInstance().putString("loginChannel", value);
    }

    public static void setLoginInfo(String value) {
        AppPrefs.getInstance().putString("loginInfo", value);
    }

    public static boolean isMiniAppUrlOverrideEnabled() {
        return AppPrefs.getInstance().getBooleanOrDefault("miniAppUrlOverrideEnabled", false);
    }

    /**
     * The unlock screen's reset and its fifth wrong pattern: the gesture lock is lost, and the home
     * asks for a new one once the user has signed in again (gotoSetGesturePassword).
     */
    public static void setNeedRelogin(boolean value) {
        // Writes the same per-user "isLostlock" key, so isLostlock reads what this sets.
        setLostlock(value);
    }

    public static void setPendingLoginData(String value) {
        AppPrefs.getInstance().putString("pendingLoginData", value);
    }

    public static boolean hasPinPermission() {
        return AppPrefs.getInstance().getBooleanOrDefault("pinPermission", false);
    }

    public static boolean isRequestContactPermissionHave() {
        return AppPrefs.getInstance().getBooleanOrDefault("haveRequestContactPermission", false);
    }

    public static void setSharedSwitchEnabled(boolean value) {
        AppPrefs.getInstance().putBoolean("sharedSwitchEnabled", value);
    }

    public static boolean isShowChangeTeamName() {
        return AppPrefs.getInstance().getBooleanOrDefault("showChangeTeamName", false);
    }

    public static void setShowChangeTeamName(boolean value) {
        AppPrefs.getInstance().putBoolean("showChangeTeamName", value);
    }

    public static boolean isShowGroupAvatarTip() {
        return AppPrefs.getInstance().getBooleanOrDefault("showGroupAvatarTip", false);
    }

    public static void setShowGroupAvatarTip(boolean value) {
        AppPrefs.getInstance().putBoolean("showGroupAvatarTip", value);
    }

    public static void setShowWebMoreRedPoint(boolean value) {
        AppPrefs.getInstance().putBoolean("showWebMoreRedPoint", value);
    }

    public static void setTimedSwitchChangeTime(long value) {
        AppPrefs.getInstance().putLong("timedSwitchChangeTime", value);
    }

    public static void setTimedSwitchEnabled(boolean value) {
        AppPrefs.getInstance().putBoolean("timedSwitchEnabled", value);
    }

    public static boolean isUseDebugPort() {
        return AppPrefs.getInstance().getBooleanOrDefault("useDebugPort", false);
    }

    /**
     * Returns "" when no uuid has been stored.
     */
    public static String getUuid() {
        return AppPrefs.getInstance().getStringOrDefault("uuid", "");
    }

    public static void setUuid(String value) {
        AppPrefs.getInstance().putString("uuid", value);
    }

    public static String getCodeTokenExtra() {
        return AppPrefs.getInstance().getStringOrDefault("codeTokenExtra", "");
    }

    public static void setCodeTokenExtra(String value) {
        AppPrefs.getInstance().putString("codeTokenExtra", value);
    }

    public static boolean isVideoCompressEnabled() {
        return AppPrefs.getInstance().getBooleanOrDefault("videoCompressEnabled", false);
    }

    public static void setWeChatShareFromWhere(String value) {
        AppPrefs.getInstance().putString("weChatShareFromWhere", value);
    }
}
