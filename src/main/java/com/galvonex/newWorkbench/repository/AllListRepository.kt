/*
 * Fetches and saves workbench app and agent lists over the network and turns the responses into
 * list beans for the UI. Most reads go through performRequest, which runs the call on a dispatcher
 * built from the shared HTTP executor and turns failures into null, so callers fall back to empty
 * lists or default beans. The two save methods make their own requests so they can read and log
 * the boolean result. A PC common-app id cache, shared by all instances, is filled by
 * refreshPcCommonAppCache (also run at the start of getFrequentApps) and merged in by
 * saveFrequentApps, so a save before any refresh submits only the mobile ids.
 */
package com.galvonex.newWorkbench.repository

import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.request.Request
import com.galvonex.newWorkbench.model.AgentCategoryBean
import com.galvonex.newWorkbench.model.AgentFullListBean
import com.galvonex.newWorkbench.model.AgentItemBean
import com.galvonex.newWorkbench.model.AllAppClassifyBean
import com.galvonex.newWorkbench.model.AllAppItemBean
import com.galvonex.newWorkbench.model.CommonAppItemBean
import com.galvonex.newWorkbench.model.CustomAppItemBean
import com.galvonex.newWorkbench.request.AgentCategoryListRequest
import com.galvonex.newWorkbench.request.AgentFrequentReplaceRequest
import com.galvonex.newWorkbench.request.AgentFullListRequest
import com.galvonex.newWorkbench.request.AgentRecentUsedListRequest
import com.galvonex.newWorkbench.request.AllAppsRequest
import com.galvonex.newWorkbench.request.CommonAppListRequest
import com.galvonex.newWorkbench.request.FrequentAgentListRequest
import com.galvonex.newWorkbench.request.GetPersonCommonAppRequest
import com.galvonex.newWorkbench.request.SetPersonCommonAppRequest
import com.galvonex.newWorkbench.utils.AllAppDataProcessor
import com.galvonex.newWorkbench.utils.AppFilterUtil
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * 全应用列表数据仓库
 */
class AllListRepository {

    /**
     * State here is shared by every AllListRepository instance, including the new ones created per
     * call site.
     */
    companion object {
        /**
         * Every network call in this class is moved onto this dispatcher, so suspending callers
         * never block their own thread on I/O.
         */
        private val networkDispatcher = OCDThreadUtils.httpExecutorService
            .asCoroutineDispatcher()
        /**
         * Volatile so that a cache written by a refresh on one thread is seen by a later save on
         * another; the list is only ever replaced whole.
         */
        @Volatile
        private var pcCommonAppCache: List<String> = emptyList()
    }

    /**
     * Returns the result only when the response reports isSuccess; an unsuccessful response or any
     * Exception (logged under tag) gives null.
     */
    private suspend fun <T : Any> performRequest(
        request: Request<T>,
        tag: String
    ): T? = try {
        val response = withContext(networkDispatcher) {
            NetManagerKt.request(request)
        }
        if (response.isSuccess) response.result else null
    } catch (e: Exception) {
        YZJLog.error(tag, "网络请求失败: ${e.message}")
        null
    }

    /**
     * Int is converted directly and other Numbers go through toLong, so 12.0 and 12.7 both give
     * "12"; any other type, or null, gives null.
     */
    private fun stringifyId(id: Any?): String? = when (id) {
        is String -> id
        is Int -> id.toString()
        is Number -> id.toLong().toString()
        else -> null
    }

    private fun toAllAppItem(bean: CommonAppItemBean): AllAppItemBean {
        val idStr = stringifyId(bean.appId)
        // The link is picked by priority: if webUrl is empty and deskUrl is "d", appAdress becomes
        // "d"; it is null when all three are null or empty.
        val linkUrl = when {
            !bean.webUrl.isNullOrEmpty() -> bean.webUrl
            !bean.deskUrl.isNullOrEmpty() -> bean.deskUrl
            !bean.appAdress.isNullOrEmpty() -> bean.appAdress
            else -> null
        }
        // A missing id or name becomes an empty string rather than null.
        return AllAppItemBean(
            appId = idStr ?: "",
            appName = bean.appName ?: "",
            multiAppName = bean.multiAppName,
            applogo = bean.logoUrl,
            webUrl = bean.webUrl,
            deskUrl = bean.deskUrl,
            appAdress = linkUrl,
            appType = bean.appType,
            type = bean.type,
            openType = bean.openType,
            categoryName = bean.categoryName,
            tagName = bean.tagName,
            multiTagName = bean.multiTagName,
            miniApp = bean.miniApp,
            mobileShowSign = bean.mobileShowSign,
            badge = bean.badge,
            lastTime = bean.lastTime
        )
    }

    /**
     * Custom items are always marked appType 4 and type "MOBILE", and actionUrl fills both webUrl
     * and appAdress.
     */
    private fun customToAllAppItem(bean: CustomAppItemBean): AllAppItemBean = AllAppItemBean(
        appId = bean.id,
        appName = bean.name,
        applogo = bean.iconUrl,
        webUrl = bean.actionUrl,
        appAdress = bean.actionUrl,
        appType = 4,
        type = "MOBILE",
        openType = bean.openType,
        categoryName = bean.categoryName,
        tagName = bean.tagName,
        multiTagName = bean.multiTagName,
        miniApp = bean.miniApp,
        lastTime = bean.usageTime
    )

    /**
     * 获取全部应用分类列表。
     */
    suspend fun getAllAppClassifies(): List<AllAppClassifyBean> {
        // A failed request yields an empty list instead of an error.
        val result = performRequest(AllAppsRequest(), "getAllApps") ?: return emptyList()
        return AllAppDataProcessor.groupAllApps(result)
    }

