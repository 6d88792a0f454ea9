/*
 * Opens agents and apps from the all-list pages and starts the store search pages. Both open
 * methods go through one click debouncer, log the open, record a "workbenchappClick" analytics
 * event and then jump. openAgent needs a non-empty mobile URL and tags it with isFromWorkBench.
 * openApp can upload a usage record, then builds WebParams and a JSON argument that depends on the
 * fold activity and the app's openType. resolveClickPosition maps a tab id to the position label
 * used in tracking.
 */
package com.galvonex.newWorkbench.helper

import android.app.Activity
import android.content.Context

import com.melvenix.android.flutter.activity.FlutterSearchMainActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.util.CollectionPresentUtils
import com.melvenix.android.util.SchemeUtil
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.model.AgentItemBean
import com.galvonex.newWorkbench.model.AllAppItemBean
import com.galvonex.utils.DataDictionaryUtil
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams

import io.reactivex.disposables.CompositeDisposable

import org.json.JSONObject

/**
 * 分组页面跳转逻辑封装
 */
object AllListNavigationHelper {

    /**
     * Each value is sent as the app_position property of the analytics event.
     */
    enum class AgentClickPosition(val value: String) {
        ALL_COMMON("全部Agent--常用Agent"),
        ALL_RECENT("全部Agent--最近使用"),
        ALL_CATEGORY("全部Agent-应用分类"),
    }

    enum class AppClickPosition(val value: String) {
        ALL_COMMON("全部应用--常用应用"),
        ALL_RECENT("全部应用--最近使用"),
        ALL_CATEGORY("全部应用-应用分类"),
    }

    /** 打开 Agent 页面。 */
    fun openAgent(activity: Activity?, agent: AgentItemBean, position: AgentClickPosition) {
        // A null activity, or a click the shared debouncer rejects, ends the call silently; the
        // debouncer is only consulted when the activity is non-null.
        if (activity == null || !clickDebouncer.allowClick()) return
        val url = agent.accessUrlMobile
        // An agent with no URL is logged and skipped before any tracking.
        if (url.isNullOrEmpty()) {
            YZJLog.warn("newWorkbench", "openAgent failed: accessUrlMobile empty, id=${agent.id}")
            return
        }
        YZJLog.debug("newWorkbench", "openAgent: id=${agent.id}, name=${agent.displayName()}, position=${position.value}")
        trackAgentClick(agent, position)
        SchemeUtil.jumpTo(activity, appendQueryParam(url, "isFromWorkBench", "true"), null, agent.displayName(), agent.displayName())
    }

    /**
     * 打开应用
     *
     * @param usageDisposable 非 null 时上报使用统计
     */
    fun openApp(activity: Activity?, app: AllAppItemBean, usageDisposable: CompositeDisposable?, position: AppClickPosition) {
        if (activity == null || !clickDebouncer.allowClick()) return
        YZJLog.debug("newWorkbench", "openApp: id=${app.appId}, name=${app.displayName()}, position=${position.value}")
        trackAppClick(app, position)

        // A null disposable skips the usage upload; the jump still happens.
        usageDisposable?.let {
            CollectionPresentUtils.uploadCollectionData(
                it,
                app.appId,
                "use",
                "application",
            )
        }

        val webParamsBuilder = WebParams.Builder()
            .setAppId(app.appId)
            .setFromWorkBench(true)
            .setMultipleTask(DataDictionaryUtil.canOpenAppInFoldScreen(activity, app.appId, app.openType))

        // In a fold activity with openType 0, the fold jump JSON with action "add" is used;
        // otherwise the argument is just {"appId": id}.
        val args = if (FoldJumpUtils.isAFoldActivity(activity) && app.openType == 0) {
            FoldJumpHelper.buildFoldJumpJson(app.appId, action = "add")
        } else {
            JSONObject().apply { put("appId", app.appId) }
        }

        LightAppUIHelper.startFoldWeb(activity, args, webParamsBuilder, null)
    }

    /** 打开 Flutter 搜索页（工作台 Agent）。 */
    fun openAgentStore(context: Context) {
        FlutterSearchMainActivity.startWithJumpType(context, "workSpaceAgent", "agentApplication")
    }

    /** 打开 Flutter 搜索页（工作台应用）。 */
    fun openAppStore(context: Context) {
        FlutterSearchMainActivity.startWithJumpType(context, "workSpace", "app")
    }

    /**
     * 根据 TabId 判定点击位置。
     */
    fun resolveClickPosition(tabId: String?): AppClickPosition {
        // "common" gives ALL_RECENT; any other id, including null, gives ALL_CATEGORY.
        return if (tabId == "common") AppClickPosition.ALL_RECENT
        else AppClickPosition.ALL_CATEGORY
    }

    /**
     * One instance shared by openAgent and openApp, so a fast click on either one affects the
     * other.
     */
    private val clickDebouncer = ClickDebounceHelper(1000L)

    private fun trackAgentClick(agent: AgentItemBean, position: AgentClickPosition) {
        // A null agent id or category is sent as an empty string.
        SensorsManager.track2(
            "workbenchappClick",
            mapOf(
                "qing_app_name" to agent.displayName(),
                "app_id" to (agent.id ?: ""),
                "app_category" to (agent.categoryName ?: ""),
                "app_position" to position.value,
                "app_type" to "Agent Store",
            ),
        )
    }

    private fun trackAppClick(app: AllAppItemBean, position: AppClickPosition) {
        SensorsManager.track2(
            "workbenchappClick",
            mapOf(
                "qing_app_name" to app.displayName(),
                "app_id" to app.appId,
                "app_category" to app.resolveCategoryName(),
                "app_position" to position.value,
                "app_type" to if (app.miniApp) "小程序" else "轻应用",
            ),
        )
    }

    /** 为 URL 添加查询参数（避免重复追加）。 */
    private fun appendQueryParam(baseUrl: String, key: String, value: String): String {
        // This is a plain substring test, so "key=" anywhere in the URL, even inside another
        // parameter's name, counts as already present; nothing is URL-encoded.
        if (baseUrl.contains("$key=")) return baseUrl
        val prefix = if (baseUrl.contains("?")) "&" else "?"
        return "$baseUrl$prefix$key=$value"
    }

}
