/*
 * Loads a task's output files over the network and prepares share results, wrapping each call in
 * AssistantOutcome. fetchByTaskPage sends one paged request and maps it into a page of files plus
 * a more-pages flag. fetchListForTask calls it page by page and merges the results. prepareShare
 * requests a share result for a single file. Failed responses are thrown as ServerException inside
 * runApi.
 */
package com.galvonex.voiceassistant.agentproduct.repository

import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.repository.runApi
import com.galvonex.networksdk.exception.ServerException
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.voiceassistant.agentproduct.AgentProductMapper
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.agentproduct.model.AgentProductListPage
import com.galvonex.voiceassistant.agentproduct.model.AgentProductShareResult
import com.galvonex.voiceassistant.agentproduct.request.AgentProductByTaskRequest
import com.galvonex.voiceassistant.agentproduct.request.AgentProductPrepareShareRequest

/**
 * AI 长任务产出文件仓库：按 task 拉列表 -> 生成分享链接。
 */
class AgentProductRepository {

    suspend fun fetchByTaskPage(
        taskId: String,
        keyword: String,
        pageIndex: Int,
        pageRows: Int
    ): AssistantOutcome<AgentProductListPage> = runApi {
        val id = taskId.trim()
        // An id that is empty or only whitespace fails here, before any request is sent.
        require(id.isNotEmpty()) { "taskId required" }
        val response = NetManagerKt.request(
            AgentProductByTaskRequest(
                taskId = id,
                keyword = keyword,
                pageIndex = pageIndex,
                pageRows = pageRows
            )
        )
        if (!response.isSuccess) {
            // The server's error code and message travel in the thrown exception.
            throw ServerException(response.error.errorCode, response.error.errorMessage)
        }
        val result = response.result
        AgentProductListPage(
            files = AgentProductMapper.collectFiles(result, id),
            hasMore = AgentProductMapper.hasMoreFiles(result, id)
        )
    }

    /** 一次性拉全 task 产物：逐页拉取并按 fileId 去重，最后按更新时间倒序。*/
    suspend fun fetchListForTask(
        taskId: String,
        keyword: String = "",
        pageRows: Int = 10,
        maxPages: Int = 20
    ): AssistantOutcome<List<AgentProductFile>> {
        val id = taskId.trim()
        if (id.isEmpty()) return AssistantOutcome.Ok(emptyList())
        // putIfAbsent keeps the first copy of each fileId that is seen, and files with a blank
        // fileId are skipped.
        val merged = LinkedHashMap<String, AgentProductFile>()
        var page = 1
        var hasMore = true
        var lastErr: AssistantOutcome.Err? = null
        // Paging stops when a page reports no more files, after maxPages pages, or at the first
        // error; with the defaults that is at most 20 requests of 10 rows.
        while (hasMore && page <= maxPages) {
            when (val out = fetchByTaskPage(id, keyword, page, pageRows)) {
                is AssistantOutcome.Ok -> {
                    out.data.files.forEach { f -> if (f.fileId.isNotBlank()) merged.putIfAbsent(f.fileId, f) }
                    hasMore = out.data.hasMore
                    page++
                }
                is AssistantOutcome.Err -> {
                    lastErr = out
                    break
                }
            }
        }
        // An error is returned only when nothing was merged. If page 1 succeeds and page 2 fails,
        // page 1's files come back as Ok.
        return if (merged.isEmpty() && lastErr != null) {
            AssistantOutcome.Err(lastErr.code, lastErr.message)
        } else {
            // The sort is stable, so files with equal timestamps keep the order in which they were
            // first seen.
            AssistantOutcome.Ok(merged.values.sortedByDescending { it.updatedAtTs })
        }
    }

    suspend fun prepareShare(fileId: String): AssistantOutcome<AgentProductShareResult> = runApi {
        // 接口失败抛 ServerException；没有可用的分享结果视为失败。
        val response = NetManagerKt.request(AgentProductPrepareShareRequest(fileId))
        if (!response.isSuccess) {
            throw ServerException(response.error.errorCode, response.error.errorMessage)
        }
        // A missing share result is treated as a failure.
        AgentProductMapper.toShareResult(response.result)
            ?: throw IllegalStateException("empty previewURL")
    }

    companion object
}
