/*
 * Fetches server-side dictionary entries (key/value configuration) after login, stores each
 * recognised key into local preferences or live components, and answers checks against some of the
 * stored values. loadDictionariesForActivity starts two background tasks. One sends a batch
 * request for every entry; the other sends a single request for the "verify_whitelist" entry. Both
 * pass their parsed DictionaryItem lists to applyDictionaryItems, which switches on each key. The
 * static webDictionary holds the parsed whitelist, is shared by applyDictionaryItems and
 * canOpenWebByDataDictionaryWhiteList, and is reloaded from preferences when empty. The
 * multiple-window app ids are written as a JSON array string by the switch and read back by
 * getMultipleWindowAppIds for the fold-screen checks.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserGroupPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.UserPrefsTag;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.melvenix.android.model.DictionaryItem;
import com.melvenix.android.request.BatchGetDictionaryRequest;
import com.melvenix.android.request.GetDictionaryRequest;
import com.melvenix.android.util.ScreenWaterMarkUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.business.MCloudBusiness;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.router.app.AppRouterManager;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.checkin.utils.SignInAppPrefs;
import com.galvonex.common.util.GsonTools;
import com.galvonex.concurrent.RxTask;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.qingjs.QingJsCacheManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members. Its state lives in webDictionary and in the preference stores it
 * writes, so every caller in the process sees the same values.
 */
public class DataDictionaryUtil {
    private static final String TAG = "DataDictionaryUtil";

    /**
     * Parsed form of the "verify_whitelist" value, with optional "domainName" and "appId" arrays.
     * It stays null until applyDictionaryItems parses that key or the whitelist check reloads it
     * from UserPrefs. A null or empty object makes the whitelist check allow everything.
     */
    private static JSONObject webDictionary;

