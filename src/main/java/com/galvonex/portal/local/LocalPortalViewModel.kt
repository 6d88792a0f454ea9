/*
 * Caches the workbench's common apps and banner as JSON in team preferences and exposes them
 * through thread-aware LiveData. The load methods parse the cached JSON and publish the result
 * only when it holds data. The fetch methods enqueue network requests whose success handlers
 * overwrite the cache, read it back and publish the parsed result. A failed common-apps request
 * publishes an empty list, while the banner request overrides no failure handler. Both cache keys
 * are fixed strings and are not prefixed with a user id, unlike the portal flags.
 */
package com.galvonex.portal.local

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvenix.android.data.prefs.TeamPrefs
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetBannerInfoReq
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetPersonCommonAppReq
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.alnedex.im.router.zoom.module.common.request.DefaultListener
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.newWorkbench.model.WorkbenchBannerBean
import com.galvonex.ui.model.WorkbenchAppModel
import org.json.JSONArray
import org.json.JSONObject

class LocalPortalViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Returns the instance scoped to the fragment, so repeated calls from the same fragment
         * share one model and its LiveData.
         */
        fun obtain(fragment: Fragment): LocalPortalViewModel {
            return ViewModelProviders.of(fragment).get(LocalPortalViewModel::class.java)
        }
    }

    private val commonAppKey = "work_bench_local_common_app"
    private val bannerKey = "work_bench_local_banner"

    /** The portal app's badge and tip text; the workbench clears them when the portal app is opened. */
    var portalAppBadge: String = ""
    var portalAppTip: String = ""

    private val commonAppsLiveData = ThreadMutableLiveData<List<WorkbenchAppModel?>?>()
    private val bannerLiveData = ThreadMutableLiveData<WorkbenchBannerBean?>()

    /**
     * Builds a model that sets only the fixed app id; every other field keeps the
     * WorkbenchAppModel defaults.
     */
    fun newPortalApp(): WorkbenchAppModel {
        return WorkbenchAppModel().apply {
            appId = "101091520"
        }
    }

    fun getCommonAppsLiveData() = commonAppsLiveData

    /**
     * Returns an empty string when nothing is cached, and Gson parses that to null, so
     * getLocalBanner returns null before any banner has been saved.
     */
    fun getBannerJson(): String {
        return TeamPrefs.getPrefsHelper().getStringOrDefault(bannerKey, "")
    }

    fun saveBanner(banner: String) {
        TeamPrefs.getPrefsHelper().putString(bannerKey, banner)
    }

    fun getBannerLiveData() = bannerLiveData

    /**
     * Malformed JSON is swallowed and yields null, which callers cannot tell apart from an empty
     * cache.
     */
    private fun getLocalBanner(): WorkbenchBannerBean? {
        val bannerStr = getBannerJson()
        var banner: WorkbenchBannerBean? = null
        try {
            banner = GsonHelper.getGson()
                .fromJson(
                    bannerStr,
                    object : TypeToken<WorkbenchBannerBean?>() {}.type
                )
        } catch (ignore: JsonSyntaxException) {
        }
        return banner
    }

    /**
     * Defaults to "[]" so that an empty cache parses to an empty list rather than to null.
     */
    fun getCommonAppJson(): String {
        return TeamPrefs.getPrefsHelper().getStringOrDefault(commonAppKey, "[]")
    }

    /**
     * Never actually returns null despite the nullable type: a parse failure, a null result and an
     * empty array all become a new empty ArrayList, though individual elements may still be null.
     */
    private fun getLocalCommonApps(): List<WorkbenchAppModel?>? {
        val jsonStr = getCommonAppJson()
        var apps: List<WorkbenchAppModel?>? = null
        try {
            val type = object : TypeToken<List<WorkbenchAppModel?>?>() {}.type
            apps = GsonHelper.getGson().fromJson(jsonStr, type)
        } catch (ignore: JsonSyntaxException) {
        }
        if (apps == null || apps.isEmpty()) {
            apps = ArrayList()
        }
        return apps
    }

    /**
     * On success the raw response is written to the cache first and then read back through
     * getLocalCommonApps, so observers get exactly the list that a later loadLocalCommonApps would
     * publish.
     */
    fun fetchRemoteCommonApps() {
        val req: GetPersonCommonAppReq =
            GetPersonCommonAppReq(object : DefaultListener<JSONArray>() {
                override fun onSuccess(response: JSONArray?) {
                    YZJLog.debugDefault("getRemoteWorkbenchCommonApp:$response")
                    YZJLog.debugDefault("getRemoteWorkbenchCommonApp diff:" + getCommonAppJson())
                    // A null response is stored as the text "null", which getLocalCommonApps reads
                    // back as an empty list.
                    saveCommonApps(response.toString())
                    commonAppsLiveData.value = getLocalCommonApps()
                }

                override fun fail(s: Any?, exception: NetworkException?) {
                    exception?.let {
                        YZJLog.errorDefault("getRemoteWorkbenchCommonApp error: " + it.errorMessage)
                    }
                    // Observers see an empty list on failure, while the cached JSON is left
                    // untouched for the next local load.
                    commonAppsLiveData.value = ArrayList()
                }

            })
        NetManager.getInstance().enqueue(req)
    }

    fun fetchRemoteBanner() {
        val req: GetBannerInfoReq = GetBannerInfoReq(object : DefaultListener<JSONObject>() {
            override fun onSuccess(response: JSONObject?) {
                //  打印日志
                YZJLog.debugDefault("getRemoteBanner:$response")
                // As with common apps, a null response is saved as "null", which parses back to a
                // null banner that is then published.
                saveBanner(response.toString());
                getBannerLiveData().value = getLocalBanner()
            }
        })
        req.setParams(1)
        NetManager.getInstance().enqueue(req)
    }

    fun saveCommonApps(appList: String) {
        TeamPrefs.getPrefsHelper().putString(commonAppKey, appList)
    }

    /**
     * Publishes only a non-empty cached list; when nothing is cached, the LiveData keeps whatever
     * value it already had.
     */
    fun loadLocalCommonApps() {
        // 设置默认缓存数据
        val apps = getLocalCommonApps()
        if (apps != null && apps.size > 0) {
            commonAppsLiveData.value = apps
        }
    }

    /**
     * Publishes the cached banner only when it parsed and has at least one adResponses entry, so
     * an empty banner never reaches observers.
     */
    fun loadLocalBanner() {
        val banner = getLocalBanner();
        if (banner != null) {
            if (banner.adResponses != null && banner.adResponses.size > 0) {
                bannerLiveData.value = banner
            }
        }
    }
}
