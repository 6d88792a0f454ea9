/*
 * Fetches workbench data over the network and turns raw app and agent responses into the list
 * items the workbench shows. Every request goes through one helper that runs the call on a
 * dispatcher built from the shared HTTP executor. The helper returns null when the call throws,
 * fails, or carries no result. Single-object fetches pass that null on, while the list fetches
 * turn it into an empty list, except the agent fetch, which throws. The two app-list methods
 * filter by visibility, choose the first non-empty address, and derive each item's type from that
 * address and the id.
 */
package com.galvonex.newWorkbench.repository

import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.CustomAppItemBean
import com.galvonex.newWorkbench.model.UserMedalBean
import com.galvonex.newWorkbench.model.UserScoreBean
import com.galvonex.newWorkbench.model.WorkbenchBannerBean
import com.galvonex.newWorkbench.model.WorkbenchConfig
import com.galvonex.newWorkbench.request.FrequentAgentListRequest
import com.galvonex.newWorkbench.request.RecentlyUsedAppRequest
import com.galvonex.newWorkbench.request.RecordRecentlyUsedAppRequest
import com.galvonex.newWorkbench.request.UserScoreRequest
import com.galvonex.newWorkbench.request.WorkbenchAppRequest
import com.galvonex.newWorkbench.request.WorkbenchBannerRequest
import com.galvonex.newWorkbench.request.WorkbenchConfigRequest
import com.galvonex.newWorkbench.request.WorkbenchUserMedalRequest
import com.galvonex.newWorkbench.utils.AppFilterUtil
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * 工作台数据仓库
 * 负责获取各种工作台相关的数据
 */
class WorkbenchRepository {

    companion object {
        /**
         * Created once in the companion and shared by every instance, so network calls run on the
         * HTTP executor's threads rather than on the caller's.
         */
        private val dispatcher = OCDThreadUtils.httpExecutorService.asCoroutineDispatcher()
    }

    /**
     * 执行网络请求的通用方法
     */
    private suspend fun <T : Any> performRequest(request: Request<T>, logPrefix: String): T? {
        return try {
            val response = withContext(dispatcher) {
                NetManagerKt.request(request)
            }
            // A success flag with a null result is treated like a failure, so callers cannot tell
            // the two cases apart.
            if (response.isSuccess && response.result != null) {
                response.result
            } else {
                null
            }
        } catch (e: Exception) {
            // Only thrown exceptions are logged; a non-success response returns null without any
            // log line.
            YZJLog.error(logPrefix, "网络请求失败: ${e.message}")
            null
        }
    }

    /**
     * 获取Banner数据
     */
    suspend fun fetchBanner(): WorkbenchBannerBean? {
        return performRequest(WorkbenchBannerRequest(), "获取Banner数据")
    }

    /**
     * 获取常用应用数据
     * @return 进行了可见性过滤的应用列表
     */
    suspend fun fetchCustomAppItems(): List<CustomAppItemBean> {
        val response = performRequest(WorkbenchAppRequest(), "获取常用应用数据")
        // A null response and a null apps field both become an empty list, so a failed request
        // looks the same as having no apps.
        val apps = response?.apps.orEmpty()
        
        return apps
            .filter { app ->
                // 根据appId、appType、type过滤应用可见性
                val appId = app.appId?.let { 
                    // appId has no fixed type. A String is kept as it is, and numbers become their
                    // integer text, so 12 gives "12" and 12.7 gives "12" through toLong. Any other
                    // type, or null, gives "".
                    when (it) {
                        is String -> it
                        is Int -> it.toString()
                        is Number -> it.toLong().toString()
                        else -> ""
                    }
                } ?: ""
                AppFilterUtil.isAppVisible(appId, app.appType, app.type)
            }
            .map { bean ->
            // 依次取 webUrl、deskUrl、appAdress、appUrl 中第一个非空的地址
            val webUrl: String? = when {
                // The order sets priority: when webUrl and deskUrl are both set, webUrl wins.
                !bean.webUrl.isNullOrEmpty() -> bean.webUrl
                !bean.deskUrl.isNullOrEmpty() -> bean.deskUrl
                !bean.appAdress.isNullOrEmpty() -> bean.appAdress
                !bean.appUrl.isNullOrEmpty() -> bean.appUrl
                else -> null
            }
            // The same id conversion as in the filter is repeated here because filter and map are
            // separate passes over the beans.
            val appIdStr = when (val id = bean.appId) {
                is String -> id
                is Int -> id.toString()
                is Number -> id.toLong().toString()
                else -> ""
            }
            // Any address makes the item WEB, even when an id exists. An id with no address gives
            // APP, and neither gives FUNCTION. For example, appId 42 with no URLs becomes APP with
            // id "42".
            val type = if (!webUrl.isNullOrEmpty()) {
                CustomAppItemBean.Type.WEB
            } else if (appIdStr.isNotEmpty()) {
                CustomAppItemBean.Type.APP
            } else {
                CustomAppItemBean.Type.FUNCTION
            }

            CustomAppItemBean(
                id = appIdStr,
                name = bean.appName ?: "",
                iconUrl = bean.logoUrl,
                type = type,
                actionUrl = webUrl,
                packageName = bean.pid,
                usageTime = bean.lastTime,
                usageCount = 0,
                openType = bean.openType,
                categoryName = bean.categoryName,
                tagName = bean.tagName,
                multiTagName = bean.multiTagName,
                miniApp = bean.miniApp
            )
        }
    }

