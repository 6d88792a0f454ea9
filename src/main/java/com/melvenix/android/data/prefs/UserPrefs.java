/*
 * Keeps the settings and session state of the logged-in account as static getters and setters.
 * Most of them go through one SharedPrefsHelper bound to the "melvenix_user" file, and a few keys
 * live in AppPrefs, in GlobalPrefs' login-feature store or in SensitivePrefs. Keys come in several
 * scopes: plain names, names prefixed with getWbUserId(), names prefixed with getWbUserId() plus
 * getEid(), and names prefixed with a field of Me.get(). The same getter therefore reads a
 * different entry once those prefixes change. Some flags are mirrored in static fields that stay
 * null until first read or write, and clearAll blanks the session keys and resets most of those
 * mirrors. Several getters also move an older value, from this file or from ShellSPConfigModule,
 * into its new place on first read and then empty the old one.
 */
package com.melvenix.android.data.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.security.SensitivePrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.SharedPrefsHelper;
import com.melvenix.android.web.SystemWebViewChromeHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.oppo.im.autosize.AutoApplication;
import com.galvonex.utils.BitStringParser;

/**
 * 用户相关的key放在这里，切换用户时，他们都得改变；
 */

public class UserPrefs {

    /**
     * Cached copies of stored values, where null means "not loaded yet" and the matching getter
     * goes to storage. The setters write the field and the storage together, and clearAll sets
     * most of these back to null. entrySwitchCache, autoAudioToTextCache and
     * aiMergeMessageTextCache mirror keys that carry the getWbUserId() prefix. Once filled, they
     * keep answering after that prefix changes, until clearAll or the matching setter runs.
     */
    private static Boolean entrySwitchCache;
    static Boolean collectionDataCache;
    static Boolean searchMergeContactsCache;
    static Boolean cachedFlag;
    private static Boolean autoAudioToTextCache;
    private static Boolean aiMergeMessageTextCache;
    private static Boolean forwardVideoGifCache;
    private static Boolean appTaskEnableCache;
    private static String pullMsgControlCache;
    private static String controlSwitchCache;
    private static String pcSupportGardavexCache;
    /**
     * Parser built from the "controlSwitch" string. getControlSwitchParser creates it lazily from
     * storage, and setControlSwitch replaces it with one built from the new string.
     */
    private static BitStringParser controlSwitchParser;
    private static Boolean keyAndNetCheckCache;
    /**
     * The single helper behind getPrefs(), created when the class is loaded. Every accessor that
     * calls getPrefs() works on this same "melvenix_user" instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static final SharedPrefsHelper prefsHelper = new SharedPrefsHelper("melvenix_user");

    /**
     * Most accessors here go through this one helper on the "melvenix_user" file. A few use
     * AppPrefs, GlobalPrefs or SensitivePrefs instead.
     */
    public static SharedPrefsHelper getPrefs()
    {
        return prefsHelper;
    }

    /**
     * 账号
     */
    public static String getLoginAccount() {
        return getPrefs().getString("login_account");
    }

    /**
     * 账号
     */
    public static void setLoginAccount(String user_account) {
        getPrefs().putString("login_account", user_account);
    }

    public static int getDelayTime() {
        // getDelayTime and getLoadTime both fall back to 3 when nothing has been stored; the unit
        // of these values is not fixed in this class.
        return getPrefs().getIntOrDefault("delayTime", 3);
    }

    public static void setDelayTime(int val) {
        getPrefs().putInt("delayTime", val);
    }

    public static void setWebCourseAudioKeepAlive(String val) {
        getPrefs().putString("web_course_audio_keep_alive", val);
    }

    public static String getWebCourseAudioKeepAlive() {
        return getPrefs().getStringOrDefault("web_course_audio_keep_alive", "");
    }

    public static int getLoadTime() {
        return getPrefs().getIntOrDefault("loadTime", 3);
    }

    public static void setLoadTime(int val) {
        getPrefs().putInt("loadTime", val);
    }

    /**
     * 外部群组上次更新时间
     */
    public static void setExtGroupLastUpdateTime(String time) {
        getPrefs().putString("ExtGroupLastUpdateTime", time);
    }

    /**
     * 最近联系人人脉联系人搜索融合开关 S72
     */
    public static void setSearchMergeContacts(boolean isMerge) {
        // The in-memory copy is set before the AppPrefs write, so isSearchMergeContacts returns
        // the new value at once without reading storage again.
        searchMergeContactsCache = isMerge;
        AppPrefs.getInstance().putBoolean("search_merge_contacts_s72", isMerge);
    }

    /**
     * 接收@自己消息通知
     */
    public static boolean isPushAtMe() {
        // Push flags are scoped by the id pair. With getWbUserId() "u1" and getEid() "e9", this
        // reads key "u1e9pushAtMe", and a missing key counts as true. The setPush… methods further
        // down build the same composed keys, so readers and writers must put the two ids in the
        // same order.
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushAtMe", true);
    }

    /**
     * 打卡成功后，时间段开始前是否保留成功状态
     */
    public static boolean getAllowSuccessSignin() {
        return getPrefs().getBooleanOrDefault("allowSuccessSignin", false);
    }

    /**
     * The HTTP DNS version-control values are stored under plain keys without any user prefix, so
     * they do not change when getWbUserId() or getEid() change. The int readers call getInt
     * without an explicit default, so what a missing key yields is decided by SharedPrefsHelper.
     */
    public static String getHttpDnsVersionControlDomain() {
        return getPrefs().getString("mobile_gateway_httpdns_version_control_domain");
    }

    public static void setHttpDnsVersionControlDomain(String domain) {
        getPrefs().putString("mobile_gateway_httpdns_version_control_domain", domain);
    }

    public static int getHttpDnsVersionControlOrtVersion() {
        return getPrefs().getInt("mobile_gateway_httpdns_version_control_ort_version");
    }

    public static void setHttpDnsVersionControlOrtVersion(int version) {
        getPrefs().putInt("mobile_gateway_httpdns_version_control_ort_version", version);
    }

    public static int getHttpDnsVersionControlTtVersion() {
        return getPrefs().getInt("mobile_gateway_httpdns_version_control_tt_version");
    }

    public static void setHttpDnsVersionControlTtVersion(int version) {
        getPrefs().putInt("mobile_gateway_httpdns_version_control_tt_version", version);
    }

    public static String getHttpDnsVersionControlAppId() {
        return getPrefs().getString("mobile_gateway_httpdns_version_control_appId");
    }

    public static void setHttpDnsVersionControlAppId(String appId) {
        getPrefs().putString("mobile_gateway_httpdns_version_control_appId", appId);
    }

    public static String getHttpDnsVersionControlJobNo() {
        return getPrefs().getString("mobile_gateway_httpdns_version_control_jobNo");
    }

    public static void setHttpDnsVersionControlJobNo(String jobNo) {
        getPrefs().putString("mobile_gateway_httpdns_version_control_jobNo", jobNo);
    }

