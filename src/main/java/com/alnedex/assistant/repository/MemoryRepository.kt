/*
 * Each public suspend method builds one request object and hands it to a shared private helper,
 * which runs the network call on the IO dispatcher and converts the outcome into a
 * MemoryRepositoryResult. Callers get Success carrying the response result or Error carrying a
 * message. No state is kept between calls, so the methods may be called in any order.
 */
package com.alnedex.assistant.repository

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.assistant.model.MemoryRepositoryResult
import com.alnedex.assistant.request.MemoryConfigGetRequest
import com.alnedex.assistant.request.MemoryConfigPostRequest
import com.alnedex.assistant.request.MemoryHubDeleteRequest
import com.alnedex.assistant.request.MemoryHubModifyRequest
import com.alnedex.assistant.request.MemoryHubRenderRequest
import com.alnedex.assistant.model.MemoryHubRender
import com.alnedex.assistant.model.MemorySourceConfig
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.request.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 记忆接口（删除 / 渲染 / 修改 / 获取记忆通道 / 修改记忆通道）的封装。
 *
 * 所有网络调用都通过 [NetManagerKt] 在 [Dispatchers.IO] 线程执行，并通过 [MemoryRepositoryResult] 聚合。
 */
class MemoryRepository {

    /**
     * 统一执行 Request：在 IO 调度器发起网络请求并转换结果。
     */
    private suspend fun <T : Any> execute(request: Request<T>): MemoryRepositoryResult<T> =
        withContext(Dispatchers.IO) {
            // Any exception thrown while requesting is caught below and returned as an Error with
            // no exception attached.
            try {
                val response = NetManagerKt.request(request)
                if (response.isSuccess) {
                    MemoryRepositoryResult.Success(response.result)
                } else {
                    // A non-success response keeps its error object as the Error's exception, so
                    // callers can inspect it beyond the message.
                    val err = response.error
                    MemoryRepositoryResult.Error(
                        message = err.errorMessage,
                        exception = err,
                    )
                }
            } catch (e: Exception) {
                MemoryRepositoryResult.Error(
                    message = e.message ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed"),
                )
            }
        }

    // MARK: Memory Hub

    suspend fun deleteMemoryHub(): MemoryRepositoryResult<Boolean> =
        execute(MemoryHubDeleteRequest())

    suspend fun getHubRender(): MemoryRepositoryResult<MemoryHubRender> =
        execute(MemoryHubRenderRequest())

    suspend fun modifyMemoryHub(content: String): MemoryRepositoryResult<Boolean> =
        execute(MemoryHubModifyRequest(query = content))

    // MARK: Memory Config

    suspend fun getMemoryConfig(): MemoryRepositoryResult<MemorySourceConfig> =
        execute(MemoryConfigGetRequest())

    /**
     * The source is forwarded as the request's sourceKey together with the enabled flag, and the
     * response is returned as a MemorySourceConfig.
     */
    suspend fun postMemoryConfig(
        source: String,
        enabled: Boolean,
    ): MemoryRepositoryResult<MemorySourceConfig> =
        execute(MemoryConfigPostRequest(sourceKey = source, enabled = enabled))
}