    /**
     * 获取常用智能体数据，请求失败时抛出 IllegalStateException
     * @return id 非空的智能体列表
     */
    suspend fun fetchFrequentAgents(): List<CustomAppItemBean> {
        // Unlike the other fetches, a failed request throws, so callers must catch it. A
        // successful response with null data still returns an empty list.
        val response = performRequest(FrequentAgentListRequest(), "获取常用 Agent") 
            ?: throw IllegalStateException("获取常用 Agent 失败")
        
        val agents = response.data.orEmpty() 
        
        return agents.map{ bean ->
            val id = bean.id.orEmpty()
            // Agents with a null or empty id map to null and are removed by filterNotNull.
            if (id.isNotEmpty()) {
                // An empty mobile URL becomes null, so actionUrl is either non-empty or null.
                val targetUrl = bean.accessUrlMobile.takeIf { !it.isNullOrEmpty() }
                val logo = when {
                    // The public icon URL takes priority, and iconUrl is used only when it is
                    // missing or empty.
                    !bean.iconPublicUrl.isNullOrEmpty() -> bean.iconPublicUrl
                    !bean.iconUrl.isNullOrEmpty() -> bean.iconUrl
                    else -> null
                }
                CustomAppItemBean(
                    id = id,
                    name = bean.name ?: "",
                    iconUrl = logo,
                    type = CustomAppItemBean.Type.AGENT,
                    actionUrl = targetUrl,
                    packageName = bean.agentIdentity,
                    usageTime = 0,
                    usageCount = 0,
                    openType = 0,
                    categoryName = bean.categoryName
                )
            } else {
                null
            }
        }.filterNotNull()
    }

    /**
     * 获取最近使用应用数据，按 lastTime 倒序排序
     * @return 进行了可见性过滤的最近使用应用列表
     */
    suspend fun fetchRecentApps(): List<CustomAppItemBean> {
        val response = performRequest(RecentlyUsedAppRequest(), "获取最近使用应用")
        val apps = response?.data.orEmpty()

        return apps
            .filter { app ->
                // 根据appId、appType、type过滤应用可见性
                val appId = app.appId?.let { 
                    when (it) {
                        is String -> it
                        is Int -> it.toString()
                        is Number -> it.toLong().toString()
                        else -> ""
                    }
                } ?: ""
                val isVisible = AppFilterUtil.isAppVisible(appId, app.appType, app.type)
                // 同时过滤使用过的应用
                isVisible && app.lastTime > 0
            }
            .sortedByDescending { it.lastTime }
            .map { bean ->
            // 依次取 webUrl、deskUrl、appAdress 中第一个非空的地址
            val webUrl: String? = when {
                // This chain stops at appAdress and does not check appUrl. The icon also comes
                // from appLogo rather than logoUrl, unlike the custom app list.
                !bean.webUrl.isNullOrEmpty() -> bean.webUrl
                !bean.deskUrl.isNullOrEmpty() -> bean.deskUrl
                !bean.appAdress.isNullOrEmpty() -> bean.appAdress
                else -> null
            }
            val appIdStr = when (val id = bean.appId) {
                is String -> id
                is Int -> id.toString()
                is Number -> id.toLong().toString()
                else -> ""
            }
            val type = if (!webUrl.isNullOrEmpty()) {
                CustomAppItemBean.Type.WEB
            } else if (appIdStr.isNotEmpty()) {
                CustomAppItemBean.Type.APP
            } else {
                CustomAppItemBean.Type.FUNCTION
            }

            CustomAppItemBean(
                id = appIdStr,
                name = bean.appName ?: "",
                iconUrl = bean.appLogo,
                type = type,
                actionUrl = webUrl,
                packageName = bean.pid,
                usageTime = bean.lastTime,
                usageCount = 0,
                openType = bean.openType,
                categoryName = bean.categoryName,
                tagName = bean.tagName,
                multiTagName = bean.multiTagName,
                miniApp = bean.miniApp
            )
        }
    }

    /**
     * 获取用户勋章数据
     */
    suspend fun fetchUserMedal(): UserMedalBean? {
        return performRequest(WorkbenchUserMedalRequest(), "获取勋章数据")
    }

    /**
     * 获取用户积分数据
     */
    suspend fun fetchUserScore(): UserScoreBean? {
        return performRequest(UserScoreRequest(), "获取积分数据")
    }

    /**
     * 记录常用应用使用
     */
    suspend fun recordAppUsage(appId: String): Boolean {
        // A failed or empty request gives false, so true means only that the server returned a
        // true result.
        return performRequest(RecordRecentlyUsedAppRequest(appId), "记录应用使用") ?: false
    }

    /**
     * 获取工作台配置数据
     */
    suspend fun fetchWorkbenchConfig(): WorkbenchConfig? {
        // Null means the config could not be loaded, for any reason the helper treats as failure.
        return performRequest(WorkbenchConfigRequest(), "获取工作台配置")
    }
}
