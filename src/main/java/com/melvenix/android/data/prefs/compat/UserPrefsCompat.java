/*
 * Static helpers that read and write the signed-in user's login details, focus-time settings and a
 * few switches. The password, shell key and verification code go to the multi-process MMKV store
 * from SensitivePrefs. Every other value goes through the SharedPrefsHelper that
 * UserPrefs.getPrefs() returns. The secret setters write null as "", and their getters fall back
 * to "", so an empty result covers both a missing and a cleared secret. getShellValue hands out
 * the shell key only for the account that UserPrefs records as the last login.
 */
package com.melvenix.android.data.prefs.compat;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.util.SharedPrefsHelper;

/**
 * Preferences of the signed-in user: how and with what they signed in (the secrets among them go
 * to {@link SensitivePrefs}), the focus ("do not disturb") settings and a few switches. The plain
 * values share the user's preference file with {@link UserPrefs}.
 */
public final class UserPrefsCompat {

    /**
     * Only the first three keys name entries in the SensitivePrefs store; the keys after them live
     * in the user's preference file.
     */
    private static final String KEY_PASSWORD = "login_password";
    private static final String KEY_SHELL_KEY = "shell_key";
    private static final String KEY_LOGIN_VERIFY_CODE = "login_verify_code";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_DESKTOP_LOGIN_STATE_UPDATE_TIME = "desktop_login_state_update_time";
    private static final String KEY_WEB_QUICK_LOGIN_UPDATE_TIME = "web_quick_login_update_time";
    private static final String KEY_FOCUS_PUSH_END_TIME = "focus_push_end_time";
    private static final String KEY_FOCUS_PUSH_MEETING = "focus_push_meeting";
    private static final String KEY_FOCUS_PUSH_WORK = "focus_push_work";
    private static final String KEY_FOCUS_PUSH_WORK_TIMEZONE = "focus_push_work_timezone";
    private static final String KEY_FOCUS_PUSH_STATE = "focus_push_state";
    private static final String KEY_FOLD_NO_DISTURB_GROUPS = "enable_fold_no_disturb_groups";
    private static final String KEY_FOLD_EXTERNAL_GROUPS = "enable_fold_external_groups";
    private static final String KEY_NEW_USER_GUIDE_DONE = "new_user_guide_done";

    private UserPrefsCompat() {
    }

    /**
     * Fetched on every call instead of being held in a field, so each access goes to whatever
     * helper UserPrefs.getPrefs() returns at that moment.
     */
    private static SharedPrefsHelper prefs() {
        return UserPrefs.getPrefs();
    }

    public static String getPassword() {
        // Returns "" both when no password was ever stored and after setPassword(null) or
        // setPassword(""); callers cannot tell these apart.
        return SensitivePrefs.getStore().decodeString(KEY_PASSWORD, "");
    }

    public static void setPassword(String password) {
        // Null is written as "", the same value the getter returns for a missing key, so there is
        // a single empty value meaning no password.
        SensitivePrefs.getStore().encode(KEY_PASSWORD, password == null ? "" : password);
    }

    /**
     * The password kept for signing in to the company network ("shell"); "" when none.
     */
    public static String getShellKey() {
        return SensitivePrefs.getStore().decodeString(KEY_SHELL_KEY, "");
    }

    public static void setShellKey(String shellKey) {
        // Same null-to-"" rule as setPassword, so getShellKey and getShellValue give "" once the
        // key is cleared.
        SensitivePrefs.getStore().encode(KEY_SHELL_KEY, shellKey == null ? "" : shellKey);
    }

    /**
     * The shell password kept for the given account, "" when the account is not the one that
     * signed in last.
     */
    public static String getShellValue(String account) {
        // An empty account is rejected before the comparison, so a blank account can never match a
        // blank stored login account. Example: account "a001" while UserPrefs.getLoginAccount()
        // returns "a002" gives "" without reading the secret store.
        if (TextUtils.isEmpty(account) || !TextUtils.equals(account, UserPrefs.getLoginAccount())) {
            return "";
        }
        // Reached only when the account equals the last login account.
        return getShellKey();
    }

