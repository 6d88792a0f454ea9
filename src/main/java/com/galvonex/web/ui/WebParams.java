/*
 * Holds the settings for opening a web page in a container screen, and is passed whole between
 * screens as a Serializable Intent extra. Builder creates a fresh instance or restores one from
 * the "WebParams" extra, falling back to reading single extras, and writes fields through the
 * package-private static setters. TtParams reads page flags from the URL query or the fragment's
 * query, then merges app extension settings from the local app store and saves changed ones back
 * asynchronously. Web-init timing state (start time, sensors timer key, session id) is set by
 * markWebInitStart and reset by clearWebInitTimingState; remintWebInitStart runs both, in that
 * order.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.common.util.FormatUtils;
import com.galvonex.json.GsonUtils;
import com.galvonex.mixcloud.MCloudUtil;
import com.galvonex.web.helper.WebLogHelper;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Implementing Serializable lets Builder(Intent) read the whole object back with
 * getSerializableExtra under the "WebParams" key.
 */
public class WebParams implements Serializable {

    public static final String NAVBAR_FLAG = "navbar_flag";
    public static final String SENSITIVE_FLAG = "sensitive_flag";
    public static final String VERIFY_INTERVAL = "verify_interval";
    public static final String IS_WEBCACHE = "iswebcache";
    /**
     * Default for startReqCode, marking that no request code was set.
     */
    public static final int NO_RESULT_CODE = -1;
    public static final String FOLD_OPEN_TYPE = "foldOpenType";
    public static final int OPEN_WEB_BY_FULLSCREEN = 1;  // 普通全屏打开
    public static final int OPEN_WEB_BY_DRAWER = 2;  // 以抽屉的形式打开
    private static final List<String> whiteListStg = Arrays.asList("100037", "100034", "100063",
            "100111", "100023", "100014", "101091520", "11009");
    /**
     * The only list isSystemWhite consults; ids are compared as exact strings.
     */
    private static final List<String> whiteListRelease = Arrays.asList("100135", "100206", "100145",
            "100227", "100131", "100124", "101091520", "11009");
    public static String JUMP_SOURCE_CHAT_FRAGMENT = "CHAT_FRAGMENT";
    /**
     * Public and true by default; only Builder.setJumpToFlutter changes it here.
     */
    public boolean isJumpToFlutter = true;
    private RecMessageItem recMsg = null;
    private int recMsgAttachIndex = 0;
    private String title;
    private String groupId;
    private String jumpSource;
    private boolean showMenu = true;
    private String appId;
    private String urlParams;
    private Map<String, String> extraParams;
    private String orientation;
    private boolean isLandScape;
    private boolean postCloseEvent;
    private Boolean forceX5;
    private boolean useAppNameTitle;
    private boolean isHomeTab;
    private int containerMode;
    private int scrollY;
    /**
     * Stays NO_RESULT_CODE (-1) unless a caller sets a request code.
     */
    private int startReqCode = NO_RESULT_CODE;
    // 本地浮窗id
    private String floatId;
    private boolean isFromFloat = false;
    private boolean hideStatusBar = false;
    private boolean isFullMode = false;
    private boolean multipleTask = false;
    private boolean isFlutterOpen = false;
    private boolean isFromWorkBench = false;
    private boolean fromScanPage = false;
    private boolean isPreviewVersion = false;
    private boolean disableActionModeForChild = false;

    private String firstLoadUrl;
    private String webSessionId;
    /**
     * -1 marks that no pre-start time was recorded.
     */
    private long preStartPortalMs = -1;
    /**
     * Holds SystemClock.elapsedRealtime() milliseconds, so it can only be compared with readings
     * from that same clock; -1 means timing has not started.
     */
    private long webInitStartElapsedRealtime = -1L;
    /**
     * Key returned by SensorsManager.trackTimerStart2; markWebInitStart treats an empty key as
     * timing not started.
     */
    private String webInitSensorsTimerKey;

