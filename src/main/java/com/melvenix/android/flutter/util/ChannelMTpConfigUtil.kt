/*
 * Collects app, device, user, permission and organisation data from prefs, singletons and managers
 * into plain values and HashMaps. Each map is built anew on every call, so a caller can change a
 * result without touching later ones. Most getters only read global state. The one field kept
 * here, cachedLightAppIds, is returned by getLightAppIds whenever it is non-empty; otherwise the
 * light app list is parsed from prefs. The two device getters share one key layout and differ only
 * in which Activity or Context feeds the phone info.
 */
package com.melvenix.android.flutter.util

import android.app.Activity
import android.text.TextUtils
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.config.RuntimeConfig
import com.melvenix.android.data.permission.AppInfoItem
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.GlobalPrefs
import com.melvenix.android.data.prefs.TeamPrefs
import com.melvenix.android.data.prefs.UserGroupPrefs
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.flutter.channel.handler.biz.PhoneChannelMethod
import com.melvenix.android.flutter.model.MTPDeviceInfoModel
import com.melvenix.android.network.util.NetUtil
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.org.OrgFlagManager
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity
import com.oppo.im.CommUtilsEnv
import com.alnedex.im.func_skin.SkinMMKV
import com.alnedex.im.router.zoom.BizMeetingRouterManager
import com.galvonex.account.util.AccountUtil
import com.galvonex.common.util.AppUtils
import com.galvonex.common.util.GsonTools
import com.galvonex.config.EnvConfig
import com.galvonex.core.YzjFoundationEnv
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.galvonex.language.AppLanguageManager
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.search.SearchConfig
import com.galvonex.upm.UPMDataHelper
import com.galvonex.utils.AppListUtils
import com.galvonex.utils.DeviceIDManager
import com.galvonex.utils.DeviceUtil
import com.galvonex.utils.MMkvUtil
import com.galvonex.web.ui.WebSplitActivity
import java.util.Locale
import kotlin.jvm.JvmStatic

object ChannelMTpConfigUtil {
    private val tag = "ChannelMTpConfigUtil"

    /**
     * Maps the stored server type to an environment code from 0 to 3. For type 0 the code comes
     * from the host, testing for dev, then sit or test, then uat. A host "uat-gw" gives 2, while a
     * host containing both "dev" and "test" gives 0 because dev is checked first. Types 1, 4, 10
     * and 9 give 0, 1, 2 and 3, and any other type gives 3.
     */
    @JvmStatic
    fun getEnvType(host: String): Int {
        return when (AppPrefs.getServerType()) {
            0 -> if (host.contains("dev")) 0 else if (host.contains("sit") || host.contains("test")) 1 else if (host.contains(
                    "uat"
                )
            ) 2 else 3
            1 -> 0
            4 -> 1
            10 -> 2
            9 -> 3
            else -> 3
        }
    }

    /**
     * Delegates to DeviceUtil's font scale level, always passing the application context rather
     * than an Activity.
     */
    @JvmStatic
    fun getScreenDensity(): Float {
        return DeviceUtil.getFontScaleLevel(MelvenixApplication.getContext())
    }

    /**
     * Only a language code of exactly "zh" gives "chinese"; every other code, such as "ja", gives
     * "english".
     */
    @JvmStatic
    fun getLanguageName(): String {
        return if (AppLanguageManager.getEffectiveLanguage().language == "zh") {
            "chinese"
        } else {
            "english"
        }
    }

    /**
     * Returns cachedLightAppIds when it is non-empty. Otherwise it parses the lightAppConfig pref
     * as a JSON list of AppInfoItem and joins their appIds with commas, skipping null items and
     * empty ids, so ids A, empty, B give "A,B". A missing pref, a null parse result or a list with
     * no usable ids all give an empty string.
     */
    private fun getLightAppIds(): String? {
        if (!TextUtils.isEmpty(cachedLightAppIds)) {
            return cachedLightAppIds
        }
        val lightAppConfig: String? = AppPrefs.getInstance().getString("lightAppConfig")
        val apps = if (!TextUtils.isEmpty(lightAppConfig)) {
            GsonTools.jsonToList(lightAppConfig, AppInfoItem::class.java)
        } else {
            null
        }
        val sb = StringBuilder()
        apps?.forEach {
            if (it != null && !TextUtils.isEmpty(it.appId)) {
                sb.append(it.appId)
                sb.append(",")
            }
        }
        // Each id is followed by a comma, so cutting at the last comma drops only the trailing
        // one. With no comma nothing was appended and the result is "".
        if (sb.lastIndexOf(",") != -1) {
            return sb.substring(0, sb.lastIndexOf(","))
        }
        return ""
    }