    public static String getLoginVerifyCode() {
        return SensitivePrefs.getStore().decodeString(KEY_LOGIN_VERIFY_CODE, "");
    }

    public static void setLoginVerifyCode(String code) {
        // Null is stored as "", as with the other secrets.
        SensitivePrefs.getStore().encode(KEY_LOGIN_VERIFY_CODE, code == null ? "" : code);
    }

    /**
     * How the user signed in, e.g. "login_for_phone_verify_code" or "login_for_account_password".
     */
    public static String getLoginType() {
        return prefs().getStringOrDefault(KEY_LOGIN_TYPE, "");
    }

    public static void setLoginType(String loginType) {
        // Unlike the secret setters, null is passed to the helper unchanged.
        prefs().putString(KEY_LOGIN_TYPE, loginType);
    }

    public static long getDesktopLoginStateUpdateTime() {
        // 0 when no update time has been stored.
        return prefs().getLongOrDefault(KEY_DESKTOP_LOGIN_STATE_UPDATE_TIME, 0L);
    }

    public static void setDesktopLoginStateUpdateTime(long time) {
        prefs().putLong(KEY_DESKTOP_LOGIN_STATE_UPDATE_TIME, time);
    }

    public static long getWebQuickLoginUpdateTime() {
        return prefs().getLongOrDefault(KEY_WEB_QUICK_LOGIN_UPDATE_TIME, 0L);
    }

    public static void setWebQuickLoginUpdateTime(long time) {
        prefs().putLong(KEY_WEB_QUICK_LOGIN_UPDATE_TIME, time);
    }

    /**
     * The end of the current focus time, as shown to the user.
     */
    public static String getFocusPushEndTime() {
        // "" when no focus end time has been stored.
        return prefs().getStringOrDefault(KEY_FOCUS_PUSH_END_TIME, "");
    }

    public static void setFocusPushEndTime(String endTime) {
        prefs().putString(KEY_FOCUS_PUSH_END_TIME, endTime);
    }

    public static String getFocusPushMeeting() {
        return prefs().getStringOrDefault(KEY_FOCUS_PUSH_MEETING, "");
    }

    public static void setFocusPushMeeting(String duration) {
        prefs().putString(KEY_FOCUS_PUSH_MEETING, duration);
    }

    public static String getFocusPushWork() {
        return prefs().getStringOrDefault(KEY_FOCUS_PUSH_WORK, "");
    }

    public static void setFocusPushWork(String workingDays) {
        prefs().putString(KEY_FOCUS_PUSH_WORK, workingDays);
    }

    public static String getFocusPushWorkTimezone() {
        return prefs().getStringOrDefault(KEY_FOCUS_PUSH_WORK_TIMEZONE, "");
    }

    public static void setFocusPushWorkTimezone(String timezone) {
        prefs().putString(KEY_FOCUS_PUSH_WORK_TIMEZONE, timezone);
    }

    /**
     * The kind of focus time on now, e.g. "meeting"; "" when none.
     */
    public static String getFocusPushState() {
        return prefs().getStringOrDefault(KEY_FOCUS_PUSH_STATE, "");
    }

    public static void setFocusPushState(String state) {
        prefs().putString(KEY_FOCUS_PUSH_STATE, state);
    }

    public static void setEnableFoldNoDisturbGroups(boolean enable) {
        prefs().putBoolean(KEY_FOLD_NO_DISTURB_GROUPS, enable);
    }

    public static boolean isEnableFoldExternalGroups() {
        // False until setEnableFoldExternalGroups(true) is called.
        return prefs().getBooleanOrDefault(KEY_FOLD_EXTERNAL_GROUPS, false);
    }

    public static void setEnableFoldExternalGroups(boolean enable) {
        prefs().putBoolean(KEY_FOLD_EXTERNAL_GROUPS, enable);
    }

    public static boolean isNewUserGuideDone() {
        // False when the key has never been written.
        return prefs().getBooleanOrDefault(KEY_NEW_USER_GUIDE_DONE, false);
    }
}