    private String userAgentString;

    private String webviewCache;
    private Boolean isWhite;
    private Boolean isReload;
    private long updateTime;
    private String uid;

    /**
     * Each static setter below writes one field of the given instance; the Builder setters call
     * them rather than the public instance setters.
     */
    static void setAppId(WebParams webParams, String appId) {
        webParams.appId = appId;
    }

    static void setContainerMode(WebParams webParams, int containerMode) {
        webParams.containerMode = containerMode;
    }

    static void setExtraParams(WebParams webParams, Map map) {
        webParams.extraParams = map;
    }

    static void setFromScanPage(WebParams webParams, boolean z) {
        webParams.fromScanPage = z;
    }

    static void setGroupId(WebParams webParams, String str) {
        webParams.groupId = str;
    }

    static void setFlutterOpen(WebParams webParams, boolean z) {
        webParams.isFlutterOpen = z;
    }

    static void setFromWorkBench(WebParams webParams, boolean z) {
        webParams.isFromWorkBench = z;
    }

    static void setFullMode(WebParams webParams, boolean z) {
        webParams.isFullMode = z;
    }

    static void setHomeTab(WebParams webParams, boolean z) {
        webParams.isHomeTab = z;
    }

    /**
     * Checks only whiteListRelease; an id outside that list, or null, gives false.
     */
    public static boolean isSystemWhite(String str) {
        return whiteListRelease.contains(str);
    }

    static void setLandScape(WebParams webParams, boolean z) {
        webParams.isLandScape = z;
    }

    static void setPreviewVersion(WebParams webParams, boolean z) {
        webParams.isPreviewVersion = z;
    }

    static void setJumpSource(WebParams webParams, String str) {
        webParams.jumpSource = str;
    }

    static void setMultipleTask(WebParams webParams, boolean z) {
        webParams.multipleTask = z;
    }

    static void setOrientation(WebParams webParams, String str) {
        webParams.orientation = str;
    }

    static void setPostCloseEvent(WebParams webParams, boolean z) {
        webParams.postCloseEvent = z;
    }

    static void setRecMsg(WebParams webParams, RecMessageItem recMessageItem) {
        webParams.recMsg = recMessageItem;
    }

    static void setRecMsgAttachIndex(WebParams webParams, int i) {
        webParams.recMsgAttachIndex = i;
    }

    static void setShowMenu(WebParams webParams, boolean z) {
        webParams.showMenu = z;
    }

    static void setStartReqCode(WebParams webParams, int i) {
        webParams.startReqCode = i;
    }

    static void setTitle(WebParams webParams, String str) {
        webParams.title = str;
    }

    static void setUrlParams(WebParams webParams, String str) {
        webParams.urlParams = str;
    }

    static void setUseAppNameTitle(WebParams webParams, boolean z) {
        webParams.useAppNameTitle = z;
    }

    /**
     * Puts all three timing fields back to their unset values, so the next markWebInitStart starts
     * a new timer and creates a new session id.
     */
    public void clearWebInitTimingState() {
        this.webInitStartElapsedRealtime = -1L;
        this.webInitSensorsTimerKey = null;
        this.webSessionId = null;
    }

    public String getAppId() {
        return this.appId;
    }

    public int getContainerMode() {
        return this.containerMode;
    }

    public Map<String, String> getExtraParams() {
        return this.extraParams;
    }

    public String getFirstLoadUrl() {
        return this.firstLoadUrl;
    }

    public void setFirstLoadUrl(String str) {
        this.firstLoadUrl = str;
    }

    public String getFloatId() {
        return this.floatId;
    }

    public void setFloatId(String str) {
        this.floatId = str;
    }

