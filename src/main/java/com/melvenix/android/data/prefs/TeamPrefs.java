/*
 * Keeps per-team settings in a key-value store chosen by the current team id. Every accessor goes
 * through getPrefsHelper(currentTeamId), which builds a SharedPrefsHelper named "yzj_team_" plus
 * that id and replaces it whenever the id changes, so switchTeam must run before a new team's
 * values are read or written. Server config arrives through applyJsonConfig and setAppParams,
 * which copy fields into that store with defaults, and most int getters turn a stored value into a
 * flag by comparing it with 1. Some keys are prefixed with the user id from Me, so each user has
 * separate values inside one team store, and a few values live in AppPrefs, ShellSPConfigModule or
 * FeatureConfigsManager instead. The text limit is also held in the static cachedTextLimit, which
 * switchTeam empties and applyJsonConfig refills.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.galvonex.core.YzjFoundationEnv;
import com.melvenix.android.todo.entity.TodoNotice;
import com.melvenix.android.util.SharedPrefsHelper;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSP;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.config.FeatureConfigsManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class TeamPrefs {

    /**
     * Store of the team named by currentTeamId, created on first use and replaced whenever
     * getPrefsHelper receives a different id.
     */
    private static SharedPrefsHelper prefsHelper;
    /**
     * Empty until switchTeam is called, so earlier reads and writes go to the store named
     * "yzj_team_" with no suffix, and clearTeamPrefs does nothing.
     */
    private static String currentTeamId = "";
    /**
     * Starts empty, so the first getTextLimit call reads prefs; applyJsonConfig replaces it.
     */
    public static String cachedTextLimit = "";

    public static boolean isSupported() {
        return true;
    }

    public static void setEditionType(String editionType) {
        getPrefsHelper(currentTeamId).putString("edition_type", editionType);
    }

    public static String getEditionType() {
        return getPrefsHelper(currentTeamId).getStringOrDefault("edition_type", "");
    }

    public static boolean isFeatureOn() {
        return true;
    }

    public static boolean isFeatureActive() {
        return true;
    }

    public static void setAppManager(boolean isAppManager) {
        getPrefsHelper(currentTeamId).putBoolean(
                "isAppManager", isAppManager);
    }

    public static boolean isAppManager() {
        return getPrefsHelper(currentTeamId)
                .getBooleanOrDefault("isAppManager", false);
    }

    public static void setAppSortedMode(boolean IsSortedMode) {
        getPrefsHelper(currentTeamId).putBoolean("IsAppSortedMode", IsSortedMode);
    }

    public static boolean isAppSortedMode() {
        return getPrefsHelper(currentTeamId)
                .getBooleanOrDefault("IsAppSortedMode", false);
    }

    public static void setAppDisplayControl(boolean appDisplayControl) {
        getPrefsHelper(currentTeamId).putBoolean("app_display_control", appDisplayControl);
    }

    public static boolean isAppDisplayControl() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("app_display_control", false);
    }

    public static void setAppUpdateTime(long launchTimeStamp) {
        getPrefsHelper(currentTeamId).putLong("appUpdateTime", launchTimeStamp);
    }

    public static long getAppUpdateTime() {
        return getPrefsHelper(currentTeamId).getLong("appUpdateTime");
    }

    public static void setAppAdminChangeUpdateTime(long launchTimeStamp) {
        getPrefsHelper(currentTeamId).putLong("appadmin_change_updatetime", launchTimeStamp);
    }

    /**
     * Reads the app-wide "voice_transfer" flag that setVoiceTransfer writes, not the team store;
     * when it was never set the result is true exactly when AppPrefs.isAvailableForEnv(null) is
     * false.
     */
    public static boolean isFeatureDisabled() {
        return AppPrefs.getInstance().getBooleanOrDefault("voice_transfer", !AppPrefs.isAvailableForEnv(null));
    }

    /**
     * Returns -1 when no admin change time has been stored, unlike getAppUpdateTime, which calls
     * getLong without a default.
     */
    public static long getAppAdminChangeUpdateTime() {
        return getPrefsHelper(currentTeamId).getLongOrDefault("appadmin_change_updatetime", -1);
    }

    /**
     * Key is the current user's id from Me followed by "showDeptSetting", so each user in the team
     * keeps a separate value; the other Me-prefixed keys below follow the same scheme.
     */
    public static void setShowDeptSetting(boolean isShowDeptSetting) {
        putBoolean((Me.get().id + "showDeptSetting"), isShowDeptSetting);
    }

    // 是否使用自定义水印
    public static Boolean isCustomWatermark() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("isCustomWatermark", false);
    }

    public static void setCustomWatermark(Boolean bool) {
        getPrefsHelper(currentTeamId).putBoolean("isCustomWatermark", bool);
    }

    public static void setWorkBenchUnreadCount(boolean hasWorkBenchUnread) {
        getPrefsHelper(currentTeamId).putBoolean("sp_work_bench_unread_count", hasWorkBenchUnread);
    }

    /**
     * Both shell config values are kept by ShellSPConfigModule rather than the team store, so
     * switchTeam does not change them.
     */
    public static void setShellConfigOne(String post) {
        ShellSPConfigModule.getInstance().setGroupClassifyId(post);
    }

    public static void setShellConfigTwo(String json) {
        ShellSPConfigModule.getInstance().setSource(json);
    }

    public static String getShellConfigOne() {
        return ShellSPConfigModule.getInstance().getGroupClassifyId();
    }

    public static String getShellConfigTwo() {
        return ShellSPConfigModule.getInstance().getSource();
    }

    /**
     * Parses the whole "hybrid_app_sp" JSON blob on every call; a missing key reads as "{}", and
     * malformed JSON or a null map fall back to empty. An absent appId gets a fresh HybridSpItem
     * placed into the parsed map, but the map is not written back, so that default is not stored
     * until putHybridSpItem runs.
     */
    public static HybridSpItem getHybridSpItem(String appId) {
        String hybridAppSp = getPrefsHelper(currentTeamId).getStringOrDefault("hybrid_app_sp", "{}");
        HybridSP hybridSP = null;
        try {
            hybridSP = GsonHelper.getGson().fromJson(hybridAppSp, HybridSP.class);
        } catch (JsonSyntaxException e) {
        }
        if (hybridSP == null) {
            hybridSP = new HybridSP();
        }

        if (hybridSP.mAppInfoMap == null) {
            hybridSP.mAppInfoMap = new HashMap<>();
        }
        if (!hybridSP.mAppInfoMap.containsKey(appId)) {
            hybridSP.mAppInfoMap.put(appId, new HybridSpItem());
        }
        HybridSpItem item = hybridSP.mAppInfoMap.get(appId);
        // Covers an appId that is present in the stored JSON but mapped to null.
        if (item == null) {
            return new HybridSpItem();
        }
        return item;
    }

    /**
     * Read-modify-write of the same blob: entries of other app ids are kept and only this appId's
     * entry is replaced. If the stored JSON fails to parse, the blob is rewritten holding this
     * single entry.
     */
    public static void putHybridSpItem(String appId, HybridSpItem item) {
        String hybridAppSp = getPrefsHelper(currentTeamId).getStringOrDefault("hybrid_app_sp", "{}");
        HybridSP hybridSP = null;
        try {
            hybridSP = GsonHelper.getGson().fromJson(hybridAppSp, HybridSP.class);
        } catch (JsonSyntaxException e) {
        }
        if (hybridSP == null) {
            hybridSP = new HybridSP();
        }
        if (hybridSP.mAppInfoMap == null) {
            hybridSP.mAppInfoMap = new HashMap<>();
        }
        hybridSP.mAppInfoMap.put(appId, item);
        getPrefsHelper(currentTeamId).putString("hybrid_app_sp", GsonHelper.getGson().toJson(hybridSP));
    }

    /**
     * Stores each value of the company's app parameters (the "app_params_xt" dictionary item)
     * under its own key, as the getters here read them (withdrawDuration, textLimit, prePullMsg,
     * autoUploadLog, ...): integers as int, longs as long, booleans as boolean, anything else as
     * text. JSON nulls are skipped.
     */
    public static void setAppParams(JSONObject params) {
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.opt(key);
            // org.json yields whole numbers as Integer when they fit and Long otherwise, so a
            // value like 30 is stored with putInt and getInt can read it back; a value like 1.5
            // falls through to the string branch.
            if (value instanceof Integer) {
                getPrefsHelper(currentTeamId).putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                getPrefsHelper(currentTeamId).putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                getPrefsHelper(currentTeamId).putBoolean(key, (Boolean) value);
            } else if (value != null && value != JSONObject.NULL) {
                getPrefsHelper(currentTeamId).putString(key, value.toString());
            }
        }
    }

    public static void setIntValue(String key, int value) {
        getPrefsHelper(currentTeamId).putInt(key, value);
    }

    public static Integer getIntegerValue(String key, int defValue) {
        return getPrefsHelper(currentTeamId).getIntOrDefault(key, defValue);
    }

    public static int getInt(String key) {
        return getPrefsHelper(currentTeamId).getInt(key);
    }

    public static String getString(String key) {
        return getPrefsHelper(currentTeamId).getString(key);
    }

    public static String getCurrentCompanyLogo() {
        // Falls back to the user-level logo from UserPrefs when the team has none stored or it is
        // blank.
        String logo = getPrefsHelper(currentTeamId).getString("currentCompanyLogo");
        return StringUtils.isBlank(logo) ? UserPrefs.getCurrentCompanyLogo() : getPrefsHelper(currentTeamId).getString("currentCompanyLogo");
    }

    public static void setCurrentCompanyLogo(String logo) {
        getPrefsHelper(currentTeamId).putString("currentCompanyLogo", logo);
    }

    /**
     * Storage is read only when the cache is empty; the fallback "5000" is cached too. A later
     * write to "textLimit" that skips putTextLimitFromJson is not seen here until switchTeam
     * empties the cache.
     */
    public static String getTextLimit() {
        if (!TextUtils.isEmpty(cachedTextLimit)) {
            return cachedTextLimit;
        }
        return cachedTextLimit = getPrefsHelper(currentTeamId).getStringOrDefault("textLimit", "5000");
    }

    public static void setSecondWatermark(String secondWatermarkString) {
        getPrefsHelper(currentTeamId).putString("secondWatermark", secondWatermarkString);
    }

    public static String getSecondWatermark() {
        return getPrefsHelper(currentTeamId).getStringOrDefault("secondWatermark", "");
    }

    public static void setFirstWatermark(String currentWatermarkString) {
        getPrefsHelper(currentTeamId).putString("firstWatermark", currentWatermarkString);
    }

    public static String getFirstWatermark() {
        return getPrefsHelper(currentTeamId).getStringOrDefault("firstWatermark", "");
    }

    public static void setWatermarkClockTime(long time) {
        getPrefsHelper(currentTeamId).putLong("watermarkClockTime", time);
    }

    public static long getWatermarkClockTime() {
        return getPrefsHelper(currentTeamId).getLong("watermarkClockTime");
    }

    public static boolean isAutoRecordVoiceMeeting() {
        // Stored as an int by setAppParams or setIntValue; only 1 counts as on, and a missing key
        // gives 0.
        return getIntegerValue("autoRecordVoiceMeeting", 0) == 1;
    }

    public static String getTtPubAccId() {
        String ttPubAccId = TeamPrefs.getPrefsHelper(currentTeamId).getStringOrDefault("ttPubAccId", "");
        // For one fixed package name the stored value is ignored and a constant id is returned
        // instead; the stored value is still read first.
        if (YzjFoundationEnv.getApplication().getPackageName().equals("com.ocrm.im")) {
            return "XT-3740d51a-5160-4b9a-b4ab-8e68795ade28";
        }
        return ttPubAccId;
    }

    public static boolean isPrePullMsg() {
        // applyJsonConfig stores prePullMsg with default 0, so only a server value of 1 turns this
        // on.
        int prePullMsg = getInt("prePullMsg");
        return prePullMsg == 1;
    }

    public static boolean isAutoUploadLog() {
        return getInt("autoUploadLog") == 1;
    }

    // 读取群聊搜索配置，但始终视为关闭
    public static boolean isGroupSearch() {
        getPrefsHelper(currentTeamId).getInt("isGroupSearch");
        return false;
    }

    public static TodoNotice getTodoNotice() {
        String json = getString(Me.get().id + "todo_notice_parent");
        return TodoNotice.obtain(json);
    }

    public static void setTodoNoticeParent(String notice) {
        // Empty or null input leaves the previous notice in place instead of erasing it.
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        putString(Me.get().id + "todo_notice_parent", notice);
    }

    /**
     * Per-user timestamp; 0 is returned when none has been stored.
     */
    public static long getErpFetchTimeStamp() {
        return getPrefsHelper(currentTeamId).getLongOrDefault(Me.get().id + "ErpFetchTimeStamp", 0);
    }

    public static void setErpFetchTimeStamp(long fetchErpInfoFromHome) {
        getPrefsHelper(currentTeamId).putLong(Me.get().id + "ErpFetchTimeStamp", fetchErpInfoFromHome);
    }

    public static long getHomeMenuFetchTimeStamp() {
        return getPrefsHelper(currentTeamId).getLongOrDefault(Me.get().id + "HomeMenuFetchTimeStamp", 0);
    }

    public static void setFetchErpInfoFromHome(long fetchErpInfoFromHome) {
        getPrefsHelper(currentTeamId).putLong(Me.get().id + "FetchErpInfoFromHome", fetchErpInfoFromHome);
    }

    /**
     * The cache is emptied before getPrefsHelper runs because that call overwrites currentTeamId;
     * comparing afterwards would always see equal ids and keep the old team's text limit. Calling
     * again with the current id keeps both the existing store and the cache.
     */
    public static void switchTeam(@NonNull String userId) {
        if (!currentTeamId.equals(userId)) {
            cachedTextLimit = "";
        }
        getPrefsHelper(userId);
    }

    // 团队切换时按新团队重新创建存储
    private static SharedPrefsHelper getPrefsHelper(@NonNull String userId) {
        if (prefsHelper == null || !currentTeamId.equals(userId)) {
            currentTeamId = userId;
            prefsHelper = new SharedPrefsHelper("yzj_team_" + currentTeamId);
        }
        return prefsHelper;
    }

    public static String getWithdrawDuration() {
        return getString("withdrawDuration");
    }

    /**
     * Every listed key is written on each call: a key absent from json is stored with its default,
     * so a partial payload resets those settings, e.g. a missing "withdrawDuration" becomes "30".
     * Strings and ints are kept with the types their getters read. A null json changes nothing.
     */
    public static void applyJsonConfig(final JSONObject json) throws Exception {
        if (json == null) {
            return;
        }

        // 是否开启邀请审核
        putStringFromJson("invitation", "1", json);
        putStringFromJson("isInviteApprove", "1", json);

        // 是否允许截图
        putStringFromJson("takeScreenshotEnable", "0", json);

        //撤回时长，默认为30
        putStringFromJson("withdrawDuration", String.valueOf(30), json);

        // 文件是否可以预览
        putStringFromJson("file_preview", "0", json);

        // 是否开启多语言功能
        putStringFromJson("multiLanguageEnable", "0", json);

        // 是否显示部门群组
        putStringFromJson("showDeptGroup", "0", json);

        //设置置顶公共号，重置置顶会话ID
        resetForceTopGroupIfChanged(json.optString("forceTopPubAcc"));
        // Must stay after resetForceTopGroupIfChanged, which compares the incoming id with the
        // stored one; writing first would make them equal so the top group id would never be
        // cleared. An absent key stores "" here without clearing the group id.
        putStringFromJson("forceTopPubAcc", "", json);

        // 是否开启状态设置
        putIntFromJson("statusSetting", 0, json);

        // 是否开启自动上传日志
        putIntFromJson("autoUploadLog", 0, json);

        // 是否开启预拉取消息
        putIntFromJson("prePullMsg", 0, json);

        // 是否开启群聊搜索
        putIntFromJson("isGroupSearch", 0, json);

        // 是否开启文档预览
        putIntFromJson("filePreview", 0, json);

        // 是否开启翻译功能
        putIntFromJson("isTranslationEnable", 1, json);

        // 音视频会议
        putIntFromJson("audioMeeting", 2, json);

        //消息列表最新排序
        putIntFromJson("msgListTypeNewest", 0, json);

        //快捷表达
        putIntFromJson("quickExpr", 0, json);

        // 文件过期设置
        putIntFromJson("fileExpiredXuntong", 0, json);

        //设置ttPubAccId
        putStringFromJson("ttPubAccId", "", json);

        // Last step: replaces the in-memory text limit as well as the stored one, default "5000".
        putTextLimitFromJson(json);
    }

    public static int getFileExpiredXuntong() {
        // Written by applyJsonConfig with default 0.
        return getInt("fileExpiredXuntong");
    }

    private static void putTextLimitFromJson(JSONObject json) throws Exception {
        // Cache is set before storing, so getTextLimit returns the new value without reading
        // storage.
        cachedTextLimit = json.optString("textLimit", "5000");
        putString("textLimit", cachedTextLimit);
    }

    private static void putStringFromJson(String key, String def, JSONObject json) throws Exception {
        // optString turns a JSON number into its text, so e.g. withdrawDuration 60 is stored as
        // "60".
        String value = json.optString(key, def);
        putString(key, value);
    }

    private static void putIntFromJson(String key, int def, JSONObject json) throws Exception {
        // optInt also accepts numeric strings and truncates fractions, so "2" and 2.9 both store
        // 2; a value that cannot be read as a number gets def.
        int value = json.optInt(key, def);
        setIntValue(key, value);
    }

    /**
     * Exposes the current team's store directly; writes through it do not update cachedTextLimit.
     */
    public static SharedPrefsHelper getPrefsHelper() {
        return getPrefsHelper(currentTeamId);
    }

    public static void putString(String key, String value) {
        getPrefsHelper(currentTeamId).putString(key, value);
    }

    public static Long getLong(String key, long def) {
        return getPrefsHelper(currentTeamId).getLongOrDefault(key, def);
    }

    public static long getLongValue(String key) {
        return getPrefsHelper(currentTeamId).getLong(key);
    }

    public static void setLong(String key, long value) {
        getPrefsHelper(currentTeamId).putLong(key, value);
    }

    public static void setShowMyFileGuide(boolean showMyFileGuide) {
        putBoolean((Me.get().id + "showMyFileGuide"), showMyFileGuide);
    }

    public static void setOpenColorEggsActivity(boolean isOpen) {
        getPrefsHelper(currentTeamId).putBoolean("isOpenColorEggsActivity", isOpen);
    }

    public static boolean isOpenColorEggsActivity() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("isOpenColorEggsActivity", false);
    }

    public static boolean isShowMyFileGuide() {
        // Defaults to true, so the guide shows until false is stored for this user.
        return getBoolean(Me.get().id + "showMyFileGuide", true);
    }

    public static boolean isShowLink() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("showLink", true);
    }

    public static void setShowLink(boolean showLink) {
        getPrefsHelper(currentTeamId).putBoolean("showLink", showLink);
    }

    public static boolean isShowLinkERPAndOAClose() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("showLinkERPAndOAClose", false);
    }

    public static void setShowLinkERPAndOAClose(boolean showLink) {
        getPrefsHelper(currentTeamId).putBoolean("showLinkERPAndOAClose", showLink);
    }

    public static Boolean getBoolean(String key, boolean isValueDefault) {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault(key, isValueDefault);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Does nothing before switchTeam has set an id; otherwise every key of the current team's
     * store is removed, including keys prefixed for other users, while cachedTextLimit keeps its
     * value.
     */
    public static void clearTeamPrefs() {
        if (!TextUtils.isEmpty(currentTeamId)) {
            getPrefsHelper(currentTeamId).edit().clear().commit();
        }
    }

    public static boolean containsKey(String key) {
        return getPrefsHelper(currentTeamId).hasKey(key);
    }

    public static void putBoolean(String key, boolean isValueDefault) {
        getPrefsHelper(currentTeamId).putBoolean(key, isValueDefault);
    }

    public static String getMenuFileMd5V3() {
        return getPrefsHelper(currentTeamId).getString(Me.get().id + "MenuFileMd5V3");
    }

    public static void setMenuFileMd5V3(String menuFileMd5V3) {
        getPrefsHelper(currentTeamId).putString(Me.get().id + "MenuFileMd5V3", menuFileMd5V3);
    }

    public static String getForceTopPubAcc() {
        return TeamPrefs.getString("forceTopPubAcc");
    }

    /**
     * Clears "forceTopGroupId" when the incoming id is non-empty and either none was stored or it
     * differs; e.g. stored "A" with incoming "B" clears it, incoming "A" does not, and an empty
     * incoming id changes nothing.
     */
    public static void resetForceTopGroupIfChanged(String forceTopPubAcc) {
        if (TextUtils.isEmpty(forceTopPubAcc)) return;
        String originTopPubAcc = TeamPrefs.getForceTopPubAcc();
        if (TextUtils.isEmpty(originTopPubAcc) || !TextUtils.equals(originTopPubAcc, forceTopPubAcc)) {
            getPrefsHelper(currentTeamId).putString("forceTopGroupId", "");
        }
    }

    public static boolean isFilePreview() {
        return TeamPrefs.getIntegerValue("filePreview", 0) == 1;
    }

    public static boolean isTranslationEnable() {
        // Default 1, the same default applyJsonConfig uses, so translation counts as on unless
        // another value is stored.
        return TeamPrefs.getIntegerValue("isTranslationEnable", 1) == 1;
    }

    public static boolean isFeatureOpen() {
        return false;
    }

    public static boolean isSpecialAttention() {
        // True when AppPrefs reports server type one or the remote feature config turns
        // "specialAttention" on; its default is false.
        return AppPrefs.isServerTypeOne() || FeatureConfigsManager.getInstance().getBoolean("specialAttention", false);
    }

    public static boolean isOpenHrSyncOver() {
        return TeamPrefs.getIntegerValue("isOpenHrSyncOver", 0) == 1;
    }

    public static void setShowPreInstallDeptTip(boolean isTip) {
        putBoolean((Me.get().id + "showPreInstallDeptTip"), isTip);
    }


    public static void setShowDeptCanDragTip(boolean isTip) {
        putBoolean((Me.get().id + "setShowDeptCanDrogTip"), isTip);
    }

    public static void setShowAddOrDeleteDept(boolean isShowAddOrDeleteDept) {
        putBoolean((Me.get().id + "ShowAddOrDeleteDept"), isShowAddOrDeleteDept);
    }

    public static void setAgreementCheckDate(String date) {
        putString((Me.get().id + "setAgreementCheckDate"), date);
    }

    public static void setHaveOrganStructListClicked(boolean isHaveOrganStructListClicked) {
        putBoolean((Me.get().id + "setHaveOrganStructListClicked"), isHaveOrganStructListClicked);
    }

    public static boolean isLiveShareScreen() {
        return TeamPrefs.getIntegerValue("isLiveShareScreen", 0) == 1;
    }

    public static int getTeamOpenType() {
        return TeamPrefs.getPrefsHelper(currentTeamId).getIntOrDefault("team_open_type", 0);
    }


    public static boolean isOpenWebViewRemoteDebug() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("OpenWebViewRemoteDebug", false);
    }

    public static void setOpenWebViewRemoteDebug(boolean isOpen) {
        getPrefsHelper(currentTeamId).putBoolean("OpenWebViewRemoteDebug", isOpen);
    }


    /**
     * Writes the app-wide store that isFeatureDisabled reads, so the setting applies across teams.
     */
    public static void setVoiceTransfer(boolean enable) {
        AppPrefs.getInstance().putBoolean("voice_transfer", enable);
    }

    public static boolean isAppActionVisible() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("appActionVisible", false);
    }

    public static boolean isAppEditDisabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("appEditDisabled", false);
    }

    public static boolean isAppPrefsDisabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("appPrefsDisabled", false);
    }

    public static boolean isAppStoreEnabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("appStoreEnabled", false);
    }

    public static boolean isAsyncSelectEnabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("asyncSelectEnabled", false);
    }

    public static boolean isAtReplyEnabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("atReplyEnabled", false);
    }

    public static boolean isBottomSelectedViewEnabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("bottomSelectedViewEnabled", false);
    }

    public static void setColorEggsBadge(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("colorEggsBadge", value);
    }

    public static boolean isFirstOpenMyFile() {
        // Defaults to true until false is stored.
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("firstOpenMyFile", true);
    }

    public static void setFirstOpenMyFile(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("firstOpenMyFile", value);
    }

    public static boolean isFlagAlwaysOnF() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("flagAlwaysOnF", false);
    }

    public static boolean isIndexRecommendEnabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("indexRecommendEnabled", false);
    }

    public static void setLangVersion(long value) {
        getPrefsHelper(currentTeamId).putLong("langVersion", value);
    }

    public static void setLastUpdateTime(long value) {
        getPrefsHelper(currentTeamId).putLong("lastUpdateTime", value);
    }

    public static boolean isNetworkGroupOpen() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("networkGroupOpen", false);
    }

    public static void setNetworkGroupOpen(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("networkGroupOpen", value);
    }

    public static boolean isOpenNewEntNetWork() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("openNewEntNetWork", false);
    }

    public static void setOrgClickedInEditMode(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("orgClickedInEditMode", value);
    }

    public static void setPubAccLangVersion(long value) {
        getPrefsHelper(currentTeamId).putLong("pubAccLangVersion", value);
    }

    public static boolean isQuickExprEnabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("quickExprEnabled", false);
    }

    public static boolean isReceivingEnabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("receivingEnabled", false);
    }

    public static boolean isShowBottomSelectedView() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("showBottomSelectedView", false);
    }

    public static boolean isShowChangeDeptTip() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("showChangeDeptTip", false);
    }

    public static void setShowChangeDeptTip(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("showChangeDeptTip", value);
    }

    public static boolean isShowColleagueRole() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("showColleagueRole", false);
    }

    public static void setShowColleagueRole(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("showColleagueRole", value);
    }

    public static void setShowDeleteEditTip(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("showDeleteEditTip", value);
    }

    public static boolean isShowDepartmentGroupHelp() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("showDepartmentGroupHelp", false);
    }

    public static void setShowDepartmentGroupHelp(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("showDepartmentGroupHelp", value);
    }

    public static void setShowDragSortTip(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("showDragSortTip", value);
    }

    public static void setShowSettingRootTip(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("showSettingRootTip", value);
    }

    public static void setShowSettingTip(boolean value) {
        getPrefsHelper(currentTeamId).putBoolean("showSettingTip", value);
    }

    public static void setTeamLogoUrl(String value) {
        getPrefsHelper(currentTeamId).putString("teamLogoUrl", value);
    }

    public static boolean isVoiceRecognizeEnabled() {
        return getPrefsHelper(currentTeamId).getBooleanOrDefault("voiceRecognizeEnabled", false);
    }
}