    /**
     * 接收公共号消息通知
     */
    public static boolean isPushPubMsg() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushPubMsg", true);
    }

    /**
     * 接收所有消息通知
     */
    public static boolean isPushAllMsg() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushAllMsg", true);
    }

    /**
     * 接收@所有人消息通知
     */
    public static boolean isPushAtAll() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushAtAll", true);
    }

    /**
     * 接收收藏消息通知
     */
    public static boolean isPushFav() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushFav", true);
    }

    /**
     * The "Mb" variants use the same composed key and the same true default as the other push
     * flags; only the suffix differs.
     */
    public static boolean isPushMbAtMe() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushMbAtMe", true);
    }

    public static boolean isPushMbMsg() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushMbMsg", true);
    }

    public static boolean isPushMbFav() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushMbFav", true);
    }

    /**
     * 接收单聊消息 通知
     */
    public static boolean isPushSingle() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushSingle", true);
    }

    public static boolean isPushMbSingle() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "pushMbSingle", true);
    }

    /**
     * 群组消息过滤
     */
    public static boolean isGroupFilter() {
        // Unlike the push flags, this key carries only the getWbUserId() prefix and not getEid(),
        // so its value stays the same when getEid() changes.
        return getPrefs().getBooleanOrDefault(getWbUserId() + "GroupFilter", true);
    }

    public static void setGroupFilter(boolean enable) {
        getPrefs().putBoolean(getWbUserId() + "GroupFilter", enable);
    }

    /**
     * 语音提示
     */
    public static boolean isNotifyVoice() {
        // When the key exists, its stored boolean is returned and the default true is never used.
        // When it is missing, the second branch returns false. The net result is the stored value,
        // or false before setNotifyVoice has been called.
        if (getPrefs().hasKey(getWbUserId() + "NotifyVoice")) {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "NotifyVoice", true);
        } else {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "NotifyVoice", false);
        }
    }

    public static void setNotifyVoice(boolean enable) {
        getPrefs().putBoolean(getWbUserId() + "NotifyVoice", enable);
    }

    /**
     * 震动提醒
     */
    public static boolean isNotifyVibration() {
        // Same pattern as isNotifyVoice: the stored value if the key is present, otherwise false.
        if (getPrefs().hasKey(getWbUserId() + "NotifyVibration")) {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "NotifyVibration", true);
        } else {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "NotifyVibration", false);
        }
    }

    public static void setNotifyVibration(boolean enable) {
        getPrefs().putBoolean(getWbUserId() + "NotifyVibration", enable);
    }

    /**
     * 是否开启数据收集
     */
    public static boolean isCollectionData() {
        // Reads AppPrefs on every call and never touches collectionDataCache.
        // setCollectionDataPref below also writes only storage, whereas setCollectionData updates
        // both the field and storage.
        return AppPrefs.getInstance().getBooleanOrDefault("collection_data", false);
    }

    public static void setCollectionDataPref(boolean enable) {
        AppPrefs.getInstance().putBoolean("collection_data", enable);
    }

    /**
     * 数据收集开关（带内存缓存）
     */
    public static boolean isCollectionDataCached() {
        // Loads the AppPrefs value once, with false when it is absent. Later calls return the
        // field until setCollectionData or clearAll assigns it again.
        if (collectionDataCache == null) {
            collectionDataCache = AppPrefs.getInstance().getBooleanOrDefault("collection_data", false);
        }
        return collectionDataCache;
    }

    public static void setCollectionData(boolean enable) {
        // Updating the field first keeps isCollectionDataCached in step with the value just
        // written.
        collectionDataCache = enable;
        AppPrefs.getInstance().putBoolean("collection_data", enable);
    }

    /**
     * 外部群组上次更新时间
     */
    public static String getExtGroupLastUpdateTime() {
        return getPrefs().getString("ExtGroupLastUpdateTime");
    }

    /**
     * 外部消息上次已读更新时间
     */
    public static String getExtMsgLastReadUpdateTime() {
        return getPrefs().getString("ExtMsgLastReadUpdateTime");
    }

    /**
     * 外部消息上次已读更新时间
     */
    public static void setExtMsgLastReadUpdateTime(String time) {
        getPrefs().putString("ExtMsgLastReadUpdateTime", time);
    }

    public static boolean isPreviewFileAddFloating() {
        return getPrefs().getBooleanOrDefault("preview_file_add_floating", true);
    }

    public static void setPreviewFileAddFloating(boolean b) {
        getPrefs().putBoolean("preview_file_add_floating", b);
    }

    public static void setStatusLastUpdateTime(long time) {
        // The key is Me.get().id concatenated with the name. getStatusLastUpdateTime builds the
        // same key and returns 0 when nothing was stored.
        getPrefs().putLong(Me.get().id + "StatusLastUpdateTime", time);
    }

    public static long getStatusLastUpdateTime() {
        return getPrefs().getLongOrDefault(Me.get().id + "StatusLastUpdateTime", 0);
    }

    public static long getUserStatusChangeUpdateTime() {
        return getPrefs().getLongOrDefault("userStatusChangeUpdateTime", 0L);
    }

    public static void setUserStatusChangeUpdateTime(long time) {
        getPrefs().putLong("userStatusChangeUpdateTime", time);
    }

    public static long getYzjDisplayNumberUpdateTime() {
        // Uses getLong without an explicit default, unlike the neighbouring time getters that pass
        // 0, so the result for a missing key comes from SharedPrefsHelper.
        return getPrefs().getLong("yzjDisplayNumberUpdateTime");
    }

    public static void setYzjDisplayNumberUpdateTime(long time) {
        getPrefs().putLong("yzjDisplayNumberUpdateTime", time);
    }

    public static void setMobileGatewayHttpdns(String value) {
        getPrefs().putString("mobile_gateway_httpdns", value);
    }

    public static String getMobileGatewayHttpdns() {
        return getPrefs().getString("mobile_gateway_httpdns");
    }

    /**
     * 手机第一次登录成功
     */
    public static void setMobileFirstLogin(boolean isFirstLogin) {
        getPrefs().putBoolean("isMobileFirstLogin", isFirstLogin);
    }

    public static String getParttimeJobLoginJson() {
        return getPrefs().getStringOrDefault("ParttimeJob_login_json", "");
    }

    public static void setParttimeJobLoginJson(String parttimeJobLoginJson) {
        // Written through edit() and commit() rather than putString, so the value goes out in one
        // committed edit. clearAll passes null here.
        getPrefs().edit().putString("ParttimeJob_login_json", parttimeJobLoginJson).commit();
    }

    public static void setContactLoginJson(String contact_login_json) {
        getPrefs().edit().putString("contact_login_json", contact_login_json).commit();
    }

    /**
     * 将手机第一次登录成功这个参数赋值给第二次登录成功
     */
    public static void setMobileFirstLoginTwo(boolean isFirstLogin) {
        getPrefs().putBoolean("isMobileFirstLoginTwo", isFirstLogin);
    }

    /**
     * 是否切换过企业
     */
    public static void setIsChgRelation(boolean isChgRelation) {
        getPrefs().putBoolean("isChgRelation", isChgRelation);
    }

    /**
     * 是否存在多企业关系
     */
    public static void setIsRelation(boolean isRelation) {
        getPrefs().putBoolean("isRelation", isRelation);
    }

    /**
     * 是否切换过企业
     */
    public static boolean isChgRelation() {
        // isChgRelation and isRelation use getBoolean without a default, so a missing key yields
        // whatever SharedPrefsHelper returns for it.
        return getPrefs().getBoolean("isChgRelation");
    }

    /**
     * 是否存在多企业关系
     */
    public static boolean isRelation() {
        return getPrefs().getBoolean("isRelation");
    }

    /**
     * 用户是否设置过密码
     */
    public static void setUserHasSetPwd(boolean userIfHasSetPwd) {
        getPrefs().putBoolean("user_if_has_set_pwd", userIfHasSetPwd);
    }

    /**
     * 新版本升级提醒
     */
    public static void setAutoUpdate(boolean flag) {
        getPrefs().putBoolean("auto_update", flag);
    }

    public static boolean isAutoUpdate() {
        return getPrefs().getBooleanOrDefault("auto_update", false);
    }

    public static boolean isAppUpgradeDownloadFallback() {
        return getPrefs().getBooleanOrDefault("app_upgrade_download_fallback", false);
    }

    public static void setAppUpgradeDownloadFallback(boolean enable) {
        getPrefs().putBoolean("app_upgrade_download_fallback", enable);
    }

    /**
     * 是否使用系统定位
     */
    public static boolean isAppSystemLocation() {
        return getPrefs().getBooleanOrDefault("app_system_location", false);
    }

    /**
     * 是否使用高德定位
     */
    public static boolean isAppAmapLocation() {
        return getPrefs().getBooleanOrDefault("app_amap_location", false);
    }

    /**
     * 缓存时间
     */
    public static int getGpsCacheDuration() {
        // The three location defaults are 30 * 1000 = 30000 for the cache, 20 * 1000 = 20000 for
        // network lateness and 5 * 1000 = 5000 for the timeout.
        return getPrefs().getIntOrDefault("gpsCacheDuration", 30 * 1000);
    }

    /**
     * netLateDuration
     */
    public static int getNetLateDuration() {
        return getPrefs().getIntOrDefault("netLateDuration", 20 * 1000);
    }

    /**
     * 超时时间
     */
    public static int getTimeoutDuration() {
        return getPrefs().getIntOrDefault("timeoutDuration", 5 * 1000);
    }

    /**
     * Writes the two provider booleans and the three durations in one call. The five getters above
     * read exactly these keys and fall back to false or to their numeric defaults only while a key
     * has never been written.
     */
    public static void setLocationConfig(boolean syslocation, boolean iflocation, int gpstime, int nettime, int timeoutDuration) {
        getPrefs().putBoolean("app_system_location", syslocation);
        getPrefs().putBoolean("app_amap_location", iflocation);
        getPrefs().putInt("gpsCacheDuration", gpstime);
        getPrefs().putInt("netLateDuration", nettime);
        getPrefs().putInt("timeoutDuration", timeoutDuration);
    }

    public static String getGeofenceSupportType() {
        return getPrefs().getStringOrDefault("key_geofence_support_type", "");
    }

    public static void setGeofenceSupportType(String type) {
        getPrefs().putString("key_geofence_support_type", type);
    }

    public static String getLogHeadWriteTime() {
        return getPrefs().getString("log_head_write_time");
    }

    public static void setLogHeadWriteTime(String time) {
        getPrefs().putString("log_head_write_time", time);
    }

    /**
     * 是否使用新的最近联系人表
     */
    public static void setUseNewRecentContactTable(boolean visibility) {
        getPrefs().putBoolean(Me.get().id + "UseNewRecentContactTable", visibility);
    }

    public static boolean isUseNewRecentContactTable() {
        return getPrefs().getBooleanOrDefault(Me.get().id + "UseNewRecentContactTable", false);
    }

    /**
     * 企业认证用户信息提示框是否已经点击过
     */
    public static void setUserInfoTopAdminClicked(boolean clicked) {
        getPrefs().putBoolean(Me.get().id + "userInfoTopAdminClicked", clicked);
    }

    public static boolean isUserInfoTopAdminClicked() {
        // Reads true before any write, and the part-time-job variant below does the same. Both
        // keys are prefixed with Me.get().id.
        return getPrefs().getBooleanOrDefault(Me.get().id + "userInfoTopAdminClicked", true);
    }

    public static void setUserInfoTopAdminPartTimeJob(boolean clicked) {
        getPrefs().putBoolean(Me.get().id + "UserInfoTopAdminPartTimeJob", clicked);
    }

    public static boolean isUserInfoTopAdminPartTimeJob() {
        return getPrefs().getBooleanOrDefault(Me.get().id + "UserInfoTopAdminPartTimeJob", true);
    }

    /**
     * 本地缓存当前用户的公共账号的最新发布时间
     */
    public static void setPublicAccountLastUpdateTime(String time) {
        getPrefs().putString(Me.get().id + "PublicAccoutLastUpdateTime", time);
    }

    public static void setMCloudParamLastUpdateTime(String time) {
        getPrefs().putString("MCloudParamLastUpdateTime", time);
    }

    public static String getMCloudParamLastUpdateTime() {
        return getPrefs().getString("MCloudParamLastUpdateTime");
    }

    public static String getFieldLoginAccount() {
        // One-time move of the account name. When "FieldLoginAccount" is empty or missing, the
        // user name held by ShellSPConfigModule is copied here, blanked at its source and
        // returned, so later calls take the else branch. If the shell value is empty too, an empty
        // string is stored and returned, and the lookup repeats on the next call.
        if ("".equals(getPrefs().getStringOrDefault("FieldLoginAccount", ""))) {
            String userName = ShellSPConfigModule.getInstance().getUserName();
            setFieldLoginAccount(userName);
            ShellSPConfigModule.getInstance().setUserName("");
            return userName;
        } else {
            return getPrefs().getStringOrDefault("FieldLoginAccount", "");
        }

    }

    /**
     * 客户化  账号
     */
    public static void setFieldLoginAccount(String login_account) {
        getPrefs().putString("FieldLoginAccount", login_account);
    }

    public static String getLoginAccountMigrated() {
        // Same move as getFieldLoginAccount, but into "login_account". Both methods read and then
        // blank the same ShellSPConfigModule user name, so whichever runs first takes that name
        // and the other then finds it empty.
        if (getPrefs().getStringOrDefault("login_account", "")
                .equals("")) {
            String userName = ShellSPConfigModule.getInstance().getUserName();
            setLoginAccount(userName);
            ShellSPConfigModule.getInstance().setUserName("");
            return userName;
        } else {
            return getPrefs().getStringOrDefault("login_account", "");
        }

    }

    public static boolean isPersonalSpace() {
        return getPrefs().getBooleanOrDefault("isPersonalSpace", false);
    }

    public static void setIsPersonalSpace(boolean isPersonalSpace) {
        getPrefs().putBoolean("isPersonalSpace", isPersonalSpace);
    }

    @Deprecated
    public static void setUserAccount(String user_account) {
        getPrefs().putString("user_account", user_account);
    }

    /**
     * Returns true only when value exactly equals one comma-separated item after that item is
     * trimmed. For list " a, b ,c", the value "b" matches, but "b " or "a,b" does not. An empty or
     * null list or value gives false.
     */
    private static boolean isInCommaList(String commaList, String value) {
        if (!TextUtils.isEmpty(commaList) && !TextUtils.isEmpty(value)) {
            String[] arr = commaList.split(",");
            for (String item : arr) {
                if (value.equals(item.trim())) return true;
            }
        }
        return false;
    }

    /**
     * Matches by substring on the raw list, not item by item. With list "1001,2002", the appId
     * "100" is found. An empty appId or an empty stored list gives false.
     */
    private static boolean containsInAudioPluginList(String appId) {
        if (TextUtils.isEmpty(appId)) return false;
        String pluginList = getUseYxtAudioRecordPlugin();
        return !TextUtils.isEmpty(pluginList) && pluginList.contains(appId);
    }

    /**
     * The checks run in order. A whitelisted job number, app id or model selects the system
     * WebView. Next, an appId found in the audio-plugin list rules it out. Otherwise
     * SystemWebViewChromeHelper is asked with getOppoKernelMinChromeForSystem(), and the system
     * WebView is chosen only when the Oppo kernel is not preferred. isOppoKernelWhitelisted itself
     * returns false for audio-plugin app ids, so such an app id always ends in false here.
     */
    public static boolean shouldUseSystemWebView(
            android.content.Context context,
            String jobNo, String appId, String modelName) {
        if (isOppoKernelWhitelisted(jobNo, appId, modelName)) return true;
        if (containsInAudioPluginList(appId)) return false;
        int minChrome = getOppoKernelMinChromeForSystem();
        return !com.melvenix.android.web.SystemWebViewChromeHelper.shouldPreferOppoKernel(context, minChrome);
    }

    /**
     * Stores the three whitelists through setOppoKernelWhitelist, then the Chrome threshold that
     * shouldUseSystemWebView reads.
     */
    public static void setOppoKernelWhitelistAndMinChrome(String jobNos, String appIds, String models, int minChrome) {
        setOppoKernelWhitelist(jobNos, appIds, models);
        getPrefs().putInt("oppo_kernel_min_chrome_for_system", minChrome);
    }

    public static void setUsageProtocolVersion(int version)
    {
        // Keyed with Me.get().getUserId(), where other per-account keys use Me.get().id or
        // Me.get().userId. A reader of this entry must build the key with the same accessor.
        getPrefs().putInt(Me.get().getUserId() + "UsageProtocolVersion", version);
    }

    public static int getOppoKernelMinChromeForSystem() {
        // This is the threshold handed to SystemWebViewChromeHelper.shouldPreferOppoKernel. It is
        // 80 until setOppoKernelWhitelistAndMinChrome stores another value.
        return getPrefs().getIntOrDefault("oppo_kernel_min_chrome_for_system", 80);
    }

    public static void setUserCheckinConfigUpdateTime(long time) {
        getPrefs().putLong(Me.get().getUserId() + "USER_CHECKIN_CONFIG_UPDATETIME", time);
    }

    public static long getUserCheckinConfigUpdateTime() {
        return getPrefs().getLongOrDefault(Me.get().getUserId() + "USER_CHECKIN_CONFIG_UPDATETIME", 0L);
    }

    /**
     * 最新通知是否通过命令消息同步过用户打卡配置项
     */
    public static void setUserCheckinConfigUpdate(boolean isGet) {
        getPrefs().putBoolean(Me.get().getUserId() + "USER_CHECKIN_CONFIG_UPDATE_FROM_MSGCMD", isGet);
    }

    @Deprecated
    public static String getUserAccount() {
        return getPrefs().getString("user_account");
    }

    public static void setNetwork(String network) {
        getPrefs().edit().putString("network", network).commit();
    }

    public static String getNetwork() {
        return getPrefs().getStringOrDefault("network", "");
    }

    public static String getContactLoginJson() {
        return getPrefs().getStringOrDefault("contact_login_json", "");
    }

    /**
     * 关联的企业
     */
    public static String getRelationNetworkId() {
        return getPrefs().getString("relationNetworkId");
    }

    public static User getUser() {
        // Rebuilds a User from the keys that saveUserInfo writes. The screen name comes from
        // SensitivePrefs and every other field comes from this file, so the two stores have to be
        // written together to read back a consistent user.
        User user = new User();
        //用户姓名
        user.screenName = SensitivePrefs.getStore().decodeString("screen_name", "");
        //用户工号
        user.userName = getPrefs().getString("user_name");
        //用户所在组织
        user.companyName = getPrefs().getString("companyName");
        user.userDomain = getPrefs().getString("domainName");
        //用户邮箱
        user.email = getPrefs().getString("email");
        //用户部门
        user.department = getPrefs().getString("department");
        user.setPublicUser(getPrefs().getBoolean("publicUser"));
        //用户ID
        user.id = getPrefs().getString("user_uid");
        user.profileImageUrl = getPrefs().getString("profile_image_url");
        user.setDefaultNetworkType(
                getPrefs().getString("networkType"));
        return user;
    }

    /**
     * 保存token和tokenSecret
     *
     * @param token
     * @param tokenSecret
     */
    public static void saveToken(String token, String tokenSecret) {
        // Both strings go into one edit with a single commit, so the token and its secret are
        // written together. getToken and getTokenSecret read them back.
        getPrefs()
                .edit()
                .putString("token", token)
                .putString("tokenSecret", tokenSecret)
                .commit();
    }

    /*
     * 保存Token
     */
    public static void saveTokenAndNetwork(String token, String tokenSecret, String network) {
        // The network id is stored under both "networkId" and "network", which getNetworkId and
        // getNetwork read separately. setNetwork alone updates only "network".
        getPrefs()
                .edit()
                .putString("token", token)
                .putString("tokenSecret", tokenSecret)
                .putString("networkId", network)
                .putString("network", network)
                .commit();
    }

    /**
     * 保存用户信息
     *
     * @param user
     */
    public static void saveUserInfo(User user) {
        // Nine fields go to this file in one committed edit. user must be non-null here; saveUser
        // adds that check.
        getPrefs()
                .edit()
                .putString("user_name", user.getUserName())
                .putString("companyName", user.getCompanyName())
                .putString("domainName", user.getUserDomain())
                .putBoolean("publicUser", user.getPublicUser())
                .putString("user_uid", user.getId())
                .putString("profile_image_url", user.profileImageUrl)
                .putString("email", user.email)
                .putString("department", user.department)
                .putString("networkType", user.getDefaultNetworkType())
                .commit();
        // The screen name is written afterwards, to SensitivePrefs, which is where getUser reads
        // it from.
        SensitivePrefs.getStore().encode("screen_name", user.getScreenName());
    }

    /**
     * 用户第三方账号 绑定 微信
     */
    public static void setAccountBindedWechat(boolean isWechat) {
        getPrefs().edit().putBoolean("account_binded_wechat", isWechat).commit();
    }

    public static boolean isAccountBindedWechat() {
        return getPrefs().getBooleanOrDefault("account_binded_wechat", false);
    }

    /**
     * 时区原始偏移秒数
     *
     * @param timeZoneRawOffsetSecond
     */
    public static void setTimeZoneRawOffsetSecond(String timeZoneRawOffsetSecond) {
        getPrefs().putString(Me.get().id + "TIME_ZONE_RAW_OFFSET_SECOND", timeZoneRawOffsetSecond);
    }

    public static String getTimeZoneRawOffsetSecond() {
        return getPrefs().getString(Me.get().id + "TIME_ZONE_RAW_OFFSET_SECOND");
    }

    /**
     * Gateway 的内网域名白名单，以逗号分隔
     *
     * @param gatewayTokenDomainWhitelist
     */
    public static void setGatewayTokenDomainWhitelist(String gatewayTokenDomainWhitelist) {
        getPrefs().putString("GATEWAY_TOKEN_DOMAIN_WHITELIST", gatewayTokenDomainWhitelist);
    }

    public static String getGatewayTokenDomainWhitelist() {
        return getPrefs().getString("GATEWAY_TOKEN_DOMAIN_WHITELIST");
    }

    /**
     * 评价功能开关
     */
    public static void setEvaluationEnable(boolean flag) {
        getPrefs().putBoolean("evaluationEnable", flag);
    }

    public static boolean isEvaluationEnabled() {
        return getPrefs().getBoolean("evaluationEnable");
    }

    /**
     * 文档更新通知
     *
     * @param documentUpdate
     */
    public static void setDocumentUpdate(boolean documentUpdate) {
        getPrefs().putBoolean("DocumentUpdate", documentUpdate);
    }

    public static boolean isDocumentUpdate() {
        return getPrefs().getBooleanOrDefault("DocumentUpdate", true);
    }

    public static void setDeviceReliable(boolean reliable) {
        getPrefs().putBoolean("Kd_device_reliable", reliable);
    }

    public static void setInitFirstEnterSendMsg(String isFirst) {
        getPrefs().putString(getWbUserId() + "InitFirstEnterSendMsg", isFirst);
    }

    public static String getInitFirstEnterSendMsg() {
        return getPrefs().getString(getWbUserId() + "InitFirstEnterSendMsg");
    }

    /**
     * 设置截屏上报开关
     *
     * @param value
     */
    public static void setScreenshotReport(boolean value) {
        getPrefs().putBoolean("screenshot_report", value);
    }

    /**
     * 返回是否开启截屏上报
     *
     * @return true 开启，false 关闭
     */
    public static boolean isScreenshotReport() {
        return getPrefs().getBooleanOrDefault("screenshot_report", true);
    }

    /**
     * 设置录屏上报开关
     *
     * @param value
     */
    public static void setScreencapReport(boolean value) {
        getPrefs().putBoolean("screencap_report", value);
    }

    /**
     * 返回是否开启录屏上报
     *
     * @return true 开启，false 关闭
     */
    public static boolean isScreencapReport() {
        return getPrefs().getBooleanOrDefault("screencap_report", false);
    }

    /**
     * 保存消息编辑状态
     *
     * @param msgId
     */
    public static void saveMsgEditStatus(String msgId, String editStatus) {
        // The edit state is kept in AppPrefs under "msg_edit_status" + Me.get().id + getWbUserId()
        // + msgId, so each message has its own entry per id pair. clearMsgEditStatus and
        // getMsgEditStatus build the same key, and the getter returns "" when the entry is absent.
        AppPrefs.getInstance().putStringAndCheck("msg_edit_status" + Me.get().id + getWbUserId() + msgId, editStatus);
    }

    /**
     * 清除消息编辑状态
     */
    public static void clearMsgEditStatus(String msgId) {
        AppPrefs.getInstance().removeKey("msg_edit_status" + Me.get().id + getWbUserId() + msgId);
    }

    /**
     * 获取消息编辑状态
     */
    public static String getMsgEditStatus(String msgId) {
        return AppPrefs.getInstance().getStringOrDefault("msg_edit_status" + Me.get().id + getWbUserId() + msgId, "");
    }

    public static void setEditMessage(boolean enable) {
        AppPrefs.getInstance().putBoolean("edit_message", enable);
    }

    public static boolean isEditMessage() {
        return AppPrefs.getInstance().getBooleanOrDefault("edit_message", false);
    }

    /**
     * 权限提示框是否显示
     */
    public static void setPermissionDialogShown(String uploadFileKey, boolean isShowUploadFileHintDialog) {
        // The key joins getWbUserId(), the caller's uploadFileKey and a suffix. For prefix "u1"
        // and key "upload", it is "u1upload_isShowPermissionDialog", and the getter returns false
        // when it was never set.
        getPrefs().putBoolean(getWbUserId() + uploadFileKey + "_isShowPermissionDialog", isShowUploadFileHintDialog);
    }

    public static boolean isPermissionDialogShown(String uploadFileKey) {
        return getPrefs().getBooleanOrDefault(getWbUserId() + uploadFileKey + "_isShowPermissionDialog", false);
    }

    /**
     * Whether the group chat shows its sound (voice room) entry; set false when the user turns
     * the entry off on the sound page.
     */
    public static void setShowSoundEntry(String groupId, boolean show) {
        // Stored per group under getWbUserId() + groupId + "_isShowSoundEntry", so one group's
        // choice does not affect another's.
        getPrefs().putBoolean(getWbUserId() + groupId + "_isShowSoundEntry", show);
    }

    /**
     * 退出外部群组的上次更新时间
     */
    public static void setExitExtGroupsLastUpdateTime(String time) {
        getPrefs().putString("ExitExtGroupsLastUpdateTime", time);
    }

    public static String getExitExtGroupsLastUpdateTime() {
        return getPrefs().getString("ExitExtGroupsLastUpdateTime");
    }

    public static void setExitGroupsLastUpdateTime(String time) {
        getPrefs().putString(Me.get().id + "ExitGroupsLastUpdateTime", time);
    }

    public static String getExitGroupsLastUpdateTime() {
        return getPrefs().getString(Me.get().id + "ExitGroupsLastUpdateTime");
    }

    /**
     * 是否需要设置自己的头像和姓名
     *
     * @param isNeed
     */
    public static void setIfNeedSetAvatarAndName(boolean isNeed) {
        getPrefs().putBoolean("IfNeedSetAvatarAndName", isNeed);
    }

    /**
     * 会议模式，是否启用自动应答
     */
    public static boolean isAutoAnswer() {
        return getPrefs().getBooleanOrDefault("isAutoAnswer", true);
    }

    public static boolean isInitGroup() {
        // Defaults to true and is keyed by Me.get().id, while the external-group flag below is
        // keyed by Me.get().getUserId().
        return getPrefs().getBooleanOrDefault(Me.get().id + "is_init_group", true);
    }

    public static void setIsInitGroup(boolean isInitGroup) {
        getPrefs().putBoolean(Me.get().id + "is_init_group", isInitGroup);
    }

    public static boolean isInitExtGroup() {
        return getPrefs().getBooleanOrDefault(Me.get().getUserId() + "is_init_ext_group", true);
    }

    public static void setIsInitExtGroup(boolean isInitExtGroup) {
        getPrefs().putBoolean(Me.get().getUserId() + "is_init_ext_group", isInitExtGroup);
    }

    public static void setExtFriendApplyNumber(int count) {
        getPrefs().putInt("ExtFriendApplyNumber", count);
    }

    public static int getExtFriendApplyNumber() {
        return getPrefs().getIntOrDefault("ExtFriendApplyNumber", 0);
    }

    public static void setExtFriendUpdateTime(String time) {
        getPrefs().putString(Me.get().id + "ExtFriendUpdateTime", time);
    }

    public static String getExtFriendUpdateTime() {
        return getPrefs().getString(Me.get().id + "ExtFriendUpdateTime");
    }

    public static void setContactExtFriendUpdateTime(String time) {
        getPrefs().putString(Me.get().id + "ContactExtFriendUpdateTime", time);
    }

    public static String getContactExtFriendUpdateTime() {
        return getPrefs().getString(Me.get().id + "ContactExtFriendUpdateTime");
    }

    /**
     * 按标签存取用户功能配置
     */
    public static void setTagString(UserPrefsTag userPrefsTag, String value) {
        // The tag's own string is used as the raw key, with no getWbUserId() prefix.
        getPrefs().putString(userPrefsTag.tag, value);
    }

    public static String getTagValue(UserPrefsTag userPrefsTag) {
        return getPrefs().getString(userPrefsTag.tag);
    }

    public static void setTagBoolean(UserPrefsTag userPrefsTag, boolean isShown) {
        // KEY_AND_NET_CHECK is also mirrored in keyAndNetCheckCache, so isTagEnabled can answer it
        // without storage. Other tags are written only to storage.
        if (userPrefsTag == UserPrefsTag.KEY_AND_NET_CHECK) {
            keyAndNetCheckCache = isShown;
        }
        getPrefs().putBoolean(userPrefsTag.tag, isShown);
    }

    public static boolean isTagEnabled(UserPrefsTag userPrefsTag) {
        // Only KEY_AND_NET_CHECK can be answered from memory, and only once its cache is non-null.
        // Any other tag, or that tag before it is cached, reads storage with default false.
        if (userPrefsTag == UserPrefsTag.KEY_AND_NET_CHECK && keyAndNetCheckCache != null) {
            return keyAndNetCheckCache;
        }
        return getPrefs().getBooleanOrDefault(userPrefsTag.tag, false);
    }

    /**
     * 设置wbUserId，用户相关的key会以它为前缀
     */
    public static void setWbUserId(String wbUserId) {
        // Committed in its own edit because many keys below are built from this value. Changing it
        // points the uncached getWbUserId()-prefixed getters at a different set of entries and
        // leaves the old entries in place.
        getPrefs().edit().putString("wbUserId", wbUserId).commit();
    }

    public static String getWbUserId() {
        // Returns "" when unset. Prefixed keys then reduce to their bare suffix, for example
        // "GroupFilter".
        return getPrefs().getStringOrDefault("wbUserId", "");
    }

    /**
     * 以wbUserId为前缀保存字符串
     */
    public static void setUserScopedString(String key, String value) {
        // Only writes the value. A caller that reads it back has to add the same getWbUserId()
        // prefix itself.
        getPrefs().putString(getWbUserId() + key, value);
    }

    /**
     * 企业Logo
     */
    public static String getCurrentCompanyLogo() {
        return getPrefs().getString("currentCompanyLogo");
    }

    /**
     * token
     */
    public static String getToken() {
        return getPrefs().getString("token");
    }

    public static String getTokenSecret() {
        return getPrefs().getString("tokenSecret");
    }

    /**
     * 是否接收消息
     *
     * @param isEnable true：开启，false：关闭
     */
    public static void setEnableReceiveMsg(boolean isEnable) {
        getPrefs().putBoolean(getWbUserId() + "EnableReceiveMsg", isEnable);
    }

    /**
     * 是否接收消息
     *
     * @return true：开启，false：关闭
     */
    public static boolean isEnableReceiveMsg() {
        // Defaults to true. isPushNewMsg and setPushNewMsg further down use this same key.
        return getPrefs().getBooleanOrDefault(getWbUserId() + "EnableReceiveMsg", true);
    }

    /**
     * 发消息回车键发送消息开关
     *
     * @param isEnable true：开启，false：关闭
     */
    public static void setEnableEnterKeySendMsg(boolean isEnable) {
        getPrefs().putBoolean(getWbUserId() + "EnableEnterKeySendMsg", isEnable);
    }

    /**
     * 发消息回车键发送消息开关
     * Pad 上第一次进到发送消息时默认开启，可设置成关闭
     * @return true：开启，false：关闭
     */
    public static boolean isEnterKeySendMsgEnabled(Context mContext) {
        // On a pad, and only while InitFirstEnterSendMsg is still empty, a missing setting counts
        // as enabled. In the other cases a missing setting counts as disabled. A stored value is
        // returned over either default.
        if (AutoApplication.isPad(mContext) && TextUtils.isEmpty(getInitFirstEnterSendMsg())) {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "EnableEnterKeySendMsg", true);
        } else {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "EnableEnterKeySendMsg", false);
        }
    }

    /**
     * 自定义相机开关
     *
     * @param isEnable true：开启，false：关闭
     */
    public static void setEnableCustomCamera(boolean isEnable) {
        getPrefs().putBoolean(getWbUserId() + "EnableCustomCamera", isEnable);
    }

    /**
     * 自定义相机开关
     *
     * @return true：开启，false：关闭
     */
    public static boolean isCustomCameraEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + "EnableCustomCamera", false);
    }

    /**
     * 是否设置过自定义相机开关
     *
     * @return true：设置过，false：没设置过
     */
    public static boolean hasCustomCameraSetting() {
        // Lets callers tell "never set" apart from "set to false", which isCustomCameraEnabled
        // cannot do because it returns false in both cases.
        return getPrefs().hasKey(getWbUserId() + "EnableCustomCamera");
    }

    /**
     * 自动上传截图开关
     */
    public static boolean isAutoUploadScreenshot() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + "enable_auto_upload_scrrenshot", false);
    }

    /**
     * 自动上传截图开关
     */
    public static void setAutoUploadScreenshot(boolean enable) {
        getPrefs().putBoolean(getWbUserId() + "enable_auto_upload_scrrenshot", enable);
    }

    /**
     * 自动上传截图提示
     */
    public static void setAutoUploadScreenshotTip(boolean enable) {
        getPrefs().putBoolean(getWbUserId() + "enable_auto_upload_scrrenshot_tip", enable);
    }

    /**
     * enable_phone_receiver 开关，用户未设置时取全局值
     */
    public static boolean isEnablePhoneReceiver() {
        // Two-level lookup. The user-scoped key is used if present, otherwise the plain
        // "enable_phone_receiver" key, and if both are absent the result is false. The setter
        // writes only the user-scoped key.
        return getPrefs().getBooleanOrDefault(getWbUserId() + "enable_phone_receiver", getPrefs().getBooleanOrDefault("enable_phone_receiver", false));
    }

    /**
     * 设置 enable_phone_receiver 开关
     */
    public static void setEnablePhoneReceiver(boolean enable) {
        getPrefs().putBoolean(getWbUserId() + "enable_phone_receiver", enable);
    }

    /**
     * 设置浮动开关
     */
    public static void setFunctionFloat(boolean enable) {
        getPrefs().putBoolean(getWbUserId() + "FunctionFloat", enable);
    }

    /**
     * 浮动开关
     * <p>
     * return true：开启，false：关闭
     */
    public static boolean isFunctionFloat() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + "FunctionFloat", false);
    }


    /**
     * 设置 mobile_edit_tabbar 开关
     *
     * @param value
     */
    public static void setMobileEditTabbar(boolean value) {
        getPrefs().putBoolean("mobile_edit_tabbar", value);
    }

    public static boolean isMobileEditTabbar() {
        return getPrefs().getBooleanOrDefault("mobile_edit_tabbar", false);
    }

    /**
     * 原生app使用flutter的webview库的开关
     *
     * @param value
     */
    public static void setUseFlutterWebview(String value) {
        getPrefs().putString("use_flutter_webview", value);
    }

    /** The dictionary's use_flutter_web value: which pages open in Flutter Web (JSON). */
    public static void setUseFlutterWeb(String value) {
        getPrefs().putString("use_flutter_web", value);
    }

    public static String getUseFlutterWeb() {
        return getPrefs().getStringOrDefault("use_flutter_web", "");
    }

    public static void setUseYxtAudioRecordPlugin(String value) {
        getPrefs().putString("use_yxt_audio_record_plugin", value);
    }

    public static String getUseYxtAudioRecordPlugin() {
        return getPrefs().getStringOrDefault("use_yxt_audio_record_plugin", "");
    }

    public static String getNetworkId() {
        return getPrefs().getString("networkId");
    }

    /**
     * 绑定邮箱
     */
    public static String getBindEmail() {
        return SensitivePrefs.getStore().decodeString("bind_email", "");
    }

    /**
     * 绑定手机
     */
    public static String getBindPhone() {
        return SensitivePrefs.getStore().decodeString("bind_phone", "");
    }

    /**
     * 桌面图标显示
     *
     * @param show
     */
    public static void setShowIconDesktop(boolean show) {
        getPrefs().putBoolean(getWbUserId() + "enable_showicon_desktop", show);
    }

    /**
     * 桌面图标显示，用户未设置时取全局值
     */
    public static boolean isShowIconDesktop() {
        // Same fallback as isEnablePhoneReceiver, but the final default is true. isShowPushDialog
        // below follows the same pattern.
        return getPrefs().getBooleanOrDefault(getWbUserId() + "enable_showicon_desktop", getPrefs().getBooleanOrDefault("enable_showicon_desktop", true));
    }

    /**
     * 推送弹窗是否显示
     *
     * @param show
     */
    public static void setShowPushDialog(boolean show) {
        getPrefs().putBoolean(getWbUserId() + "enable_show_pushdialog", show);
    }

    public static boolean isShowPushDialog() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + "enable_show_pushdialog", getPrefs().getBooleanOrDefault("enable_show_pushdialog", true));
    }

    /**
     * 设置gesture_status
     *
     * @param show
     */
    public static void setGestureStatusEnabled(boolean show) {
        getPrefs().putBoolean(getWbUserId() + "enable_GESTURE_status", show);
    }

    public static boolean isGestureStatusEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + "enable_GESTURE_status", false);
    }

    /**
     * 注册表单配置，旧值迁移到GlobalPrefs
     */
    public static String getInputPwd() {
        // Moves an old value out of this file. A non-empty "input_pwd" is copied into GlobalPrefs'
        // login-feature store and blanked here. The result is always read from GlobalPrefs, so
        // after the move the emptied local key is skipped.
        String input_info = getPrefs().getStringOrDefault("input_pwd", "");
        if (!TextUtils.isEmpty(input_info)) {
            setInputPwd(input_info);
            getPrefs().putString("input_pwd", "");
        }
        return GlobalPrefs.getLoginFeature().getString("input_pwd");
    }

    /**
     * 注册表单配置
     *
     * @param inputPwd
     */
    public static void setInputPwd(String inputPwd) {
        GlobalPrefs.getLoginFeature().putString("input_pwd", inputPwd);
    }

    /**
     * 是否显示完善信息
     *
     * @param newVersionComplete true：显示，false：不显示
     */
    public static void setShowCompleteInfo(boolean newVersionComplete) {
        getPrefs().putBoolean(Me.get().userId + "ShowCompleteInfo", newVersionComplete);
    }

    /**
     * 注册表单配置，旧值迁移到GlobalPrefs
     */
    public static String getInputJobNo() {
        String input_info = getPrefs().getStringOrDefault("input_jobNo", "");
        if (!TextUtils.isEmpty(input_info)) {
            setInputJobNo(input_info);
            getPrefs().putString("input_jobNo", "");
        }
        String inputJobNo = GlobalPrefs.getLoginFeature().getString("input_jobNo");
        // Null or empty from GlobalPrefs is turned into "", whereas getInputPwd returns
        // GlobalPrefs' value as it is.
        return TextUtils.isEmpty(inputJobNo) ? "" : inputJobNo;
    }

    /**
     * 注册表单配置
     *
     * @param inputJobNo
     */
    public static void setInputJobNo(String inputJobNo) {
        GlobalPrefs.getLoginFeature().putString("input_jobNo", inputJobNo);
    }

    public static void setJobTitle(String jobTitle) {
        getPrefs().putString("job_title", jobTitle);
    }

    public static void setDepartment(String department) {
        getPrefs().putString("department", department);
    }

    /**
     * 是否强制刷新签到群组
     *
     * @param isForceRefreshSignGroup true：需要更新，false：不需要更新
     */
    public static void setForceRefreshSignGroup(boolean isForceRefreshSignGroup) {
        getPrefs().putBoolean(Me.get().id + "isForceRefreshSignGroup", isForceRefreshSignGroup);
    }

    /**
     * 设置内网登陆域名后缀字符串，以逗号分隔
     *
     * @param domains
     */
    public static void setInternalDomainList(String domains) {
        getPrefs().putString("internal_domain_list", domains);
    }

    /**
     * 获取内网登陆域名后缀组合
     */
    public static String getInternalDomainList() {
        return getPrefs().getStringOrDefault("internal_domain_list", "");
    }

    /**
     * OCR白名单配置
     *
     * @param ocrWhiteList      appCodeList
     * @param ocrSdkTimeOutTime
     */
    public static void setOcrWhiteListAndTimeout(String ocrWhiteList, int ocrSdkTimeOutTime) {
        getPrefs().putString("key_ocr_white_app_code_list", ocrWhiteList);
        getPrefs().putInt("key_ocr_timeout", ocrSdkTimeOutTime);
    }

    /**
     * 获取OCR的白名单
     */
    public static String getOcrWhiteAppCodeList() {
        return getPrefs().getStringOrDefault("key_ocr_white_app_code_list", "");
    }

    /**
     * 获取OCR的SDK超时时间
     * 默认5S
     */
    public static int getOcrTimeout() {
        return getPrefs().getIntOrDefault("key_ocr_timeout", 5 * 1000);
    }

    /**
     * 获取扫码SDK配置
     */
    public static String getAppScanSdk() {
        return getPrefs().getString("app_scan_sdk");
    }

    /**
     * 设置扫码SDK配置
     */
    public static void setAppScanSdk(String appScanSdk) {
        getPrefs().putString("app_scan_sdk", appScanSdk);
    }

    /**
     * 设置是否开启自定义前置摄像头
     *
     * @param isOpen
     */
    public static void setKeyOpenCustomFrontCamera(boolean isOpen) {
        getPrefs().putBoolean("key_open_custom_front_camera", isOpen);
    }

    public static boolean isOpenCustomFrontCamera() {
        return getPrefs().getBoolean("key_open_custom_front_camera");
    }

    public static void setGlobalString(String key, String str) {
        GlobalPrefs.getLoginFeature().putString(key, str);
    }

    /**
     * 从里面移出出来放到GlobalPrefs
     * @param key
     * @return
     */
    public static String getMigratedString(String key) {
        // The getInputPwd move for any key. A non-empty local value is copied to GlobalPrefs and
        // replaced by "", then GlobalPrefs is read. With local "abc" and nothing global, the first
        // call returns "abc", and later calls still return "abc" from GlobalPrefs.
        String str = getPrefs().getStringOrDefault(key, "");
        if (!TextUtils.isEmpty(str)) {
            setGlobalString(key, str);
            getPrefs().putString(key, "");
        }
        return GlobalPrefs.getLoginFeature().getString(key);
    }

    public static void saveUser(User user) {
        // A null user is ignored here, because saveUserInfo dereferences user without checking.
        if (user == null) {
            return;
        }
        saveUserInfo(user);
    }

    /**
     * 数据库更新时间
     */
    public static void setDbUpdateTime(String headInfo) {
        getPrefs().putString("DbUpdateTime", headInfo);
    }

    public static String getDbUpdateTime() {
        return getPrefs().getString("DbUpdateTime");
    }

    public static void setLastUploadContactTime(long Time) {
        getPrefs().putLong(Me.get().getUserId() + "_LastUploadContactTime_New", Time);
    }

    public static Long getLastRefreshKeyTime() {
        return getPrefs().getLongOrDefault("lastRefreshKeyTime", 0L);
    }

    public static void setLastRefreshKeyTime(long time) {
        getPrefs().putLong("lastRefreshKeyTime", time);
    }

    /**
     * 当前输入的用户名
     */
    public static String getCurrentInputUserName() {
        String input_info = getPrefs().getString("CurrentInputUserName");
        // A null from getString becomes "", so callers can compare the result without a null
        // check.
        if (input_info == null)
            input_info = "";
        return input_info;
    }

    /**
     * 当前输入的用户名
     *
     * @param currentInputUserName
     */
    public static void setCurrentInputUserName(String currentInputUserName) {
        getPrefs().putString("CurrentInputUserName", currentInputUserName);
    }

    /**
     * 免打扰模式的时区偏移
     *
     * @param timeZoneRawOffsetSecond
     */

    public static void setDoNotDisturbTimezoneOffset(String timeZoneRawOffsetSecond) {
        getPrefs().putString(getWbUserId() + "DoNotDisturbModeTimezoneOffset", timeZoneRawOffsetSecond);
    }

    public static String getDoNotDisturbTimezoneOffset() {
        // Per-user offset string, "GMT+08:00" until setDoNotDisturbTimezoneOffset stores another
        // value. The string is returned as stored, without parsing.
        return getPrefs().getStringOrDefault(getWbUserId() + "DoNotDisturbModeTimezoneOffset", "GMT+08:00");
    }

    /**
     * 打开别人分享的日程的开关
     *
     * @param isEnable true：开启，false：关闭
     */
    public static void setEnableSchedulePoPMode(boolean isEnable) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "EnableSchedulePoPMode", isEnable);
    }

    /**
     * 打开别人分享的日程的开关
     *
     * @return true：开启，false：关闭
     */
    public static boolean isEnableSchedulePoPMode() {
        // Scoped by getWbUserId() plus getEid(), and true until setEnableSchedulePoPMode writes
        // false.
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "EnableSchedulePoPMode", true);
    }

    /**
     * 多窗口列表
     */
    public static void setMultipleWindowList(String windowList) {
        getPrefs().putString("multiple_window_list", windowList);
    }

    public static String getMultipleWindowList() {
        return getPrefs().getStringOrDefault("multiple_window_list", "");
    }

    /**
     * 手机号列表
     *
     * @param phones
     */
    public static void setPhones(String phones) {
        getPrefs().edit().putString("phones", phones).commit();
    }

    public static String getPhones() {
        return getPrefs().getStringOrDefault("phones", "");
    }

    public static void setPushAllMsg(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushAllMsg", flag);
    }

    public static void setPushAtAll(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushAtAll", flag);
    }

    public static void setPushAtMe(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushAtMe", flag);
    }

    public static void setPushPubMsg(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushPubMsg", flag);
    }

    public static void setPushFav(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushFav", flag);
    }

    public static void setPushMbAtMe(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushMbAtMe", flag);
    }

    public static void setPushMbMsg(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushMbMsg", flag);
    }

    public static void setPushMbFav(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushMbFav", flag);
    }

    public static void setPushMbGroupAttentionMember(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushMbGroupAttentionMember", flag);
    }

    public static void setPushSingle(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushSingle", flag);
    }

    public static void setPushMbSingle(boolean flag) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "pushMbSingle", flag);
    }

    public static void setIfReceivePushMessageChoice(boolean isPull) {
        getPrefs().putBoolean("IfReceivePushMessageChoice", isPull);
    }

    public static boolean isIfReceivePushMessageChoice() {
        return getPrefs().getBooleanOrDefault("IfReceivePushMessageChoice", false);
    }

    /**
     * 动态配置接口流量控制
     *
     * @param status
     */
    public static void setPullMsgControl(String status) {
        // The cache and storage are set together, and getPullMsgControl reads the cache first.
        pullMsgControlCache = status;
        getPrefs().putString("pullMsgControl", status);
    }

    public static String getPullMsgControl() {
        // The first call loads the stored string, "" when absent, so the field is non-null
        // afterwards and storage is not read again until clearAll resets it.
        if (pullMsgControlCache == null) {
            pullMsgControlCache = getPrefs().getStringOrDefault("pullMsgControl", "");
        }
        return pullMsgControlCache;
    }

    /**
     * 控制开关位串
     *
     * @param status
     */
    public static void setControlSwitch(String status) {
        controlSwitchCache = status;
        // The parser is rebuilt from the new string at once, so getControlSwitchParser reflects it
        // on the next call.
        controlSwitchParser = new BitStringParser(status);
        getPrefs().putString("controlSwitch", status);
    }

    public static BitStringParser getControlSwitchParser() {
        // Built lazily. The first call parses the stored "controlSwitch" string, "" when absent,
        // and keeps the result; later calls return the same parser object.
        if (controlSwitchParser == null) {
            controlSwitchCache = getPrefs().getStringOrDefault("controlSwitch", "");
            controlSwitchParser = new BitStringParser(controlSwitchCache);
        }
        return controlSwitchParser;
    }

    /**
     * 设置 pcSupportGardavex
     *
     * @param status
     */
    public static void setPcSupportGardavex(String status) {
        pcSupportGardavexCache = status;
        getPrefs().putString("pcSupportGardavex", status);
    }

    /**
     * 获取 pcSupportGardavex
     */
    public static String getPcSupportGardavex() {
        // Returns the field only after setPcSupportGardavex has set it. Otherwise each call reads
        // storage, because this getter does not fill the cache.
        if (pcSupportGardavexCache != null) {
            return pcSupportGardavexCache;
        }
        String pcSupportGardavex = getPrefs().getStringOrDefault("pcSupportGardavex", "");
        return pcSupportGardavex;
    }

    /**
     * 搜索是否融合联系人
     */
    public static boolean isSearchMergeContacts() {
        // Default true, loaded once from AppPrefs and kept until setSearchMergeContacts or
        // clearAll assigns the field again.
        if (searchMergeContactsCache == null) {
            searchMergeContactsCache = AppPrefs.getInstance().getBooleanOrDefault("search_merge_contacts_s72", true);
        }
        return searchMergeContactsCache;
    }

    /**
     * 静态资源域名配置
     *
     * @param url
     */
    public static void setStaticResourceDomainConfig(String url) {
        getPrefs().putString("static_resource_domain_config", url);
    }

    /**
     * 静态资源域名配置
     */
    public static String getStaticResourceDomainConfig() {
        return getPrefs().getStringOrDefault("static_resource_domain_config", "");
    }

    public static String getEid() {
        return getPrefs().getStringOrDefault("eid", "");
    }

    public static void setEid(String eid) {
        getPrefs().edit().putString("eid", eid).commit();
    }

    /**
     * Flutter 工作台开关
     */
    public static void setKeyEnableWorkbenchFlutter(boolean enable) {
        getPrefs().putBoolean("key_enable_workbench_flutter", enable);
    }

    public static boolean isWorkbenchFlutterEnabled() {
        return getPrefs().getBoolean("key_enable_workbench_flutter");
    }

    /**
     * 是否在其他应用中打开
     */
    public static void setOpenInOtherApp(boolean isEnableOpenInOtherApp) {
        getPrefs().putBoolean("openInOtherApp", isEnableOpenInOtherApp);
    }

    /**
     * 是否在其他应用中打开
     */
    public static boolean isOpenInOtherApp() {
        return getPrefs().getBoolean("openInOtherApp");
    }

    /**
     * 反馈功能开关
     *
     * @param isFeedbackEnable
     */
    public static void setFeedbackEnable(boolean isFeedbackEnable) {
        getPrefs().putBoolean("feedbackEnable", isFeedbackEnable);
    }

    public static boolean isFeedbackEnabled() {
        return getPrefs().getBoolean("feedbackEnable");
    }

    public static int getProcessCollectionInputMaxLength() {
        return getPrefs().getIntOrDefault("process_collection_input_max_length", 150);
    }

    public static void setProcessCollectionInputMaxLength(int length) {
        getPrefs().putInt("process_collection_input_max_length", length);
    }

    /**
     * 红点提示，默认是true
     */
    public static boolean isLongClickMsgTaskRed() {
        return getPrefs().getBooleanOrDefault("longClickMsgTaskRed", true);
    }

    public static void setLongClickMsgTaskRed(boolean type) {
        getPrefs().putBoolean("longClickMsgTaskRed", type);
    }

    /**
     * 红点提示，默认true
     */
    public static boolean isHomeAddCreateTaskRed() {
        return getPrefs().getBooleanOrDefault("homeAddCreateTaskRed", true);
    }

    public static void setHomeAddCreateTaskRed(boolean type) {
        getPrefs().putBoolean("homeAddCreateTaskRed", type);
    }

    public static boolean isAiMergeMessageText() {
        // The cache is filled only by setAiMergeMessageText, so until then each call reads the
        // user-scoped key with default true. Once set, the cached value is returned whatever the
        // current getWbUserId() is.
        if (aiMergeMessageTextCache == null) {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "AIMergeMessageText", true);
        } else {
            return aiMergeMessageTextCache;
        }
    }

    public static void setAiMergeMessageText(boolean isEnable) {
        aiMergeMessageTextCache = isEnable;
        getPrefs().putBoolean(getWbUserId() + "AIMergeMessageText", isEnable);
    }

    public static boolean isAutoAudioToText() {
        // Same scheme as isAiMergeMessageText: stored per user, true by default, and cached only
        // after setAutoAudioToText.
        if (autoAudioToTextCache == null) {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "AutoAudioToText", true);
        } else {
            return autoAudioToTextCache;
        }

    }

    public static void setAutoAudioToText(boolean isEnable) {
        autoAudioToTextCache = isEnable;
        getPrefs().putBoolean(getWbUserId() + "AutoAudioToText", isEnable);
    }
    
    public static boolean isEnableInterpretMode() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + "EnableInterpetMode", false);
    }

    public static void setEnableInterpretMode(boolean isEnable) {
        getPrefs().putBoolean(getWbUserId() + "EnableInterpetMode", isEnable);
    }

    /**
     * 开始时间，默认 22:00
     */
    public static String getInterpretModeStartTime() {
        // Stored as a plain string under the user-scoped key. No time format is parsed or checked
        // here, so writers must use the format their readers expect; the end time below works the
        // same way.
        return getPrefs().getStringOrDefault(getWbUserId() + "InterpetModeStartTime", "22:00");
    }

    public static void setInterpretModeStartTime(String interpretModeStartTime) {
        getPrefs().putString(getWbUserId() + "InterpetModeStartTime", interpretModeStartTime);
    }

    /**
     * 结束时间，默认 07:00
     */
    public static String getInterpretModeEndTime() {
        return getPrefs().getStringOrDefault(getWbUserId() + "InterpetModeEndTime", "07:00");
    }

    public static void setInterpretModeEndTime(String interpretModeEndTime) {
        getPrefs().putString(getWbUserId() + "InterpetModeEndTime", interpretModeEndTime);
    }

    /**
     * 是否已初始化 Bugly
     */
    public static void setInitBugly(boolean isInitBugly) {
        getPrefs().putBoolean("init_bugly", isInitBugly);
    }

    public static boolean isInitBugly() {
        return getPrefs().getBooleanOrDefault("init_bugly", false);
    }

    public static boolean isEnableAssistantSearch() {
        return getPrefs().getBooleanOrDefault("enable_assistant_search", true);
    }

    public static void setEnableAssistantSearch(boolean enable) {
        getPrefs().putBoolean("enable_assistant_search", enable);
    }

    public static boolean isAiAssistantMsgForwardConfig() {
        return getPrefs().getBoolean("ai_assistant_msg_forward_config");
    }

    public static void setAiAssistantMsgForwardConfig(boolean enable) {
        getPrefs().putBoolean("ai_assistant_msg_forward_config", enable);
    }

    public static int getWaterMarkAlphaLight() {
        // The light alpha defaults to 4 and the dark one to 0. setWaterMarkAlpha writes both
        // values in one call.
        return getPrefs().getIntOrDefault("water_mark_alpha_light", 4);
    }

    public static int getWaterMarkAlphaDark() {
        return getPrefs().getIntOrDefault("water_mark_alpha_dark", 0);
    }

    public static void setWaterMarkAlpha(int light, int dark) {
        getPrefs().putInt("water_mark_alpha_light", light);
        getPrefs().putInt("water_mark_alpha_dark", dark);
    }

    public static String getScanManualReasonTags() {
        return getPrefs().getStringOrDefault("scan_manual_reason_tags", "");
    }

    public static void setScanManualReasonTags(String tags) {
        getPrefs().putString("scan_manual_reason_tags", tags);
    }

    public static String getScanResultDiscardKeywords() {
        return getPrefs().getStringOrDefault("key_scan_result_discard_keywords", "");
    }

    public static void setScanResultDiscardKeywords(String discardKeywords) {
        // A null argument is stored as "", so this setter never writes null.
        if (discardKeywords == null) {
            discardKeywords = ""; // 清空
        }
        getPrefs().putString("key_scan_result_discard_keywords", discardKeywords);
    }

    public static long getScanStrongReminderCooldownMs() {
        // Defaults to 1000 when nothing is stored. The setter stores any long unchanged, with no
        // range check.
        return getPrefs().getLongOrDefault("key_scan_strong_reminder_second_cooldown_ms", 1000);
    }

    public static void setScanStrongReminderCooldownMs(long ts) {
        getPrefs().putLong("key_scan_strong_reminder_second_cooldown_ms", ts);
    }

    public static int getRecommendExtFriendCount() {
        // These ext-friend counters use Me.get().userId as their prefix, alongside Me.get().id and
        // Me.get().getUserId() elsewhere. Each getter and setter pair here uses the same accessor,
        // which keeps reads and writes on one key.
        return getPrefs().getIntOrDefault(Me.get().userId + "recommendExtFriendCount", 0);
    }

    public static void setRecommendExtFriendCount(int recommendExtFriendCount) {
        getPrefs().putInt(Me.get().userId + "recommendExtFriendCount", recommendExtFriendCount);
    }

    public static long getRecommendExtFriendUpdateTime() {
        return getPrefs().getLongOrDefault(Me.get().userId + "RecommendExtFriendUpdateTime", 0);
    }

    public static void setRecommendExtFriendUpdateTime(long time) {
        getPrefs().putLong(Me.get().userId + "RecommendExtFriendUpdateTime", time);
    }

    public static void setRecommendExtFriendWebUpdateTime(long time) {
        getPrefs().putLong(Me.get().userId + "RecommendExtFriendWebUpdateTime", time);
    }

    public static long getRecommendExtFriendWebUpdateTime() {
        return getPrefs().getLongOrDefault(Me.get().userId + "RecommendExtFriendWebUpdateTime", 0);
    }

    public static void setExtFriendViewExtFriendCount(int ExtFriendViewExtFriendCount) {
        getPrefs().putInt(Me.get().userId + "ExtFriendViewExtFriendCount", ExtFriendViewExtFriendCount);
    }

    public static int getExtFriendViewExtFriendCount() {
        return getPrefs().getIntOrDefault(Me.get().userId + "ExtFriendViewExtFriendCount", 0);
    }

    public static void setLocalExtGroupUserChangeTs(long ts) {
        getPrefs().putLong("LocalExtGroupUserChangeTs", ts);
    }

    public static long getLocalExtGroupUserChangeTs() {
        return getPrefs().getLong("LocalExtGroupUserChangeTs");
    }

    public static void setOppoKernelWhitelist(String jobNos, String appIds, String models) {
        // Nulls become "", so isOppoKernelWhitelisted reads an empty list, which isInCommaList
        // treats as matching nothing.
        getPrefs().putString("oppo_kernel_whitelist_job_nos", jobNos != null ? jobNos : "");
        getPrefs().putString("oppo_kernel_whitelist_app_ids", appIds != null ? appIds : "");
        getPrefs().putString("oppo_kernel_whitelist_models", models != null ? models : "");
    }

    public static void setAppParamsXtWatermark(String xtWatermark) {
        getPrefs().putString("app_params_xt_watermark", xtWatermark);
    }

    public static boolean isXtWatermarkEnabled() {
        // Only the exact string "1" enables the watermark. A missing key defaults to "1" and gives
        // true, while "0", "true" or "" give false.
        return "1".equals(getPrefs().getStringOrDefault("app_params_xt_watermark", "1"));
    }

    public static boolean isOppoKernelWhitelisted(String jobNo, String appId, String modelName) {
        // The audio-plugin check is made before the three lists. Otherwise a match in any one list
        // is enough: with job list "J1,J2", jobNo "J2" returns true whatever the app id or model.
        if (containsInAudioPluginList(appId)) return false;
        return isInCommaList(getPrefs().getStringOrDefault("oppo_kernel_whitelist_job_nos", ""), jobNo)
                || isInCommaList(getPrefs().getStringOrDefault("oppo_kernel_whitelist_app_ids", ""), appId)
                || isInCommaList(getPrefs().getStringOrDefault("oppo_kernel_whitelist_models", ""), modelName);
    }

    public static void setIsRecommendPartnerClose(boolean close) {
        getPrefs().putBoolean("IsRecommendPartnerClose", close);
    }

    public static boolean isRecommendPartnerClose() {
        return getPrefs().getBooleanOrDefault("IsRecommendPartnerClose", false);
    }

    /**
     * Blanks the account's session entries in this store: user info, tokens, network, account
     * names, external-group timestamps and a few flags, plus the referral counter. Keys prefixed
     * with getWbUserId() or getEid() are not touched here, and "wbUserId" and "eid" themselves are
     * kept. The field assignments at the end make the cached getters go back to storage.
     */
    public static void clearAll() {
        // Writes whatever values a fresh User holds, which also overwrites the screen name in
        // SensitivePrefs.
        saveUserInfo(new User());
        saveToken("", "");
        setUserAccount("");
        setNetwork("");
        // Repeats the token clear done by saveToken, and also blanks "networkId" and "network".
        saveTokenAndNetwork("", "", "");
        setDepartment("");
        setUserHasSetPwd(false);
        // This key is prefixed with Me.get().id, so Me.get() has to be usable when clearAll runs.
        setPublicAccountLastUpdateTime(null);
        setContactLoginJson(null);
        setParttimeJobLoginJson(null);
        setIfNeedSetAvatarAndName(true);
        setAccountBindedWechat(false);
        setLoginAccount("");
        setFieldLoginAccount("");
        setExtGroupLastUpdateTime("");
        setExtMsgLastReadUpdateTime("");
        setLocalExtGroupUserChangeTs(0L);
        setExitExtGroupsLastUpdateTime("");
        setExtFriendApplyNumber(0);
        setIsRecommendPartnerClose(false);
        // Goes through putInt, so the key is written to this file with no prefix.
        putInt("referral_award_unread_count", 0);
        entrySwitchCache = null;
        collectionDataCache = null;
        searchMergeContactsCache = null;
        cachedFlag = null;
        autoAudioToTextCache = null;
        aiMergeMessageTextCache = null;
        forwardVideoGifCache = null;
        appTaskEnableCache = null;
        pullMsgControlCache = null;
        controlSwitchCache = null;
        pcSupportGardavexCache = null;
        keyAndNetCheckCache = false;
    }

    public static void setLoginKeepPwd(boolean b) {
        getPrefs().putBoolean("login_keep_pwd", b);
    }

    public static void setEntrySwitch(boolean b) {
        // Only this setter fills entrySwitchCache. Until then, isEntrySwitch reads the user-scoped
        // key with default true.
        entrySwitchCache = b;
        getPrefs().putBoolean(getWbUserId() + "EntrySwitch", b);
    }

    public static boolean isEntrySwitch() {
        if (entrySwitchCache == null) {
            return getPrefs().getBooleanOrDefault(getWbUserId() + "EntrySwitch", true);
        }
        return entrySwitchCache;
    }

    public static void setForwardVideoAndGifMsgEnable(boolean enable) {
        forwardVideoGifCache = enable;
        UserPrefs.getPrefs().putBoolean("forward_video_and_gif_msg_enable", enable);
    }

    public static boolean isForwardVideoAndGifMsgEnable() {
        // Loaded once with default false, then served from the field until the setter or clearAll
        // assigns it. isAppTaskEnable below works the same way.
        if (forwardVideoGifCache == null) {
            forwardVideoGifCache = UserPrefs.getPrefs().getBooleanOrDefault("forward_video_and_gif_msg_enable", false);
        }
        return forwardVideoGifCache;
    }

    public static boolean isAppTaskEnable() {
        if (appTaskEnableCache == null) {
            appTaskEnableCache = UserPrefs.getPrefs().getBooleanOrDefault("app_task_enable", false);
        }
        return appTaskEnableCache;
    }

    public static void setAppTaskEnable(boolean enable) {
        appTaskEnableCache = enable;
        UserPrefs.getPrefs().putBoolean("app_task_enable", enable);
    }

    public static void setDelGroupTime(long time) {
        // The key is "start_delGroupTime" followed by Me.get().id and getWbUserId().
        // getDelGroupTime builds the same key and returns 0 when it is absent.
        getPrefs().putLong("start_delGroupTime" + Me.get().id + getWbUserId(), time);
    }

    public static long getDelGroupTime() {
        return getPrefs().getLongOrDefault("start_delGroupTime" + Me.get().id + getWbUserId(), 0);
    }

    public static int getPushPubMsgCount() {
        // The counter is kept in AppPrefs rather than in this file, under the same Me.get().id +
        // getWbUserId() suffix, and defaults to 0.
        return AppPrefs.getInstance().getInt("push_pub_msg" + Me.get().id + getWbUserId(), 0);
    }

    public static void setPushPubMsgCount(int isShow) {
        AppPrefs.getInstance().putInt("push_pub_msg" + Me.get().id + getWbUserId(), isShow);
    }

    /**
     * 提醒开关
     */
    public static boolean isEnableReminder() {
        return getPrefs()
                .getBooleanOrDefault(getWbUserId() + getEid() + "EnableReminder", true);
    }

    public static void setEnableReminder(boolean isEnable) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "EnableReminder", isEnable);
    }

    /**
     * Raw write to this file with the caller's key unchanged; no prefix is added.
     */
    public static void putInt(String key, int val) {
        getPrefs().putInt(key, val);
    }

    public static void clearMessageUnread() {
        // Zeroes "message_unread_count" through putInt, an unprefixed key shared by all values of
        // getWbUserId().
        putInt("message_unread_count", 0);
    }

    public static boolean isAlwaysCreateGroup() {
        // From here on, most flags use the getWbUserId() + getEid() prefix and default to false.
        // With ids "u1" and "e9", isAlwaysCreateGroup reads "u1e9alwaysCreateGroup".
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "alwaysCreateGroup", false);
    }

    public static boolean isAutoVoiceRecognizeEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "autoVoiceRecognizeEnabled", false);
    }

    public static void setCodeSwitch(String value) {
        getPrefs().putString(getWbUserId() + getEid() + "codeSwitch", value);
    }

    public static void setConfirmedSwitchEnabled(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "confirmedSwitchEnabled", value);
    }

    public static boolean isContactExtPersonFreeCallTip() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "contactExtPersonFreeCallTip", false);
    }

    public static void setContactExtPersonFreeCallTip(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "contactExtPersonFreeCallTip", value);
    }

    public static boolean isContactSearchWithDept() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "contactSearchWithDept", false);
    }

    public static void setCreatedEid(String value) {
        getPrefs().putString(getWbUserId() + getEid() + "createdEid", value);
    }

    public static boolean isCustomAppList() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "customAppList", false);
    }

    public static boolean isDictionaryFeatureEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "dictionaryFeatureEnabled", false);
    }

    public static boolean isExtFriendMode() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "extFriendMode", false);
    }

    public static boolean hasExtFriendPermission() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "extFriendPermission", false);
    }

    public static void setExtGroupListFetched(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "extGroupListFetched", value);
    }

    public static void setFormMaxNum(int value) {
        getPrefs().putInt(getWbUserId() + getEid() + "formMaxNum", value);
    }

    public static boolean isForwardConfirmEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "forwardConfirmEnabled", false);
    }

    public static void setFromExperience(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "fromExperience", value);
    }

    public static void setGroupListFetched(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "groupListFetched", value);
    }

    public static String getGroupUpdateTime() {
        return getPrefs().getStringOrDefault(getWbUserId() + getEid() + "groupUpdateTime", "");
    }

    public static void setGroupUpdateTime(String value) {
        getPrefs().putString(getWbUserId() + getEid() + "groupUpdateTime", value);
    }

    public static boolean isGrouping() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "grouping", false);
    }

    public static void setGrouping(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "grouping", value);
    }

    public static void setHasCheckCommonDeviceUpdateTime(long value) {
        getPrefs().putLong(getWbUserId() + getEid() + "hasCheckCommonDeviceUpdateTime", value);
    }

    public static void setImServiceFailRetry(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "imServiceFailRetry", value);
    }

    public static void setInitBuglyPro(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "initBuglyPro", value);
    }

    public static boolean isInviteTipsHidden() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "inviteTipsHidden", false);
    }

    public static void setLoginPhone(String value) {
        getPrefs().putString(getWbUserId() + getEid() + "loginPhone", value);
    }

    public static boolean isMsgReminderEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "msgReminderEnabled", false);
    }

    public static boolean isNewForwardTip() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "newForwardTip", false);
    }

    public static void setOppoPreVersionAutoUpdate(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "oppoPreVersionAutoUpdate", value);
    }

    public static boolean isPushNewMsg() {
        // Same as isEnableReceiveMsg, whose key carries only the getWbUserId() prefix and not
        // getEid(), unlike the neighbouring flags.
        return isEnableReceiveMsg();
    }

    public static void setPushNewMsg(boolean value) {
        setEnableReceiveMsg(value);
    }

    public static void setPushStrongMsg(boolean value) {
        // Writes the EnableReminder key that isEnableReminder reads; there is no separate key for
        // strong messages.
        setEnableReminder(value);
    }

    public static boolean isRecentContactEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "recentContactEnabled", false);
    }

    public static void setScanStrongReminderSecondCooldown(int value) {
        getPrefs().putInt(getWbUserId() + getEid() + "scanStrongReminderSecondCooldown", value);
    }

    public static boolean isSchedulePush() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "schedulePush", false);
    }

    public static void setSchedulePush(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "schedulePush", value);
    }

    public static void setSearchRecentlyOpenUpload(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "searchRecentlyOpenUpload", value);
    }

    public static boolean isServiceRestartAllowed() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "serviceRestartAllowed", false);
    }

    public static boolean isShareDisabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "shareDisabled", false);
    }

    public static boolean isShowAdminTip() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showAdminTip", false);
    }

    public static void setShowAdminTip(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "showAdminTip", value);
    }

    public static boolean isShowAdminTipExt() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showAdminTipExt", false);
    }

    public static void setShowAdminTipExt(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "showAdminTipExt", value);
    }

    public static boolean isShowMemory() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showMemory", false);
    }

    public static boolean isShowPersonStatusBusyTip() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showPersonStatusBusyTip", false);
    }

    public static void setShowPersonStatusBusyTip(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "showPersonStatusBusyTip", value);
    }

    public static boolean isShowTodoHeader() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showTodoHeader", false);
    }

    public static boolean isShowTodoTab() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showTodoTab", false);
    }

    public static boolean isShowUserAdminNewTip() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showUserAdminNewTip", false);
    }

    public static void setShowUserAdminNewTip(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "showUserAdminNewTip", value);
    }

    public static boolean isShowUserAdminTip() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showUserAdminTip", false);
    }

    public static void setShowUserAdminTip(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "showUserAdminTip", value);
    }

    public static boolean isShowWorkbenchIntro() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "showWorkbenchIntro", false);
    }

    public static void setStrongRemind(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "strongRemind", value);
    }

    public static void setSwitchConfirmState(String value) {
        getPrefs().putString(getWbUserId() + getEid() + "switchConfirmState", value);
    }

    public static void setSwitchEnabled(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "switchEnabled", value);
    }

    public static boolean isTabEditEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "tabEditEnabled", false);
    }

    public static void setTagContentList(String value) {
        getPrefs().putString(getWbUserId() + getEid() + "tagContentList", value);
    }

    public static void setTeamSwitchFlag(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "teamSwitchFlag", value);
    }

    /**
     * Debug switch of the bug-finding page: whether team reminders are pushed.
     */
    public static boolean isTeamRemindPush() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "teamRemindPush", false);
    }

    public static void setTeamRemindPush(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "teamRemindPush", value);
    }

    public static boolean isTeampedia() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "teampedia", false);
    }

    public static void setTeampedia(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "teampedia", value);
    }

    public static boolean isTodoTabEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "todoTabEnabled", false);
    }

    public static boolean isTopNav() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "topNav", false);
    }

    public static void setTopNav(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "topNav", value);
    }

    public static boolean isUserExtProfilePermission() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "userExtProfilePermission", false);
    }

    public static void setUserExtProfilePermission(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "userExtProfilePermission", value);
    }

    public static String getUserName() {
        // A different key from the "user_name" that saveUserInfo writes. This one is scoped by
        // getWbUserId() + getEid() and defaults to "".
        return getPrefs().getStringOrDefault(getWbUserId() + getEid() + "userName", "");
    }

    public static void setUserName(String value) {
        getPrefs().putString(getWbUserId() + getEid() + "userName", value);
    }

    public static void setUserSharedSwitchEnabled(boolean value) {
        getPrefs().putBoolean(getWbUserId() + getEid() + "userSharedSwitchEnabled", value);
    }

    public static boolean isVoiceTransferEnabled() {
        return getPrefs().getBooleanOrDefault(getWbUserId() + getEid() + "voiceTransferEnabled", false);
    }

    public static void setWaterMarkStatus(String value) {
        // Stored exactly as given under the getWbUserId() + getEid() key; the format of the string
        // is up to the caller.
        getPrefs().putString(getWbUserId() + getEid() + "waterMarkStatus", value);
    }
}
