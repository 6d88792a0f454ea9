/*
 * Fetches, lists and deletes user experts over HTTP by building request objects, running them
 * through one shared helper and returning RepositoryResult values. Each public method builds a
 * request from its arguments, and execute moves the network call onto a dispatcher backed by the
 * shared HTTP executor. It turns a success into Success and any failure or thrown exception into
 * Error with a message. loadOfficialExpertDetailByName sits on top of loadExpertDetail and
 * flattens that result to a nullable item. The class keeps no state of its own, and the dispatcher
 * is shared by every instance.
 */
package com.galvonex.voiceassistant.expert.repository

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.network.RepositoryResult
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.request.Request
import com.galvonex.voiceassistant.expert.data.ExpertDetailDto
import com.galvonex.voiceassistant.expert.data.ExpertListPageDto
import com.galvonex.voiceassistant.expert.data.toExpertDetailItem
import com.galvonex.voiceassistant.expert.model.ExpertDetailItem
import com.galvonex.voiceassistant.expert.request.ExpertDeleteRequest
import com.galvonex.voiceassistant.expert.request.ExpertDetailRequest
import com.galvonex.voiceassistant.expert.request.ExpertListRequest
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class ExpertRepository {

    companion object {
        /**
         * Created once from the shared HTTP executor, so calls from every repository instance run
         * on the same threads.
         */
        private val dispatcher = OCDThreadUtils.httpExecutorService.asCoroutineDispatcher()
    }

    // Runs the request on the HTTP executor and maps the response or failure to a RepositoryResult.
    private suspend fun <T : Any> execute(request: Request<T>): RepositoryResult<T> {
        return withContext(dispatcher) {
            try {
                val response = NetManagerKt.request(request)
                if (response.isSuccess) {
                    RepositoryResult.Success(response.getResult())
                } else {
                    // The message falls back first to localized text and then to a fixed English
                    // string, so an Error never carries a null message.
                    RepositoryResult.Error(
                        response.getError().getErrorMessage()
                            ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
                            ?: "request failed"
                    )
                }
            } catch (e: Exception) {
                // Exceptions thrown while sending or reading are reported like a failed response,
                // using the exception message when it has one.
                RepositoryResult.Error(
                    e.message
                        ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
                        ?: "request failed"
                )
            }
        }
    }

    suspend fun loadExpertList(
        type: String,
        keyword: String,
        pageNum: Int,
        pageSize: Int,
    ): RepositoryResult<ExpertListPageDto> {
        return execute(
            ExpertListRequest(
                type = type,
                keyword = keyword,
                pageNum = pageNum,
                pageSize = pageSize,
            )
        )
    }

    suspend fun loadExpertDetail(
        type: String? = null,
        id: String? = null,
        expertName: String? = null,
    ): RepositoryResult<ExpertDetailDto> {
        return execute(
            ExpertDetailRequest(
                type = type,
                id = id,
                expertName = expertName,
            )
        )
    }

    suspend fun deleteExpert(expertName: String): RepositoryResult<Unit> {
        return execute(ExpertDeleteRequest(expertName))
    }

    suspend fun loadOfficialExpertDetailByName(name: String): ExpertDetailItem? {
        // A name made only of spaces trims to empty and returns null without any network call.
        val expertName = name.trim()
        if (expertName.isEmpty()) return null
        // The lookup is fixed to type "official". Success with null data and any Error both give
        // null, so callers cannot tell a missing expert from a failed call.
        return when (val result = loadExpertDetail(type = "official", expertName = expertName)) {
            is RepositoryResult.Success -> result.data?.toExpertDetailItem()
            is RepositoryResult.Error -> null
        }
    }
}