    // 始终不强制使用x5内核
    public Boolean getForceX5() {
        return Boolean.FALSE;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public Boolean getIsReload() {
        return this.isReload;
    }

    public void setIsReload(Boolean bool) {
        this.isReload = bool;
    }

    public Boolean getIsWhite() {
        return this.isWhite;
    }

    public void setIsWhite(Boolean bool) {
        this.isWhite = bool;
    }

    public String getJumpSource() {
        return this.jumpSource;
    }

    public String getOrientation() {
        return this.orientation;
    }

    public long getPreStartPortalMs() {
        return this.preStartPortalMs;
    }

    public void setPreStartPortalMs(long j) {
        this.preStartPortalMs = j;
    }

    public RecMessageItem getRecMsg() {
        return this.recMsg;
    }

    public int getRecMsgAttachIndex() {
        return this.recMsgAttachIndex;
    }

    public int getScrollY() {
        return this.scrollY;
    }

    public int getStartReqCode() {
        return this.startReqCode;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String str) {
        this.uid = str;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long j) {
        this.updateTime = j;
    }

    public String getUrlParams() {
        return this.urlParams;
    }

    public void setUrlParams(String str) {
        this.urlParams = str;
    }

    public String getUserAgent() {
        return this.userAgentString;
    }

    public String getWebInitSensorsTimerKey() {
        return this.webInitSensorsTimerKey;
    }

    public long getWebInitStartElapsedRealtime() {
        return this.webInitStartElapsedRealtime;
    }

    public String getWebSessionId() {
        return this.webSessionId;
    }

    public String getWebviewCache() {
        return this.webviewCache;
    }

    public void setWebviewCache(String str) {
        this.webviewCache = str;
    }

    public boolean isDisableActionModeForChild() {
        return this.disableActionModeForChild;
    }

    public void setDisableActionModeForChild(boolean z) {
        this.disableActionModeForChild = z;
    }

    public boolean isFlutterOpen() {
        return this.isFlutterOpen;
    }

    public void setFlutterOpen(boolean z) {
        this.isFlutterOpen = z;
    }

    public boolean isFromFloat() {
        return this.isFromFloat;
    }

    public void setFromFloat(boolean z) {
        this.isFromFloat = z;
    }

    public boolean isFromScanPage() {
        return this.fromScanPage;
    }

    public void setFromScanPage(boolean z) {
        this.fromScanPage = z;
    }

    public boolean isFromWorkBench() {
        return this.isFromWorkBench;
    }

    public void setFromWorkBench(boolean z) {
        this.isFromWorkBench = z;
    }

    public boolean isFullMode() {
        return this.isFullMode;
    }

    public void setFullMode(boolean z) {
        this.isFullMode = z;
    }

    public boolean isHideStatusBar() {
        return this.hideStatusBar;
    }

    public void setHideStatusBar(boolean z) {
        this.hideStatusBar = z;
    }

    public boolean isHomeTab() {
        return this.isHomeTab;
    }

    public void setHomeTab(boolean z) {
        this.isHomeTab = z;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean isLandScape() {
        return this.isLandScape;
    }

    public boolean isMultipleTask() {
        return this.multipleTask;
    }

    public void setMultipleTask(boolean z) {
        this.multipleTask = z;
    }

    public boolean isPostCloseEvent() {
        return this.postCloseEvent;
    }

    public boolean isPreviewVersion() {
        return this.isPreviewVersion;
    }

    public void setPreviewVersion(boolean z) {
        this.isPreviewVersion = z;
    }

    public boolean isShowMenu() {
        // True only when showMenu is set and there is no real app id; the literal string "null"
        // counts as no id. Example: showMenu=true with appId "100135" gives false, with appId
        // "null" gives true.
        return this.showMenu && (TextUtils.isEmpty(this.appId) || "null".equals(this.appId));
    }

    public boolean isUseAppNameTitle() {
        return this.useAppNameTitle;
    }

    public void setUseAppNameTitle(boolean z) {
        this.useAppNameTitle = z;
    }

    public void markWebInitStart() {
        // Runs only when no start time was recorded or the timer key is empty, so repeated calls
        // keep the first start time and timer. Example: a first call stores time T and key K; a
        // second call with both set does nothing.
        if (this.webInitStartElapsedRealtime <= 0 || TextUtils.isEmpty(this.webInitSensorsTimerKey)) {
            this.webInitStartElapsedRealtime = SystemClock.elapsedRealtime();
            this.webInitSensorsTimerKey = SensorsManager.trackTimerStart2("webInit");
            // The session id is kept if one exists, so it survives a restart here unless
            // clearWebInitTimingState ran first.
            if (TextUtils.isEmpty(this.webSessionId)) {
                this.webSessionId = UUID.randomUUID().toString();
            }
        }
    }

    public String multipleTaskKey() {
        if (!TextUtils.isEmpty(this.appId) && !"null".equals(this.appId)) {
            return this.appId;
        }
        if (TextUtils.isEmpty(this.urlParams)) {
            return null;
        }
        return "url_" + this.urlParams.hashCode();
    }

    /**
     * Clearing first is required: markWebInitStart ignores the call while a start time and key are
     * already set, and clearing also forces a new session id.
     */
    public void remintWebInitStart() {
        clearWebInitTimingState();
        markWebInitStart();
    }

    public void setAppId(String str) {
        this.appId = str;
    }

    public void setContainerMode(int i) {
        this.containerMode = i;
    }

    public void setExtraParams(Map<String, String> map) {
        this.extraParams = map;
    }

    public void setOrientation(String str) {
        this.orientation = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setUserAgent(String str) {
        this.userAgentString = str;
    }

    /**
     * Unlike toString, leaves out title and groupId, so two instances that differ only in those
     * fields give the same key; recMsg appears through its own toString.
     */
    public String stringToKey() {
        return "WebParams{recMsg=" + this.recMsg + ", recMsgAttachIndex=" + this.recMsgAttachIndex + ", showMenu=" + this.showMenu + ", appId='" + this.appId + "', urlParams='" + this.urlParams + "', orientation='" + this.orientation + "', postCloseEvent=" + this.postCloseEvent + ", forceX5=" + this.forceX5 + ", startReqCode=" + this.startReqCode + '}';
    }

    /**
     * Keys match the field names; timing, float, cache and user-agent fields are not included.
     * extraParams is stored as the map reference itself, and the primitive flags and ints are
     * boxed.
     */
    public Map<String, Object> toMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("appId", this.appId);
        hashMap.put("urlParams", this.urlParams);
        hashMap.put("extraParams", this.extraParams);
        hashMap.put("showMenu", Boolean.valueOf(this.showMenu));
        hashMap.put("title", this.title);
        hashMap.put("groupId", this.groupId);
        hashMap.put("jumpSource", this.jumpSource);
        hashMap.put("orientation", this.orientation);
        hashMap.put("isLandScape", this.isLandScape);
        hashMap.put("useAppNameTitle", Boolean.valueOf(this.useAppNameTitle));
        hashMap.put("containerMode", Integer.valueOf(this.containerMode));
        hashMap.put("postCloseEvent", Boolean.valueOf(this.postCloseEvent));
        hashMap.put("startReqCode", Integer.valueOf(this.startReqCode));
        hashMap.put("isPreviewVersion", Boolean.valueOf(this.isPreviewVersion));
        return hashMap;
    }

    @Override
    public String toString() {
        return "WebParams{recMsg=" + this.recMsg + ", recMsgAttachIndex=" + this.recMsgAttachIndex + ", title='" + this.title + "', showMenu=" + this.showMenu + ", appId='" + this.appId + "', urlParams='" + this.urlParams + "', groupId='" + this.groupId + "', orientation='" + this.orientation + "', postCloseEvent=" + this.postCloseEvent + ", forceX5=" + this.forceX5 + ", startReqCode=" + this.startReqCode + '}';
    }

    /**
     * Page flags taken from the URL and app settings; the constructor sets the defaults navbar
     * "1", sensitive 0, verify interval 0, no web cache and fold type 0.
     */
    public static class TtParams {
        public String navbarFlag;
        public Integer sensitiveFlag;
        public Integer verifyInterval;
        public boolean isWebCache;
        public int foldOpenType;

        public TtParams() {
            this.navbarFlag = "1";
            this.sensitiveFlag = 0;
            this.verifyInterval = 0;
            this.isWebCache = false;
            this.foldOpenType = 0;
        }

        /**
         * A null ttParams is replaced by a new default instance. Nothing is merged when appId is
         * empty or equals "100000", so the flags come back unchanged.
         */
        public static TtParams mergeParams(TtParams ttParams, String appId, PortalModel.Ext ext) {
            if (ttParams == null) {
                ttParams = new TtParams();
            }
            if (!TextUtils.isEmpty(appId) && !"100000".equals(appId)) {
                XTAppChooseDaoHelper xTAppChooseDaoHelper = new XTAppChooseDaoHelper();
                PortalModel app = xTAppChooseDaoHelper.getApp(appId);
                // Extension settings currently stored locally for this app, or null when the app
                // is not stored.
                PortalModel.Ext storedExt = app != null ? app.getExtraParam() : null;
                // 传入的扩展参数与本地不一致时写回本地
                if (ext != null && !ext.equals(storedExt)) {
                    // An app missing from the store is created with only its id, so the given
                    // extension can be saved for it.
                    if (app == null) {
                        app = new PortalModel();
                        app.setAppId(appId);
                    }
                    // Logs the previous raw extension value before it is overwritten.
                    WebLogHelper.logErrorWithSubTag("portalmodel", appId, "getParamsFromDb: oldExtraParam=" + app.extraParam);
                    // Stores both the JSON text and the object form of the new extension on the
                    // model before saving.
                    app.extraParam = GsonUtils.toJson(ext);
                    app.setExt(ext);
                    // The save runs asynchronously, so the database may still hold the old value
                    // when this method returns. storedExt is updated right away.
                    xTAppChooseDaoHelper.saveAppAsync(app);
                    storedExt = ext;
                }
                // A passed-in extension takes precedence; without one, the stored extension is
                // used instead.
                if (ext != null) {
                    WebLogHelper.logErrorWithSubTag("portalmodel", appId, "getParamsFromDb: update newExtraParam=" + ext);
                } else {
                    ext = storedExt;
                }
                // Whenever an extension is known, its values overwrite every flag, including ones
                // fromUri read from the URL. Example: a URL navbar_flag of "0" is replaced by the
                // extension's navbarFlag.
                if (ext != null) {
                    ttParams.isWebCache = "1".equals(ext.iswebcache);
                    ttParams.navbarFlag = ext.navbarFlag;
                    ttParams.foldOpenType = ext.foldOpenType;
                    ttParams.sensitiveFlag = FormatUtils.parseInteger(ext.sensitiveFlag);
                    ttParams.verifyInterval = FormatUtils.parseInteger(ext.verifyInterval);
                }
            }
            return ttParams;
        }

        /**
         * The main URI's query wins over the fragment's query. A name is looked up only where it
         * appears in that URI's name set. If neither set has the name, or a lookup throws, defaultValue is
         * returned.
         */
        public static String getQueryParam(Uri uri, Uri fragmentUri, Set<String> names, Set<String> fragmentNames, String name, String defaultValue) {
            try {
                // uri and fragmentUri are not null-checked here; a throw from either lookup is
                // caught below and returns defaultValue. fromUri only passes non-null
                // fragmentNames together with a non-null fragmentUri.
                if (names != null && names.contains(name)) {
                    return uri.getQueryParameter(name);
                }
                if (fragmentNames != null) {
                    if (fragmentNames.contains(name)) {
                        return fragmentUri.getQueryParameter(name);
                    }
                }
            } catch (Exception unused) {
            }
            return defaultValue;
        }

        public static TtParams fromUri(Uri uri, String appId, PortalModel.Ext ext) {
            Uri fragmentUri;
            Set<String> fragmentNames;
            TtParams ttParams = new TtParams();
            // A null uri returns the defaults without merging app settings, even when appId or ext
            // is given.
            if (uri == null) {
                return ttParams;
            }
            try {
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                String fragment = uri.getFragment();
                // 参数也可能位于 fragment 中
                if (fragment != null) {
                    try {
                        fragmentUri = Uri.parse(fragment);
                    } catch (Exception unused) {
                        fragmentUri = null;
                        fragmentNames = null;
                    }
                    fragmentNames = null;
                    if (fragmentUri != null) {
                        try {
                            // getQueryParameterNames can throw, for example on a non-hierarchical
                            // URI; the fragment is then ignored and only the main query is used.
                            fragmentNames = fragmentUri.getQueryParameterNames();
                        } catch (Exception unused2) {
                        }
                    }
                } else {
                    fragmentNames = null;
                    fragmentUri = null;
                }
                // Integer.valueOf throws on a non-numeric value such as "abc". The outer catch
                // then logs and returns ttParams with only the fields set so far, and mergeParams
                // is skipped.
                ttParams.sensitiveFlag = Integer.valueOf(getQueryParam(uri, fragmentUri, queryParameterNames, fragmentNames, WebParams.SENSITIVE_FLAG, "0"));
                ttParams.verifyInterval = Integer.valueOf(getQueryParam(uri, fragmentUri, queryParameterNames, fragmentNames, WebParams.VERIFY_INTERVAL, "0"));
                ttParams.navbarFlag = getQueryParam(uri, fragmentUri, queryParameterNames, fragmentNames, WebParams.NAVBAR_FLAG, "1");
                ttParams.isWebCache = "1".equals(getQueryParam(uri, fragmentUri, queryParameterNames, fragmentNames, WebParams.IS_WEBCACHE, "0"));
                // -1 marks that the URL did not give foldOpenType, so the merged value is kept
                // below.
                int urlFoldOpenType = Integer.valueOf(getQueryParam(uri, fragmentUri, queryParameterNames, fragmentNames, WebParams.FOLD_OPEN_TYPE, "-1")).intValue();
                // Merging after the URL is read lets app extension values overwrite the URL's
                // flags, except foldOpenType, which is restored next.
                mergeParams(ttParams, appId, ext);
                // A URL foldOpenType beats the app's. Example: URL 2 and extension 1 give 2; no
                // URL value gives the extension's 1, or 0 when there is no extension.
                if (urlFoldOpenType != -1) {
                    ttParams.foldOpenType = urlFoldOpenType;
                }
            } catch (Exception e) {
                WebLogHelper.logErrorWithSubTag("portalmodel", appId, "update: exception=" + e.toString());
            }
            return ttParams;
        }
    }

    /**
     * Wraps a single WebParams; build returns that same instance, not a copy, so setter calls made
     * after build still change the built object.
     */
    public static class Builder {
        private WebParams params;

        public Builder() {
            this.params = new WebParams();
        }

        public Builder(Intent intent) {
            // When the extra is present, the deserialized object is used as is and the single
            // extras read below are ignored.
            if (intent.hasExtra("WebParams")) {
                WebParams webParams = (WebParams) intent.getSerializableExtra("WebParams");
                this.params = webParams;
                // A present but null extra falls back to a fresh instance with default values.
                if (webParams == null) {
                    this.params = new WebParams();
                }
            } else {
                WebParams webParams2 = new WebParams();
                this.params = webParams2;
                // Only this field is normalized through MCloudUtil; the defaults below are
                // showMenu true and postCloseEvent and useAppNameTitle false.
                WebParams.setAppId(webParams2, MCloudUtil.normalizeAppId(intent.getStringExtra("appid")));
                WebParams.setUrlParams(this.params, intent.getStringExtra("webviewUrl"));
                WebParams.setTitle(this.params, intent.getStringExtra("titleName"));
                WebParams.setPostCloseEvent(this.params, intent.getBooleanExtra("postCloseEvent", false));
                WebParams.setShowMenu(this.params, intent.getBooleanExtra("showMenu", true));
                WebParams.setOrientation(this.params, intent.getStringExtra("orientation"));
                WebParams.setUseAppNameTitle(this.params, intent.getBooleanExtra("useAppNameTitle", false));
            }
        }

        public WebParams build() {
            return this.params;
        }

        public Builder setAppId(String str) {
            // Normalizes the id, unlike the public WebParams.setAppId(String), which stores the
            // value as given.
            WebParams.setAppId(this.params, MCloudUtil.normalizeAppId(str));
            return this;
        }

        public Builder setContainerMode(int i) {
            WebParams.setContainerMode(this.params, i);
            return this;
        }

        public Builder setExtraParams(Map<String, String> map) {
            WebParams.setExtraParams(this.params, map);
            return this;
        }

        public Builder setFromScanPage(boolean z) {
            WebParams.setFromScanPage(this.params, z);
            return this;
        }

        public Builder setGroup(Group group) {
            // A null group or an empty groupId leaves any groupId already set unchanged.
            if (!(group == null || TextUtils.isEmpty(group.groupId))) {
                WebParams.setGroupId(this.params, group.groupId);
            }
            return this;
        }

        public Builder setHomeTab(boolean z) {
            WebParams.setHomeTab(this.params, z);
            return this;
        }

        public Builder setJumpToFlutter(boolean z) {
            // Writes the public field directly, since there is no static setter for it.
            this.params.isJumpToFlutter = z;
            return this;
        }

        public Builder setLandScape(boolean z) {
            WebParams.setLandScape(this.params, z);
            return this;
        }

        public Builder setPreviewVersion(boolean z) {
            WebParams.setPreviewVersion(this.params, z);
            return this;
        }

        public Builder setMultipleTask(boolean z) {
            WebParams.setMultipleTask(this.params, z);
            return this;
        }


        public Builder setOrientation(String str) {
            WebParams.setOrientation(this.params, str);
            return this;
        }

        public Builder setPostCloseEvent(boolean z) {
            WebParams.setPostCloseEvent(this.params, z);
            return this;
        }

        public Builder setRecMsg(RecMessageItem recMessageItem) {
            WebParams.setRecMsg(this.params, recMessageItem);
            return this;
        }

        public Builder setRecMsgAttachIndex(int i) {
            WebParams.setRecMsgAttachIndex(this.params, i);
            return this;
        }

        public Builder setFlutterOpen(boolean z) {
            WebParams.setFlutterOpen(this.params, z);
            return this;
        }

        public Builder setFromWorkBench(boolean z) {
            WebParams.setFromWorkBench(this.params, z);
            return this;
        }

        public Builder setFullMode(boolean z) {
            WebParams.setFullMode(this.params, z);
            return this;
        }

        public Builder setJumpSource(String str) {
            WebParams.setJumpSource(this.params, str);
            return this;
        }

        public Builder setShowMenu(boolean z) {
            WebParams.setShowMenu(this.params, z);
            return this;
        }

        public Builder setStartReqCode(int i) {
            WebParams.setStartReqCode(this.params, i);
            return this;
        }

        public Builder setTitle(String str) {
            WebParams.setTitle(this.params, str);
            return this;
        }

        /**
         * urlParams is also the fallback source for multipleTaskKey when no real appId is set.
         */
        public Builder setUrlParams(String str) {
            WebParams.setUrlParams(this.params, str);
            return this;
        }

        public Builder setUseAppNameTitle(boolean z) {
            WebParams.setUseAppNameTitle(this.params, z);
            return this;
        }
    }
}