    @JvmStatic
    fun getSkinTheme(): String {
        // The enum name is lowercased, so any theme named LIGHT in any case gives "light"; every
        // other theme maps to "dark".
        val theme = SkinMMKV.getThemeType().name.lowercase(Locale.getDefault())
        return if ("light" == theme) {
            "light"
        } else {
            "dark"
        }
    }

    fun getVersionInfo(): MutableMap<String, Any> {
        val versionInfo = HashMap<String, Any>()
        versionInfo["hasNewVersion"] = MelvenixConfiguration.hasNewVersion
        return versionInfo
    }

    /**
     * Starts empty; getLightAppIds returns it only when it is non-empty, and getCachedLightAppIds
     * exposes it as it is.
     */
    private var cachedLightAppIds: String? = ""

    fun getCachedLightAppIds() = cachedLightAppIds

    /**
     * Builds feature switches. Org and shimo are always true, app-based flags come from the
     * installed app list, and permission flags come from the UPM permission list. With permissions
     * ["MOBILE_FILE"], file is true and apk, picture, voice and the rest are false.
     */
    fun getFeatureFlags(): MutableMap<String, Any?> {
        val featureFlags = HashMap<String, Any?>()
        featureFlags["org"] = true
        featureFlags["shimo"] = true
        featureFlags["lightAppIds"] = getLightAppIds()
        // True only when both the user group voice setting and the Tencent permission check hold.
        featureFlags["tencentMeeting"] =
            UserGroupPrefs.getInstance().isSingleChatVoiceUseTencent && MMkvUtil.hasTencentPermission()
        if (AccountUtil.isLoggedIn()) {
            val list = AppListUtils.getInstalledAppIds()
            // A logged-in user with a null or empty installed list gets the same fallback as a
            // logged-out user: mail and calendar visibility from SearchConfig, with task and obox
            // false.
            if (list != null && list.size > 0) {
                featureFlags["email"] = list.contains("11009")
                featureFlags["schedule"] = list.contains("100174")
                featureFlags["task"] = list.contains("11010")
                featureFlags["obox"] = list.contains("100235")
            } else {
                featureFlags["email"] = SearchConfig.mailVisible
                featureFlags["schedule"] = SearchConfig.calendarVisible
                featureFlags["task"] = false
                featureFlags["obox"] = false
            }
        } else {
            featureFlags["email"] = SearchConfig.mailVisible
            featureFlags["schedule"] = SearchConfig.calendarVisible
            featureFlags["task"] = false
            featureFlags["obox"] = false
        }
        val userPerms = UPMDataHelper.getInstance().perms
        // When the permission object is null, no permission key is put, so readers find those keys
        // missing rather than false.
        if (userPerms != null) {
            val permissions = userPerms.permissions
            if (permissions != null && permissions.size > 0) {
                featureFlags["apk"] = permissions.contains("MOBILE_APK")
                featureFlags["picture"] = permissions.contains("MOBILE_PICTURE")
                featureFlags["file"] = permissions.contains("MOBILE_FILE")
                featureFlags["remote"] = permissions.contains("MOBILE_REMOTE")
                featureFlags["voice"] = permissions.contains("MOBILE_VOICE")
                featureFlags["video"] = permissions.contains("MOBILE_VIDEO")
                featureFlags["phone"] = permissions.contains("MOBILE_PHONE")
                featureFlags["meeting"] = permissions.contains("MOBILE_MEETING")
                featureFlags["seesitive"] = permissions.contains("MOBILE_SENSITIVE")
                featureFlags["breeno"] = permissions.contains("MOBILE_XIAOBU_MEETING")
                featureFlags["mobileViewPhone"] = permissions.contains("MOBILE_VIEW_PHONE")
            } else {
                // Only this empty-list branch writes circle, so circle is absent whenever
                // permissions exist.
                featureFlags["apk"] = false
                featureFlags["picture"] = false
                featureFlags["file"] = false
                featureFlags["remote"] = false
                featureFlags["voice"] = false
                featureFlags["video"] = false
                featureFlags["phone"] = false
                featureFlags["meeting"] = false
                featureFlags["circle"] = false
                featureFlags["seesitive"] = false
                featureFlags["breeno"] = false
                featureFlags["mobileViewPhone"] = false
            }
        }
        featureFlags["featureOnlinePreview"] = TeamPrefs.isFilePreview()
        featureFlags["featureExt"] = false

        return featureFlags
    }

