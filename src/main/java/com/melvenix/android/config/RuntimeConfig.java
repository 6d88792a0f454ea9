/*
 * Keeps session state for the whole process in static fields. Login code stages a uid, token and
 * domain through the pending setters, and commitPendingSession promotes them to the saved values
 * while persisting the domain in UserPrefs. initFromPrefs rebuilds the user, domain, connectivity
 * flag and sync time from stored preferences. reset wipes the saved session, and UserManager's
 * logout cleanup calls it. The many public flags below are read and written directly by other
 * code.
 */
package com.melvenix.android.config;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;

/**
 * 代表运行时需要使用的全局变量
 */
public class RuntimeConfig {
    // 当前用户域
    private static String userDomain = "";
    private static String savedUid = "";
    private static String savedToken = "";
    private static User currentUser;
    private static boolean connected = true;
    private static long syncTime;

    private static String pendingUid = "";
    private static String pendingToken = "";
    private static String pendingDomain = "";

    /**
     * Copies rather than moves: the pending values stay set, so a second call reapplies the same
     * credentials. Persisting the domain lets initFromPrefs restore it on the next start.
     */
    public static void commitPendingSession() {
        savedUid = pendingUid;
        savedToken = pendingToken;
        userDomain = pendingDomain;
        UserPrefs.setNetwork(pendingDomain);
    }

    public static String getUserDomain() {
        return userDomain;
    }

    public static String getPendingDomain() {
        return pendingDomain;
    }

    public static String getPendingUid() {
        return pendingUid;
    }

    public static String getPendingToken() {
        return pendingToken;
    }

    public static String getSavedUid() {
        return savedUid;
    }

    public static String getSavedToken() {
        return savedToken;
    }

    public static long getSyncTime() {
        return syncTime;
    }

    /**
     * Reads token and secret from UserPrefs, not from the in-memory saved fields, which the local
     * savedToken shadows. It returns true only when auto-login is on and both stored strings are
     * non-empty.
     */
    public static boolean hasSavedCredentials() {
        if (AppPrefs.isAutoLogin()) {
            String savedToken = UserPrefs.getToken();
            String tokenSecret = UserPrefs.getTokenSecret();
            return !TextUtils.isEmpty(savedToken)
                    && !TextUtils.isEmpty(tokenSecret);

        }
        return false;
    }

    public static void initFromPrefs() {
        currentUser = UserPrefs.getUser();
        // Domain priority is the stored network value, then the cached user's domain, else empty.
        // For example, an empty stored network and a user with domain d1 give d1.
        if (!StringUtils.isEmpty(UserPrefs.getNetwork())) {
            userDomain = UserPrefs.getNetwork();
        } else if (currentUser != null) {
            userDomain = currentUser.getUserDomain();
        } else {
            userDomain = "";
        }
        // Connectivity is sampled once here; afterwards only setConnected changes it.
        setConnected(AndroidUtils.isNetworkAvailable(AndroidUtils.getAppContext()));
        setSyncTime(0);
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Clears the user, domain, saved credentials and the kick-out, force-logout and session-state
     * flags. Pending values, connectivity, sync time and the other public flags keep their values.
     */
    public static void reset() {
        currentUser = null;
        userDomain = "";
        savedUid = "";
        savedToken = "";
        kickedOut = false;
        forceLogout = false;
        sessionState = 0;
    }

    public static void setConnected(boolean connect) {
        connected = connect;
    }

    public static void setPendingDomain(String domain) {
        pendingDomain = domain;
    }

    public static void setPendingUid(String uid) {
        pendingUid = uid;
    }

    public static void setPendingToken(String token) {
        pendingToken = token;
    }

    public static void setSyncTime(long syncTime) {
        RuntimeConfig.syncTime = syncTime;
    }

    public static void setCurrentUser(User user) {
        currentUser = user;
    }

    public static boolean needRefresh;

    // 被踢
    public static boolean kickedOut;

    // 强制登出
    public static boolean forceLogout;

    public static int sessionState;

    // App上次活跃的时间
    public static long lastActiveTime;

    public static int defaultAppId = 300001;

    public static long lastMessageId = -1;

    public static boolean notifyEnabled = true; // 通知开关

    public static boolean screenLocked;

    public static boolean screenRecording; // 录屏

    // 手势锁计时开始时间，-1 表示未计时
    public static long lockTimerStartTime = -1L;

    public static boolean canLockFlag;

    public static boolean isFromCreate;

    public static boolean hasLoggedIn;

    public static boolean loginSucceeded;

    public static int loginStatus;

    // 注册流程
    public static boolean inRegisterFlow;

    public static boolean isRegisterFlowLogin;

    public static boolean isCreateCompanyLogin;

    public static int startTabIndex;

    public static int homeState;

    public static int unlockFinishCode;
}
