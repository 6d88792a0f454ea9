/*
 * Builds the category list shown before a search. It also runs a keyword search over skills,
 * members, groups, organizations and conversation files, merging them into one result stream.
 * search opens a channel flow that holds one list per source and collects each source in its own
 * child coroutine. Every update re-sends a combined snapshot of the latest lists. Both the
 * conversation-files category and the file search read the current task from
 * AssistantTaskSessionStore, and files come from AgentProductRepository mapped into search items.
 */
package com.galvonex.voiceassistant.searchskill.repository

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.assistant.core.AssistantOutcome
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.agentproduct.repository.AgentProductRepository
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillSearchResultBean
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow

class SearchSkillMainRepository(
    private val detailsRepository: SearchSkillDetailsRepository = SearchSkillDetailsRepository(),
    private val agentProductRepository: AgentProductRepository = AgentProductRepository()
) {
    /**
     * Returns the member, group, organization and skill categories in that fixed order, with
     * titles taken from localized text keys. A fifth category is appended only when the current
     * task id is not a draft.
     */
    fun buildDefaultCategories(): List<SearchSkillCategoryBean> {
        return mutableListOf(
            SearchSkillCategoryBean(
                id = "member",
                title = FlutterMultiLangModel.getTextByKey("ai_skill_enter_member"),
                type = SearchSkillCategoryType.MEMBER
            ),
            SearchSkillCategoryBean(
                id = "group",
                title = FlutterMultiLangModel.getTextByKey("ai_skill_enter_groups"),
                type = SearchSkillCategoryType.GROUP
            ),
            SearchSkillCategoryBean(
                id = "organization",
                title = FlutterMultiLangModel.getTextByKey("ai_skill_enter_org"),
                type = SearchSkillCategoryType.ORGANIZATION
            ),
            SearchSkillCategoryBean(
                id = "skill",
                title = FlutterMultiLangModel.getTextByKey("ai_skill_enter_skill"),
                type = SearchSkillCategoryType.SKILL
            )
        ).apply {
            // Conversation files are only offered for a real (non-draft) task
            if (!AssistantTaskSessionStore.isDraftTaskId(AssistantTaskSessionStore.currentTaskId)) {
                add(
                    SearchSkillCategoryBean(
                        id = "conversation_files",
                        title = FlutterMultiLangModel.getTextByKey("ai_assistant_task_conversation_files"),
                        type = SearchSkillCategoryType.CONVERSATION_FILES
                    )
                )
            }
        }
    }

    /**
     * The list is built inside the flow body, so each collection rebuilds it and re-reads the
     * current task state.
     */
    fun getDefaultCategoriesFlow(): Flow<List<SearchSkillCategoryBean>> = flow {
        emit(buildDefaultCategories())
    }

    fun search(keyword: String): Flow<SearchSkillSearchResultBean> = channelFlow {
        // Every slot starts empty, so a snapshot can be sent before any source has answered.
        var skills: List<SearchSkillItemBean> = emptyList()
        var members: List<SearchSkillItemBean> = emptyList()
        var groups: List<SearchSkillItemBean> = emptyList()
        var organizations: List<SearchSkillItemBean> = emptyList()
        var conversationFiles: List<SearchSkillItemBean> = emptyList()

        // Each source updates its own slot and re-emits the combined result
        fun emitLatestResult() {
            // trySend does not suspend and its result is ignored, so this local function can be
            // called from any of the child coroutines.
            trySend(
                SearchSkillSearchResultBean(
                    skills = skills,
                    members = members,
                    groups = groups,
                    organizations = organizations,
                    conversationFiles = conversationFiles
                )
            )
        }

        // An all-empty result goes out first, so a collector receives a value at once, even for a
        // slow or failing source.
        emitLatestResult()

        // A failing source is turned into one empty list instead of an exception, which keeps the
        // other launches and the channel running; each source is capped at 20 items.
        launch {
            detailsRepository.searchSkills(keyword)
                .catch { emit(emptyList()) }
                .collect { result ->
                    skills = result.take(20)
                    emitLatestResult()
                }
        }
        launch {
            detailsRepository.searchMembers(keyword)
                .catch { emit(emptyList()) }
                .collect { result ->
                    members = result.take(20)
                    emitLatestResult()
                }
        }
        launch {
            detailsRepository.searchGroups(keyword)
                .catch { emit(emptyList()) }
                .collect { result ->
                    groups = result.take(20)
                    emitLatestResult()
                }
        }
        launch {
            detailsRepository.searchOrganizations(keyword)
                .catch { emit(emptyList()) }
                .collect { result ->
                    organizations = result.take(20)
                    emitLatestResult()
                }
        }
        launch {
            // Files come from a single suspend call rather than a flow, so this slot is updated at
            // most once per search.
            conversationFiles = searchConversationFiles(keyword)
            emitLatestResult()
        }
    }

    /**
     * Returns an empty list when there is no task, the task is a draft, or the keyword is blank
     * after trimming; for example "  report " is searched as "report".
     */
    private suspend fun searchConversationFiles(keyword: String): List<SearchSkillItemBean> {
        val taskId = AssistantTaskSessionStore.currentTaskId
        if (taskId.isBlank() || AssistantTaskSessionStore.isDraftTaskId(taskId)) {
            return emptyList()
        }
        val safeKeyword = keyword.trim()
        if (safeKeyword.isEmpty()) return emptyList()
        // The fetched list is filtered again locally by a case-insensitive display-name match and
        // then cut to 20, so 30 matching files yield 20 items. An Err outcome yields an empty
        // list.
        return when (val outcome = agentProductRepository.fetchListForTask(taskId = taskId, keyword = safeKeyword)) {
            is AssistantOutcome.Ok -> outcome.data
                .asSequence()
                .filter { it.displayName().contains(safeKeyword, ignoreCase = true) }
                .take(20)
                .map { file -> file.toSearchSkillItem() }
                .toList()
            is AssistantOutcome.Err -> emptyList()
        }
    }

    companion object {
        /**
         * sizeText is shown as the description. A blank sourceTaskId falls back to the file's
         * taskId, so the item always carries a task id that is not blank whenever taskId is not
         * blank.
         */
        private fun AgentProductFile.toSearchSkillItem(): SearchSkillItemBean {
            return SearchSkillItemBean(
                id = fileId,
                type = SearchSkillItemType.CONVERSATION_FILE,
                title = displayName(),
                description = sizeText,
                artifactId = artifactId,
                sourceTaskId = sourceTaskId.ifBlank { taskId },
                fileExt = resolveExt(),
                sizeBytes = sizeBytes
            )
        }
    }
}
