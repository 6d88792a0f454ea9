/*
 * Exposes suspend calls for the skill market, each of which builds one request object and hands it
 * to the shared private execute. That method runs the network call on a dispatcher backed by the
 * HTTP executor service and turns the outcome into a RepositoryResult. Exceptions caught while
 * sending the request or while reading its response, and error responses from the server, become
 * RepositoryResult.Error with a message rather than reaching the caller. Delete and visibility
 * calls yield Unit on success because their requests parse no body.
 */
package com.galvonex.voiceassistant.skill.repository

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.network.RepositoryResult
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.request.Request
import com.galvonex.voiceassistant.skill.data.SkillHomeRecommendDto
import com.galvonex.voiceassistant.skill.data.SkillManagementListPageDto
import com.galvonex.voiceassistant.skill.data.SkillTodayRecommendDto
import com.galvonex.voiceassistant.skill.data.UserSkillDetailDto
import com.galvonex.voiceassistant.skill.request.SkillDeleteRequest
import com.galvonex.voiceassistant.skill.request.SkillDetailRequest
import com.galvonex.voiceassistant.skill.request.SkillEnableVisibleRequest
import com.galvonex.voiceassistant.skill.request.SkillHomeRecommendListRequest
import com.galvonex.voiceassistant.skill.request.SkillManagementListRequest
import com.galvonex.voiceassistant.skill.request.SkillTodayRecommendListRequest
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

class SkillRepository {
    companion object {
        /**
         * Held in the companion, so every repository instance shares one dispatcher over the same
         * HTTP executor, and blocking network work leaves the caller's thread.
         */
        private val dispatcher = OCDThreadUtils.httpExecutorService.asCoroutineDispatcher()
    }

    /**
     * The paging, visibility and category arguments are passed through as given; the request
     * clamps page values and trims the keyword before sending.
     */
    suspend fun fetchManagementList(
        type: String,
        keyword: String,
        pageNum: Int,
        pageSize: Int,
        showVisibledType: String,
        skillCategory: String
    ): RepositoryResult<SkillManagementListPageDto> {
        return execute(
            request = SkillManagementListRequest(
                type = type,
                keyword = keyword,
                pageNum = pageNum,
                pageSize = pageSize,
                showVisibledType = showVisibledType,
                skillCategory = skillCategory
            )
        )
    }

    suspend fun fetchSkillDetail(
        skillName: String,
        source: String,
        version: String
    ): RepositoryResult<UserSkillDetailDto> {
        return execute(
            request = SkillDetailRequest(
                skillName = skillName,
                source = source,
                version = version
            )
        )
    }

    suspend fun deleteSkill(skillName: String): RepositoryResult<Unit> {
        return execute(request = SkillDeleteRequest(skillName = skillName))
    }

    suspend fun setSkillVisible(
        skillName: String,
        skillSource: String,
        enabled: Boolean
    ): RepositoryResult<Unit> {
        return execute(
            request = SkillEnableVisibleRequest(
                skillName = skillName,
                skillSource = skillSource,
                enabled = enabled
            )
        )
    }

    suspend fun fetchTodayRecommends(): RepositoryResult<List<SkillTodayRecommendDto>> {
        return execute(request = SkillTodayRecommendListRequest())
    }

    suspend fun fetchHomeRecommends(): RepositoryResult<List<SkillHomeRecommendDto>> {
        return execute(request = SkillHomeRecommendListRequest())
    }

    /**
     * Two separate try blocks keep apart a failure to send the request and a failure while reading
     * the response, and both end as Error. Each message falls back in order: the exception or
     * server message, then the localized text for the key, then the fixed English string.
     */
    private suspend fun <T : Any> execute(request: Request<T>): RepositoryResult<T> {
        return withContext(dispatcher) {
            val response = try {
                NetManagerKt.request(request)
            } catch (e: Exception) {
                // return@withContext leaves the lambda early, so no response handling runs when
                // the call itself threw.
                return@withContext RepositoryResult.Error(
                    message = e.message
                        ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
                        ?: "request failed"
                )
            }
            try {
                // On success the parsed result is wrapped as it is; otherwise the server's error
                // message is preferred over the fallbacks.
                if (response.isSuccess) {
                    val body = response.result
                    RepositoryResult.Success(body)
                } else {
                    RepositoryResult.Error(
                        message = response.error.errorMessage
                            ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
                            ?: "request failed"
                    )
                }
            } catch (e: Exception) {
                // Exceptions raised while inspecting the response are reported the same way as
                // transport failures.
                RepositoryResult.Error(
                    message = e.message
                        ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
                        ?: "request failed"
                )
            }
        }
    }
}