    /**
     * Does nothing when no user is logged in or the activity is null. The two requests run as
     * separate tasks with no ordering between them, so either may finish first. Both write through
     * applyDictionaryItems, and a later write of the same key replaces an earlier one.
     */
    public static void loadDictionariesForActivity(Activity activity) {
        if (!AccountUtil.isLoggedIn()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // When the activity implements ICompositeDisposable, the tasks are bound to it so they can
        // be disposed together with the activity. Otherwise null is passed, and the tasks are not
        // tied to any lifecycle.
        ICompositeDisposable disposable = null;
        if (activity instanceof ICompositeDisposable) {
            disposable = (ICompositeDisposable) activity;
        }
        RxTask.ofDefault().fromAction(DataDictionaryUtil::loadBatchDictionary).bindCompositeDisposable(disposable).subscribe();
        RxTask.ofDefault().fromAction(DataDictionaryUtil::loadVerifyWhitelist).bindCompositeDisposable(disposable).subscribe();
    }

    /**
     * Matches only patterns that start with "*." followed by at least one more character.
     * "*.example.com" matches, while "*." and "example.com" do not. The pattern is compiled
     * through PatternUtils on every call.
     */
    private static boolean isWildcardDomain(String domain) {
        return PatternUtils.compile("^\\*\\..+$").matcher(domain).matches();
    }

    /**
     * Reads the JSON array string stored by the "multiple_window_list" case. Blank entries are
     * dropped, so '["a1","","b2"]' yields [a1, b2]. A missing or empty preference yields an empty
     * list. Malformed JSON is logged and also yields an empty list, because the array constructor
     * throws before anything is added.
     */
    private static List<String> getMultipleWindowAppIds() {
        List<String> appIds = new ArrayList<>();
        try {
            String multipleWindowAppIds = UserPrefs.getMultipleWindowList();
            if (!TextUtils.isEmpty(multipleWindowAppIds)) {
                JSONArray jsonArray = new JSONArray(multipleWindowAppIds);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String appId = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(appId)) {
                        appIds.add(appId);
                    }
                }
            }
        } catch (Throwable e) {
            YZJLog.error(TAG, "getMultipleWindowAppIds error: " + e.getMessage());
        }
        return appIds;
    }

    /**
     * Same parsing as getMultipleWindowAppIds, applied to the scan manual reason tags in
     * UserPrefs. Empty entries are skipped. Any parse failure is logged and returns whatever was
     * collected, which is an empty list when the string itself is not a JSON array.
     */
    public static List<String> getScanManualReasonKeys() {
        List<String> reasonKeys = new ArrayList<>();
        try {
            String scanManualReasonKeys = UserPrefs.getScanManualReasonTags();
            if (!TextUtils.isEmpty(scanManualReasonKeys)) {
                JSONArray jsonArray = new JSONArray(scanManualReasonKeys);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String reasonKey = jsonArray.optString(i);
                    if (!TextUtils.isEmpty(reasonKey)) {
                        reasonKeys.add(reasonKey);
                    }
                }
            }
        } catch (Throwable e) {
            YZJLog.error(TAG, "getScanManualReasonKeys error: " + e.getMessage());
        }
        return reasonKeys;
    }

    public static boolean isMultipleWindowAppId(String appId) {
        // The literal string "null" is rejected along with empty input, so an id that was
        // stringified from a null reference never matches.
        if (TextUtils.isEmpty(appId) || "null".equals(appId)) {
            return false;
        }
        // The global multiple-window switch is checked before the stored list is parsed. When the
        // switch is off, no id counts as a multiple-window app, whatever the dictionary holds.
        if (!MMkvUtil.isMultipleWindowEnabled()) {
            return false;
        }

        List<String> appIds = getMultipleWindowAppIds();
        // Only the incoming id is trimmed; the stored ids are compared exactly as parsed. " a1 "
        // matches a stored "a1", but a stored " a1" is never matched.
        return appIds.contains(appId.trim());
    }

    /**
     * 判断字典项功能开关是否开启
     *
     * @return true：开启功能，false：关闭功能
     */
    public static boolean isDictionaryFeatureEnabled() {
        return UserPrefs.isDictionaryFeatureEnabled();
    }

    /**
     * 检查URL是否在白名单中
     * 支持域名和应用ID的白名单验证
     *
     * @param appId     应用ID
     * @param domainUrl 需要验证的域名或URL
     * @return true：允许访问，false：禁止访问
     */
    public static boolean canOpenWebByDataDictionaryWhiteList(String appId, String domainUrl) {
        // Allow is the default. It is returned unchanged when no whitelist can be loaded either
        // from memory or from preferences.
        boolean canOpen = true;
        if (webDictionary == null || webDictionary.length() == 0) {
            YZJLog.error(TAG, ": webDictionary is empty, canOpenWebByDataDictionaryWhiteList = true");
            // Lazy reload from the persisted raw value, for the case where the in-memory copy was
            // never set in this process. A parse failure is only logged and leaves webDictionary
            // as it was.
            try {
                webDictionary = new JSONObject(UserPrefs.getTagValue(UserPrefsTag.KEY_VERIFY_WHITELIST));
            } catch (Exception e) {
                YZJLog.errorException(e);
            }
            // Even after the reload attempt, an absent or empty whitelist means no restriction,
            // and the method returns true without looking at the URL or app id.
            if (webDictionary == null || webDictionary.length() == 0) {
                return canOpen;
            }
        }

        // 只有匹配的域名或应用ID才允许打开
        canOpen = false;
        // From here access is denied unless a domain or app id matches. An exception thrown
        // partway through is logged, and canOpen keeps whatever value it had reached.
        try {
            // Only the host part is compared, so scheme, port and path are ignored. A string
            // without an authority, such as "foo/bar", has no host and falls into the else branch
            // below.
            String urlHost = Uri.parse(domainUrl).getHost();
            if (!TextUtils.isEmpty(urlHost)) {
                JSONArray domainRoot = webDictionary.optJSONArray("domainName");
                if (domainRoot != null) {
                    for (int i = 0; i < domainRoot.length(); i++) {
                        String allowedPattern = domainRoot.getString(i);

                        boolean isMatch;
                        // For a wildcard, the leading "*" is removed and the rest, dot included,
                        // must end the host. "*.example.com" gives ".example.com", which matches
                        // "a.example.com" but not "example.com" or "badexample.com". Other
                        // patterns must equal the host exactly, case included.
                        if (isWildcardDomain(allowedPattern)) {
                            String suffix = allowedPattern.substring(1);
                            isMatch = urlHost.endsWith(suffix);
                        } else {
                            isMatch = urlHost.equals(allowedPattern);
                        }

                        if (isMatch) {
                            canOpen = true;
                            break;
                        }
                    }
                }
            } else {
                // With no host the domain list cannot match, so only the app id list below can
                // still allow the URL.
                YZJLog.error(TAG,
                        "canOpenWebByDataDictionaryWhiteList: urlHost empty, skip domain check, domainUrl=" + domainUrl);
                canOpen = false;
            }

            // The app id list is checked even when the domain check failed or was skipped. A
            // listed app id allows the URL whatever its host, and a domain match is never revoked
            // here because this loop only sets true.
            JSONArray appIdRoot = webDictionary.optJSONArray("appId");
            if (appIdRoot != null) {
                for (int i = 0; i < appIdRoot.length(); i++) {
                    String allowedAppId = appIdRoot.getString(i);
                    // allowedAppId.equals is used, so a null appId argument simply never matches
                    // instead of throwing.
                    if (allowedAppId.equals(appId)) {
                        canOpen = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.errorException(e);
        }

        return canOpen;
    }

    /**
     * Runs synchronously inside the RxTask action. Exceptions from the network call or from the
     * casts propagate out of the action instead of being caught here.
     */
    private static void loadBatchDictionary() throws Exception {
        BatchGetDictionaryRequest getBatchDictionaryRequest = new BatchGetDictionaryRequest(null);
        Response batchDictionaryResponse = NetManager.getInstance().executeSync(getBatchDictionaryRequest);
        // Success requires the result's "code" to read as the string "0". optString converts a
        // numeric 0 to "0", so both forms pass. Any other code, or a null response or result,
        // skips both the apply step and the config refresh.
        if (null != batchDictionaryResponse && batchDictionaryResponse.getResult() != null && "0".equals(((JSONObject) batchDictionaryResponse.getResult()).optString("code"))) {
            String dataStr = ((JSONObject) batchDictionaryResponse.getResult()).optString("data");

            if (!TextUtils.isEmpty(dataStr)) {
                // The "data" field is expected to be a JSON array of dictionary items. All items
                // are applied in one pass, so when keys repeat, the later item in the array wins.
                List<DictionaryItem> items = GsonTools.fromJsonList(dataStr, DictionaryItem.class);
                YZJLog.error(TAG, "dictionaryItems = " + items);
                applyDictionaryItems(items);
            }
            // Runs after the items are stored and whenever the code is "0", even when data was
            // empty. Values written by applyDictionaryItems above are therefore already in
            // preferences at this point.
            FlutterSwitchConfig.INSTANCE.initFlutterWebConfig();
        }
    }

    /**
     * Fetches only the "verify_whitelist" entry. This populates the whitelist without depending on
     * whether the batch response includes it.
     */
    private static void loadVerifyWhitelist() throws Exception {
        GetDictionaryRequest request = new GetDictionaryRequest(null);
        request.setParams("verify_whitelist");
        Response response = NetManager.getInstance().executeSync(request);

        if (null != response && response.getResult() != null && "0".equals(((JSONObject) response.getResult()).optString("code"))) {
            String data = ((JSONObject) response.getResult()).optString("data");
            YZJLog.error(TAG, "verify_whitelist response data:" + data);
            if (!TextUtils.isEmpty(data)) {
                // The single-key response carries one object rather than an array. It is wrapped
                // in a one-element list so it goes through the same switch in applyDictionaryItems
                // as the batch items.
                DictionaryItem item = GsonUtils.fromJson(data, DictionaryItem.class);

                List<DictionaryItem> items = new ArrayList<>();
                items.add(item);
                applyDictionaryItems(items);
            }
        }
    }

    /**
     * Public, so callers holding dictionary items from another source can feed them through the
     * same handlers. Null or empty input does nothing.
     */
    public static void applyDictionaryItems(List<DictionaryItem> items) {
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                DictionaryItem item = items.get(i);
                // Each recognised key has its own try block, so a malformed value is logged and
                // the rest of the list is still applied. Keys not listed here fall to default and
                // are ignored.
                switch (item.getDictionaryKey()) {
                    case "internal_domain_list":
                        try {
                            // The same raw value is both persisted and pushed into UrlUtils, so
                            // the in-memory domain list matches what is stored for the next
                            // launch.
                            String value = item.getDictionaryValue();
                            UserPrefs.setInternalDomainList(value);
                            UrlUtils.setInternalDomains(value);
                            YZJLog.error(TAG, "internal_domain_list: " + value);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, "internal_domain_list error: " + e.getMessage());
                        }
                        break;
                    case "verify_whitelist":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // The raw value is persisted before parsing. If parsing then throws,
                            // preferences hold the new string while webDictionary keeps its
                            // previous object until the lazy reload in the whitelist check runs
                            // with an empty cache.
                            UserPrefs.setTagString(UserPrefsTag.KEY_VERIFY_WHITELIST, dictionaryValue);
                            webDictionary = new JSONObject(dictionaryValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "pc_support_gardavex":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "pc支持的cloudhub协议：" + dictionaryValue);
                            UserPrefs.setPcSupportGardavex(dictionaryValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "call_kit_config_enable_new":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // A missing "enable" field counts as enabled, so "{}" stores true.
                            // Only an explicit false turns it off.
                            boolean enable = jsonObject.optBoolean("enable", true);
                            YZJLog.error(TAG, "call_kit_config_enable enable:" + enable);
                            MMkvUtil.saveCallKitServerConfigEnable(MelvenixApplication.getContext(), enable);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "form_max_num":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // A missing "maxLength" falls back to 150, so "{}" stores 150 rather
                            // than leaving the previous value.
                            int maxLength = jsonObject.optInt("maxLength", 150);
                            UserPrefs.setFormMaxNum(maxLength);
                            YZJLog.error(TAG, "form_max_num maxLength=" + maxLength);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, "form_max_num parse error: " + e.getMessage());
                        }
                        break;
                    case "app_scan_strong_reminder_second_cooldown":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // A missing "cooldownMs" falls back to 1000, so "{}" stores 1000.
                            int cooldownMs = jsonObject.optInt("cooldownMs", 1000);
                            UserPrefs.setScanStrongReminderSecondCooldown(cooldownMs);
                            YZJLog.error(TAG, "scan strong reminder second cooldownMs=" + cooldownMs);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "geofence_type_support":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            UserPrefs.setGeofenceSupportType(dictionaryValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "web_course_audio_keep_alive":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "web_course_audio_keep_alive: " + dictionaryValue);
                            UserPrefs.setWebCourseAudioKeepAlive(dictionaryValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "mobile_gateway_httpdns_version_control":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "VERSION 移动网关域名ip = " + dictionaryValue);
                            // The same string is parsed anew for each field. Missing string fields
                            // are stored as "" by optString, and missing numbers as 0 by optInt,
                            // so every absent field overwrites its previous value.
                            UserPrefs.setHttpDnsVersionControlAppId(new JSONObject(dictionaryValue).optString("appid"));
                            UserPrefs.setHttpDnsVersionControlJobNo(new JSONObject(dictionaryValue).optString("jobNo"));
                            UserPrefs.setHttpDnsVersionControlTtVersion(new JSONObject(dictionaryValue).optInt("tt_version"));
                            UserPrefs.setHttpDnsVersionControlOrtVersion(new JSONObject(dictionaryValue).optInt("ort_version"));
                            UserPrefs.setHttpDnsVersionControlDomain(new JSONObject(dictionaryValue).optString("domain"));
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "mobile_gateway_httpdns":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "移动网关域名ip = " + dictionaryValue);
                            // Only the "appid" field is read for this key. It goes into the same
                            // preference as the version-control key above, so whichever of the two
                            // items comes later in the list decides the stored value.
                            UserPrefs.setHttpDnsVersionControlAppId(new JSONObject(item.getDictionaryValue()).optString("appid"));
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "static_resource_domain_config":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            UserPrefs.setStaticResourceDomainConfig(dictionaryValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "android_pull_msg_control":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "消息拉取控制 = " + dictionaryValue);
                            UserPrefs.setPullMsgControl(dictionaryValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "android_control_switch":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "消息拉取控制 = " + dictionaryValue);
                            JSONObject data = new JSONObject(dictionaryValue);
                            // "codeSwitch" is written only when present, so an object without it
                            // leaves the previously stored switch untouched. getString also turns
                            // a non-string value into its text.
                            if (data.has("codeSwitch")) {
                                String codeSwitch = data.getString("codeSwitch");
                                UserPrefs.setCodeSwitch(codeSwitch);
                            }
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "search_merge_contacts_s72":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // Only the exact string "false" disables this. A null value, "",
                            // "FALSE" or any other text all store true.
                            UserPrefs.setSearchMergeContacts(!"false".equals(dictionaryValue));
                        } catch (Exception e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "image_send_count_limit":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // The default is the currently stored limit, so when "singleSendCount"
                            // is absent the stored value is written back unchanged.
                            int singleSendCount = jsonObject.optInt("singleSendCount", AppPrefs.getSendPictureCountLimit());
                            YZJLog.error(TAG, "image_send_count_limit singleSendCount:" + singleSendCount);
                            AppPrefs.setSendPictureCountLimit(singleSendCount);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "use_yxt_audio_record_plugin":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            UserPrefs.setUseYxtAudioRecordPlugin(dictionaryValue);
                        } catch (Exception e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "bar_code_ocr":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // If "whiteAppCodeList" is a JSON array, optString stores its JSON
                            // text. A missing list becomes "", and a missing timeout falls back to
                            // 5000.
                            String whiteAppCodeList = jsonObject.optString("whiteAppCodeList");
                            int timeout = jsonObject.optInt("timeout", 5000);
                            UserPrefs.setOcrWhiteListAndTimeout(whiteAppCodeList, timeout);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "edit_message_state":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // The flag sits inside the value object under the same name as the
                            // dictionary key. A missing flag stores false.
                            boolean editMessageState = new JSONObject(dictionaryValue).optBoolean("edit_message_state", false);
                            YZJLog.debugDefault("getEditMessageStateByDictionaryRequest editMessageState:" + editMessageState);
                            UserPrefs.setEditMessage(editMessageState);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "android_im_service_fail_retry":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            boolean androidImServiceFailRetry = new JSONObject(dictionaryValue).optBoolean("android_im_service_fail_retry", false);
                            YZJLog.debugDefault("android_im_service_fail_retry：" + androidImServiceFailRetry);
                            UserPrefs.setImServiceFailRetry(androidImServiceFailRetry);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "and_net_check":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // The value is split on runs of whitespace, commas, semicolons,
                            // brackets and double quotes. For example, '["1001", "1002"]' becomes
                            // ["", "1001", "1002"], and jobNo "1002" gives true. The empty-jobNo
                            // check is needed because the leading "" token would otherwise match
                            // an empty job number.
                            boolean isAndNetCheck = dictionaryValue != null && !TextUtils.isEmpty(Me.get().jobNo) && Arrays.asList(dictionaryValue.split("[\\s,;\\[\\]\"]+")).contains(Me.get().jobNo);
                            UserPrefs.setTagBoolean(UserPrefsTag.KEY_AND_NET_CHECK, isAndNetCheck);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "enable_workbench_flutter":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // Only an explicit true enables this. A missing field or "{}" stores
                            // false.
                            boolean enabled = jsonObject.optBoolean("enabled", false);
                            UserPrefs.setKeyEnableWorkbenchFlutter(enabled);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "markdown_support_pin_and_top":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // A missing "enable" counts as enabled, matching the other
                            // true-by-default switches in this method.
                            boolean enable = new JSONObject(dictionaryValue).optBoolean("enable", true);
                            YZJLog.error(TAG, "markdownSupportPinAndTopValue: " + enable);
                            AppPrefs.setMarkdownSupportPinAndTop(enable);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "enable_assistant_search":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            boolean enable = jsonObject.optBoolean("enable", true);
                            YZJLog.error(TAG, "enable_assistant_search: " + enable);
                            UserPrefs.setEnableAssistantSearch(enable);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "preview_file_add_floating":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // A missing "isAdd" stores false.
                            boolean isAdd = jsonObject.optBoolean("isAdd", false);
                            UserPrefs.setPreviewFileAddFloating(isAdd);
                        } catch (Exception e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "app_system_location":
                        // 解析 JSON 数据
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // Missing fields fall back to false, false, 30000, 2000 and 5000. All
                            // five are stored together, so a partial object resets any omitted
                            // field to its default.
                            Boolean sysLocEnable = jsonObject.optBoolean("sysLocEnable", false);
                            Boolean amapEnable = jsonObject.optBoolean("amapEnable", false);
                            int gpsCacheDuration = jsonObject.optInt("gpsCacheDuration", 30000);
                            int netLateDuration = jsonObject.optInt("netLateDuration", 2000);
                            int timeoutDuration = jsonObject.optInt("timeoutDuration", 5000);
                            UserPrefs.setLocationConfig(sysLocEnable, amapEnable, gpsCacheDuration, netLateDuration, timeoutDuration);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "mobile_edit_tabbar":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "mobile_edit_tabbar dictionary value: " + dictionaryValue);
                            // Starts false, so an empty value, an array without "App_ORT", or a
                            // value that is not a JSON array all store false. The previous setting
                            // is not kept in those cases.
                            boolean enable = false;
                            // 检查字典值中是否包含 App_ORT
                            if (!TextUtils.isEmpty(dictionaryValue)) {
                                try {
                                    // 尝试将字典值解析为 JSON 数组
                                    JSONArray appCodeArray = new JSONArray(dictionaryValue);
                                    // 检查数组中是否包含 App_ORT
                                    for (int j = 0; j < appCodeArray.length(); j++) {
                                        String code = appCodeArray.getString(j);
                                        if ("App_ORT".equals(code)) {
                                            enable = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    YZJLog.error(TAG, "mobile_edit_tabbar:error = " + e.getMessage());
                                }
                            }
                            YZJLog.error(TAG, "mobile_edit_tabbar enable: " + enable + ", appCode: " + "App_ORT");
                            UserPrefs.setMobileEditTabbar(enable);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, "mobile_edit_tabbar parse error: " + e.getMessage());
                        }
                        break;
                    case "use_flutter_web":
                        try {
                            // The raw value is stored without parsing. initFlutterWebConfig in
                            // loadBatchDictionary runs after this case in the same pass.
                            UserPrefs.setUseFlutterWeb(item.getDictionaryValue());
                        } catch (Exception e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "GATEWAY_TOKEN_DOMAIN_WHITELIST":
                        try {
                            // Stored raw. Any parsing of the domain whitelist happens wherever the
                            // preference is read.
                            UserPrefs.setGatewayTokenDomainWhitelist(item.getDictionaryValue());
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "app_upgrade_download_fallback":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // Only an explicit true enables this. "{}" stores false.
                            boolean enable = jsonObject.optBoolean("enable", false);
                            UserPrefs.setAppUpgradeDownloadFallback(enable);
                            YZJLog.error(TAG, "app_upgrade_download_fallback enable=" + enable);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, "app_upgrade_download_fallback parse error: " + e.getMessage());
                        }
                        break;
                    case "webview_oppo_kernel_whitelist":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // Missing string lists are stored as "". A missing version number
                            // keeps the currently stored minimum, because that value is the optInt
                            // default.
                            UserPrefs.setOppoKernelWhitelistAndMinChrome(
                                    jsonObject.optString("jobNos", ""),
                                    jsonObject.optString("appIds", ""),
                                    jsonObject.optString("models", ""),
                                    jsonObject.optInt("minChromeForSystemKernel", UserPrefs.getOppoKernelMinChromeForSystem()));
                        } catch (Exception e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "multiple_window_list":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            JSONArray appIdsArray = jsonObject.optJSONArray("appIds");
                            // The "appIds" array is re-serialised as a JSON array string, and a
                            // missing array becomes "[]". This is the format
                            // getMultipleWindowAppIds parses back, so both sides must stay in
                            // step.
                            String multipleWindowListValue = appIdsArray != null ? appIdsArray.toString() : "[]";
                            UserPrefs.setMultipleWindowList(multipleWindowListValue);
                            YZJLog.error(TAG, "multipleWindowList value" + appIdsArray);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, "multipleWindowList parse error: " + e.getMessage());
                        }
                        break;
                    case "app_scan_result_discard_keywords":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            JSONArray keywordsArray = jsonObject.optJSONArray("keywords");
                            // The "keywords" array is stored as its JSON text, and a missing array
                            // becomes "[]", so the stored value is always a parseable array
                            // string.
                            String scanResultDiscardKeywordsValue = keywordsArray != null ? keywordsArray.toString() : "[]";
                            UserPrefs.setScanResultDiscardKeywords(scanResultDiscardKeywordsValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "tag_content_list":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            JSONArray tagContentListArray = jsonObject.optJSONArray("tagContentList");
                            // The "tagContentList" array is stored as JSON text, and "[]" is
                            // stored when the field is missing.
                            String tagContentListValue = tagContentListArray != null ? tagContentListArray.toString() : "[]";
                            UserPrefs.setTagContentList(tagContentListValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, "tag_content_list parse error: " + e.getMessage());
                        }
                        break;
                    case "screencap_report":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // A missing "newAndroid" counts as true.
                            boolean isNewAndroid = jsonObject.optBoolean("newAndroid", true);
                            UserPrefs.setScreencapReport(isNewAndroid);
                        } catch (Exception e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "screenshot_report":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // Same shape and default as the capture-report key above, but written
                            // to the screenshot preference.
                            boolean isNewAndroid = jsonObject.optBoolean("newAndroid", true);
                            UserPrefs.setScreenshotReport(isNewAndroid);
                        } catch (Exception e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "water_mark_generator_alpha":
                        // 解析 JSON 数据
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);

                            JSONObject androidJsonObject = jsonObject.optJSONObject("android");
                            // Nothing is stored unless an "android" object is present. Inside it,
                            // a missing "light" falls back to 4 and a missing "dark" to 0.
                            if (androidJsonObject != null) {
                                int light = androidJsonObject.optInt("light", 4);
                                int dark = androidJsonObject.optInt("dark", 0);
                                UserPrefs.setWaterMarkAlpha(light, dark);
                                // 通知水印透明度更改
                                ScreenWaterMarkUtil.applyAlpha();
                            }
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "app_params_xt":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            YZJLog.error(TAG, "app params xt dictionaryDataObject:" + jsonObject);
                            // The whole object is stored as JSON text, handed to the integration
                            // info and saved as app params. The last update time is then reset to
                            // 0.
                            TeamPrefs.putString("colleague_data_json", jsonObject.toString());
                            MCloudBusiness.saveIntegrationInfo(jsonObject);
                            TeamPrefs.setAppParams(jsonObject);
                            TeamPrefs.setLastUpdateTime(0L);
                            // A missing "waterMark" field stores "1".
                            String waterMarkStatus = jsonObject.optString("waterMark", "1");
                            UserPrefs.setWaterMarkStatus(waterMarkStatus);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "open_in_other_app":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // Enabled only when the "App_ORT" field is the number 1. A missing
                            // field reads as 0 and stores false.
                            boolean isOpen = new JSONObject(dictionaryValue).optInt("App_ORT") == 1;
                            UserPrefs.setOpenInOtherApp(isOpen);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "app_oppo_pre_version":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // optBoolean without a default gives false when "auto_update" is
                            // missing.
                            boolean isAutoUpdate = new JSONObject(dictionaryValue)
                                    .optBoolean("auto_update");
                            UserPrefs.setOppoPreVersionAutoUpdate(isAutoUpdate);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "support_markdown_editor":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "supportMarkdownEditor dictionary value: " + dictionaryValue);
                            // Uses the same array-membership check as "mobile_edit_tabbar". Here
                            // the result goes to AppPrefs, and an empty or malformed value also
                            // stores false.
                            boolean enable = false;
                            // 检查字典值中是否包含 App_ORT
                            if (!TextUtils.isEmpty(dictionaryValue)) {
                                try {
                                    // 尝试将字典值解析为 JSON 数组
                                    JSONArray appCodeArray = new JSONArray(dictionaryValue);
                                    // 检查数组中是否包含 App_ORT
                                    for (int j = 0; j < appCodeArray.length(); j++) {
                                        String code = appCodeArray.getString(j);
                                        if ("App_ORT".equals(code)) {
                                            enable = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    YZJLog.error(TAG, "supportMarkdownEditor:error = " + e.getMessage());
                                }
                            }
                            YZJLog.error(TAG, "supportMarkdownEditor shouldInit: " + enable + ", appCode: " + "App_ORT");
                            AppPrefs.setSupportMarkdownEditor(enable);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, "supportMarkdownEditor parse error: " + e.getMessage());
                        }
                        break;
                    case "webview_lightapp_is_feedback_enabled":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject data = new JSONObject(dictionaryValue);
                            // Enabled only when "App_ORT" is 1. A missing field stores false.
                            boolean isEnabled = data.optInt("App_ORT") == 1;
                            UserPrefs.setFeedbackEnable(isEnabled);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "webview_lightapp_is_evaluation_enabled":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject data = new JSONObject(dictionaryValue);
                            // Same rule as the feedback key above, written to the evaluation
                            // preference.
                            boolean isEnabled = data.optInt("App_ORT") == 1;
                            UserPrefs.setEvaluationEnable(isEnabled);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "qing_js_intercept_enable":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            boolean enable = jsonObject.optBoolean("enable", true);
                            YZJLog.error(TAG, "qing_js_intercept_enable: " + enable);
                            // Applied directly to the running cache manager instead of a
                            // preference here. A missing "enable" counts as true.
                            QingJsCacheManager.Companion.get().setInterceptEnabled(enable);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "forward_video_and_gif_msg_enable":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // optBoolean without a default stores false when the inner field is
                            // missing.
                            UserPrefs.setForwardVideoAndGifMsgEnable(jsonObject.optBoolean("forward_video_and_gif_msg_enable"));
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "app_scan_sdk":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "扫码sdk = " + dictionaryValue);
                            // Stored raw, with no parsing in this method.
                            UserPrefs.setAppScanSdk(dictionaryValue);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "ai_assistant_msg_forward_config":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // A missing "enable" counts as true.
                            boolean enable = jsonObject.optBoolean("enable", true);
                            YZJLog.error(TAG, "assistantForwardConfigValue: " + enable);
                            UserPrefs.setAiAssistantMsgForwardConfig(enable);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "signin_positioning_deviation_value":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            JSONObject jsonObject = new JSONObject(dictionaryValue);
                            // A missing "deviationValue" is stored as 0 through optInt,
                            // overwriting any earlier value.
                            SignInAppPrefs.Companion.getInstance().putInt("signin_positioning_deviation_value", jsonObject.optInt("deviationValue"));
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "support_bugly_pro_report":
                        // 解析 JSON 数据，检查字典值中是否包含 App_ORT
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "initBugly dictionary value: " + dictionaryValue);
                            // Uses the same "App_ORT" array-membership check as the editor and
                            // tabbar keys. Anything that is not a JSON array containing that code
                            // stores false.
                            boolean shouldInit = false;
                            // 检查字典值中是否包含 App_ORT
                            if (!TextUtils.isEmpty(dictionaryValue)) {
                                try {
                                    // 尝试将字典值解析为 JSON 数组
                                    JSONArray appCodeArray = new JSONArray(dictionaryValue);
                                    // 检查数组中是否包含 App_ORT
                                    for (int j = 0; j < appCodeArray.length(); j++) {
                                        String appCode = appCodeArray.getString(j);
                                        if ("App_ORT".equals(appCode)) {
                                            shouldInit = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    YZJLog.errorDefault("KEY_INIT_BUGLY_PRO:error");
                                }
                            }
                            YZJLog.error(TAG, "initBugly shouldInit: " + shouldInit + ", appCode: " + "App_ORT");
                            // 存储初始化 Bugly 的决策
                            UserPrefs.setInitBuglyPro(shouldInit);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, "initBugly parse error: " + e.getMessage());
                        }
                        break;
                    case "web_white_check_delay_time":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // The value is parsed twice, once for each field. Missing fields are
                            // stored as 0.
                            int delayTime = new JSONObject(dictionaryValue).optInt("delayTime");
                            int loadTime = new JSONObject(dictionaryValue).optInt("loadTime");
                            YZJLog.error(TAG, "delayTime：" + delayTime + ",loadTime:" + loadTime);
                            UserPrefs.setDelayTime(delayTime);
                            UserPrefs.setLoadTime(loadTime);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "single_chat_voice_use_tencent":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            YZJLog.error(TAG, "会议流程： 后台配置 = " + dictionaryValue);
                            boolean useTencent = new JSONObject(dictionaryValue)
                                    .optBoolean("single_chat_voice_use_tencent", false);
                            // The preference is written, and the shared data refreshed, only when
                            // the value actually changes. Repeated deliveries of the same setting
                            // therefore trigger no refresh.
                            if (UserGroupPrefs.getInstance().isSingleChatVoiceUseTencent() != useTencent) {
                                UserGroupPrefs.getInstance().setSingleChatVoiceUseTencent(useTencent);
                                AppRouterManager.FlutterData.getAppFlutterDataService().refreshFlutterData();
                            }
                        } catch (Exception e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    case "search_recently_open_upload":
                        try {
                            String dictionaryValue = item.getDictionaryValue();
                            // A missing inner flag stores false.
                            boolean recentlyOpenUpload = new JSONObject(dictionaryValue)
                                    .optBoolean("search_recently_open_upload", false);
                            YZJLog.debugDefault("getCollectionDataState：" + recentlyOpenUpload);
                            UserPrefs.setSearchRecentlyOpenUpload(recentlyOpenUpload);
                        } catch (Throwable e) {
                            YZJLog.error(TAG, e.getMessage());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 检查应用是否可以在折叠屏模式下打开
     * 需要同时满足：
     * 1. 字典项功能开关开启（MMkvUtil.isMultipleWindowEnabled()）
     * 2. 字典值中包含该应用ID
     *
     * @param appId 应用ID
     * @return true：可以打开，false：不可以打开
     */
    public static boolean canOpenAppInFoldScreen(Context mContext, String appId, int position) {
        if (!isMultipleWindowAppId(appId)) {
            return false;
        } else {
            // A null context or a phone that is not foldable allows opening, since only listed
            // apps reach this point.
            if (mContext != null && FoldUIConfigUtils.isFoldPhone(mContext)) {
                // A folded device, known only when the context is an Activity, allows opening
                // whatever the position. Otherwise only position 1 is allowed; for example,
                // position 0 on an unfolded screen returns false.
                if (mContext instanceof Activity && FoldUIConfigUtils.isFolded((Activity) mContext)){
                    return true;
                }
                return position == 1 ? true : false;
            } else {
                return true;
            }
        }
    }

}