    /**
     * 获取常用应用列表，先刷新 PC 常用应用缓存，再过滤并转换为统一实体。
     */
    suspend fun getFrequentApps(): List<AllAppItemBean> {
        // A failed refresh leaves the previous cache in place and does not stop the list request.
        refreshPcCommonAppCache()
        val info = performRequest(CommonAppListRequest(), "getFrequentApps") ?: return emptyList()
        return (info.appList ?: emptyList())
            .filter { AppFilterUtil.isAppVisible(stringifyId(it.appId), it.appType, it.type) }
            .map { toAllAppItem(it) }
    }

    /**
     * 获取最近使用分类（最多 11 个应用）。
     */
    suspend fun getRecentUsedClassify(): AllAppClassifyBean {
        val fav = WorkbenchRepository().fetchRecentApps()
        val mappedApps = fav.map { customToAllAppItem(it) }
        
        // Only the first 11 mapped apps are kept, and cseq is set to Int.MAX_VALUE.
        return AllAppClassifyBean(
            categoryName = AllAppClassifyBean.CLASSIFY_COMMON,
            list = mappedApps.take(11).toMutableList(),
            cseq = Int.MAX_VALUE
        )
    }

    /**
     * Passes through whatever recordAppUsage returns, including null.
     */
    suspend fun isWorkbenchAppValid(appId: String): Boolean? {
        val workbenchRepository = WorkbenchRepository()
        return workbenchRepository.recordAppUsage(appId)
    }

    suspend fun refreshPcCommonAppCache() {
        // On failure the method returns early and the old cache stays unchanged.
        val beans = performRequest(GetPersonCommonAppRequest(), "refreshPcCommonAppCache") ?: return
        // An id is kept only if it can be stringified, type is present, appType is 4, the id is
        // not excluded and the uppercased type is in the desk scopes.
        pcCommonAppCache = beans.mapNotNull { bean ->
            val id = stringifyId(bean.appId) ?: return@mapNotNull null
            val type = bean.type?.uppercase() ?: return@mapNotNull null
            if (bean.appType == 4 && id !in AppFilterUtil.excludedAppIds && type in AppFilterUtil.getDeskScopes()) id else null
        }
        YZJLog.debug("AllListRepository", "PC 常用应用缓存: ${pcCommonAppCache.size}")
    }

    /**
     * 保存常用应用，合并 PC 常用应用缓存后提交。
     */
    suspend fun saveFrequentApps(appIds: List<String>): Boolean {
        val mobileFiltered = appIds.filter { it !in AppFilterUtil.excludedAppIds }
        // Mobile ids keep their order and cached PC ids not already present are appended: appIds
        // [a, b] with cache [b, c] gives "a,b,c"; duplicates inside appIds are not removed.
        val merged = (mobileFiltered + pcCommonAppCache.filter { it !in mobileFiltered }).joinToString(",")
        return try {
            val response = withContext(networkDispatcher) {
                NetManagerKt.request(SetPersonCommonAppRequest(merged))
            }
            // A null result counts as success when isSuccess is true; only an explicit false
            // fails.
            val ok = response.isSuccess && response.result != false
            YZJLog.debug("AllListRepository", "saveFrequentApps: isSuccess=${response.isSuccess}, result=${response.result}, ok=$ok")
            ok
        } catch (e: Exception) {
            YZJLog.error("saveFrequentApps", "网络请求失败: ${e.message}")
            false
        }
    }

    /**
     * 智能体分页列表。
     */
    suspend fun getFullAgents(page: Int, pageSize: Int = 20, category: Int?, keyword: String? = null): AgentFullListBean {
        // A failed request returns a default AgentFullListBean.
        return performRequest(AgentFullListRequest(page, pageSize, category, keyword), "getFullAgents") ?: AgentFullListBean()
    }

    /**
     * 智能体常用入口列表。
     */
    suspend fun getFrequentAgents(): List<AgentItemBean> {
        // Each entry is copied field by field into AgentItemBean; a failed request or null data
        // gives an empty list.
        return performRequest(FrequentAgentListRequest(), "getFrequentAgents")?.let { bean ->
            bean.data?.map { agent ->
                AgentItemBean(
                    id = agent.id,
                    name = agent.name,
                    iconUrl = agent.iconUrl,
                    iconPublicUrl = agent.iconPublicUrl,
                    accessUrlMobile = agent.accessUrlMobile,
                    categoryName = agent.categoryName,
                    category = agent.category,
                    favorite = agent.favorite,
                    agentIdentity = agent.agentIdentity
                )
            } ?: emptyList()
        } ?: emptyList()
    }

    /**
     * 智能体最近使用列表。
     */
    suspend fun getRecentAgents(): List<AgentItemBean> {
        return performRequest(AgentRecentUsedListRequest(), "getRecentAgents") ?: emptyList()
    }

    /**
     * 获取智能体所有分类。
     */
    suspend fun getAgentCategories(): List<AgentCategoryBean> {
        return performRequest(AgentCategoryListRequest(), "getAgentCategories") ?: emptyList()
    }

    /**
     * 替换智能体常用入口列表。
     */
    suspend fun replaceFrequentAgents(agentIds: List<String>): Boolean {
        // Same request-and-check pattern as saveFrequentApps: an exception or a false result
        // yields false.
        return try {
            val response = withContext(networkDispatcher) {
                NetManagerKt.request(AgentFrequentReplaceRequest(agentIds))
            }
            val ok = response.isSuccess && response.result != false
            YZJLog.debug("AllListRepository", "replaceFrequentAgents: isSuccess=${response.isSuccess}, result=${response.result}, ok=$ok")
            ok
        } catch (e: Exception) {
            YZJLog.error("replaceFrequentAgents", "网络请求失败: ${e.message}")
            false
        }
    }
}