    /**
     * Prefers the current Activity and falls back to the application context, which the !! then
     * takes to be non-null. Phone info is put first, so the fixed keys written after it replace
     * any same-named keys it returned.
     */
    fun getDeviceInfo(): MutableMap<String, Any?>? {
        val sendInfo = MTPDeviceInfoModel()
        sendInfo.clientId = MelvenixConfiguration.envConfig
        sendInfo.deviceId = DeviceIDManager.getInstance().fetchDeviceId()
        val params: HashMap<String, Any?> = HashMap()
        val activity = if (YzjFoundationEnv.getCurrentActivity() == null) {
            MelvenixApplication.getContext()
        } else {
            YzjFoundationEnv.getCurrentActivity()
        }
        params.putAll(PhoneChannelMethod.collectPhoneInfo(activity!!))
        params["clientId"] = sendInfo.clientId
        params["deviceId"] = sendInfo.deviceId
        params["devType"] = DeviceUtil.getDeviceModelName()
        // A null device id from CommUtilsEnv becomes an empty string rather than a null value.
        params["devID"] = CommUtilsEnv.getDevId() ?: ""
        params["appVersion"] = AppUtils.getAppVersion().toString()
        return params
    }

    // 获取网络请求 头部配置信息
    fun getNetworkConfig(): MutableMap<String, String>? {
        // The local acceptLanguage holds the eid and openToken holds the user id. Both feed only
        // the payload, while the map's acceptLanguage and openToken come from other sources below.
        val acceptLanguage = NetWorkManager.getInstance().getEid()
        val openToken = NetWorkManager.getInstance().getUserId()
        var newAcceptLanguagePayload = ""
        // The payload is set only when both values are non-empty. Eid 102 and user u7 give
        // "e:102;u:u7", and if either is missing the payload stays an empty string.
        if (!TextUtils.isEmpty(acceptLanguage)
            && !TextUtils.isEmpty(openToken)
        ) {
            newAcceptLanguagePayload = java.lang.String.format(
                "e:%s;u:%s",
                acceptLanguage,
                openToken
            )
        }
        val params: HashMap<String, String> = HashMap()
        params["baseUrl"] = UrlUtils.getDefaultServerUrl(null)
        params["openToken"] = NetWorkManager.getInstance().getOpenToken()
        params["acceptLanguage"] = AppLanguageManager.getEffectiveLanguage().language
        params["payload"] = newAcceptLanguagePayload
        params["userAgent"] = NetWorkManager.getInstance().getUserAgent()
        params["networkId"] = RuntimeConfig.getUserDomain()
        params["headerSignature"] = EnvConfig.getHeaderSignature2()
        params["oauthToken"] = UserPrefs.getToken()
        params["oauthTokenSecret"] = UserPrefs.getTokenSecret()
        params["netType"] = NetUtil.getNetworkType(MelvenixApplication.getContext())
        return params
    }

    // 个人信息
    fun getUserInfo(): MutableMap<String, Any?>? {
        // Every value is read from Me.get() again. Name fills both name and nickName, and status
        // comes from the nested me object.
        val params = HashMap<String, Any?>()
        params["companyName"] = Me.get().currentCompanyName
        params["department"] = Me.get().department
        params["email"] = Me.get().email
        params["jobTitle"] = Me.get().jobTitle
        // 工号
        params["jobNo"] = Me.get().jobNo
        // open OrgID
        params["orgId"] = Me.get().orgId
        params["phone"] = Me.get().defaultPhone
        params["photoUrl"] = Me.get().photoUrl
        params["eid"] = Me.get().open_eid
        params["openId"] = Me.get().openId
        params["userId"] = Me.get().userId
        params["name"] = Me.get().name
        params["nickName"] = Me.get().name
        params["status"] = Me.get().me.status
        params["gender"] = Me.get().gender
        params["personId"] = Me.get().id
        params["extId"] = Me.get().getExtId()
        params["personWorkStatus"] = Me.get().workStatusJson
        params["jobLevelName"] = Me.get().jobLevelName
        params["isOPPOInternalOrgan"] = Me.get().isOPPOInternalOrgan
        params["realOrgId"] = Me.get().realOrgId
        params["orgFlagId"] = Me.get().orgFlagId
        params["fullDepartment"] = Me.get().fullDepartment
        params["erpId"] = Me.get().erpId
        params["erpName"] = Me.get().erpName
        params["erpRoleId"] = Me.get().erpRoleId
        params["erpRoleName"] = Me.get().erpRoleName
        params["oId"] = Me.get().oId
        params["rootOrgId"] = Me.get().rootOrgId
        params["orgIdPath"] = Me.get().orgIdPath
        return params
    }

    /**
     * Audio, video and live versions all come from the same meeting helper router service.
     */
    fun getMeetingVersions(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["meetingAudio"] =
            BizMeetingRouterManager.getMeetingHelperRouterService().audioVersion
        params["meetingVideo"] =
            BizMeetingRouterManager.getMeetingHelperRouterService().videoVersion
        params["meetingLive"] = BizMeetingRouterManager.getMeetingHelperRouterService().liveVersion
        return params
    }

    fun getOrgFlags(): MutableMap<String, Any?> {
        val params = HashMap<String, Any?>()
        // meIsInternal is true only when the current orgFlagId is in the set stored under
        // InternalOrgFlagIdListForOPPO.
        params["meIsInternal"] =
            GlobalPrefs.getUserFeature().getStringSet("InternalOrgFlagIdListForOPPO", HashSet())
                .contains(Me.get().orgFlagId)
        val internalOrgIds =
            GlobalPrefs.getUserFeature().getStringSet("InternalOrgFlagIdListForOPPO", HashSet())
        // The set is copied into an ArrayList, and a null or empty set gives an empty list, so
        // both list keys are always present.
        if (internalOrgIds != null && internalOrgIds.size > 0) {
            params["internalOrgIds"] = ArrayList(internalOrgIds)
        } else {
            params["internalOrgIds"] = ArrayList<String>()
        }
        val relevantOrgIds =
            GlobalPrefs.getUserFeature().getStringSet("RelevantOrgFlagIdListForOPPO", HashSet())
        if (relevantOrgIds != null && relevantOrgIds.size > 0) {
            params["meInternalOrgIds"] = ArrayList(relevantOrgIds)
        } else {
            params["meInternalOrgIds"] = ArrayList<String>()
        }
        params["orgFlags"] = OrgFlagManager.getOrgFlags()
        params["orgGroups"] = OrgFlagManager.getOrgGroups()
        // Any exception while reading cooperation info is swallowed and leaves ecosytemJsonList
        // out of the map.
        try {
            params["ecosytemJsonList"] = AppPrefs.getCooperationInfo()
        } catch (ex: Exception) {
        }
        return params
    }

    /**
     * Same key layout as getDeviceInfo, but phone info comes from the given Activity.
     * WebSplitActivity and WebFilePreviewActivity are the exceptions and use the home Activity
     * from FoldUtils instead. Phone info is merged first, so the fixed keys override it.
     */
    fun getDeviceInfoForActivity(activity: Activity): MutableMap<String, Any?>? {
        val sendInfo = MTPDeviceInfoModel()
        sendInfo.clientId = MelvenixConfiguration.envConfig
        sendInfo.deviceId = DeviceIDManager.getInstance().fetchDeviceId()
        val params: HashMap<String, Any?> = HashMap()
        if (activity is WebSplitActivity || activity is WebFilePreviewActivity) {
            val topActivity: Activity = FoldUtils.getHomeActivity()
            params.putAll(PhoneChannelMethod.collectPhoneInfo(topActivity))
        } else {
            params.putAll(PhoneChannelMethod.collectPhoneInfo(activity))
        }
        params["clientId"] = sendInfo.clientId
        params["deviceId"] = sendInfo.deviceId
        params["devType"] = DeviceUtil.getDeviceModelName()
        params["devID"] = CommUtilsEnv.getDevId() ?: ""
        params["appVersion"] = AppUtils.getAppVersion().toString()
        return params
    }
}
