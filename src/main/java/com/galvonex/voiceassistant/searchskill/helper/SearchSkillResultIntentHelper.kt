/*
 * Builds the result Intent for a search-skill selection from a copy of the source Intent. It does
 * this either from typed text or from selected items, which are sorted by type into persons,
 * groups, organizations, skills and files. Both builders return null when there is nothing usable,
 * so callers must handle a missing result.
 */
package com.galvonex.voiceassistant.searchskill.helper

import android.content.Intent
import android.text.TextUtils
import com.melvenix.android.util.IntentExtraData
import com.dornemex.eas.eclite.model.OrgInfo
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.voiceassistant.agentproduct.model.AgentProductFile
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemType

object SearchSkillResultIntentHelper {

    fun withInsertText(sourceIntent: Intent, insertText: String, isEnterAtByHand: Boolean): Intent? {
        // For example, "  hi " becomes "hi"; input made only of whitespace gives null.
        val text = insertText.trim()
        if (text.isEmpty()) {
            return null
        }
        return Intent(sourceIntent).apply {
            putExtra("extra_insert_text", text)
            putExtra("isEnterAtByHand", isEnterAtByHand)
        }
    }

    fun withSelectedItems(
        sourceIntent: Intent,
        selectedItems: List<SearchSkillItemBean>,
        isEnterAtByHand: Boolean
    ): Intent? {
        if (selectedItems.isEmpty()) return null
        val personList = ArrayList<PersonDetail>()
        val groupIds = ArrayList<String>()
        val groupNames = ArrayList<String>()
        val orgInfos = ArrayList<OrgInfo>()
        val skillIds = ArrayList<String>()
        val skillNames = ArrayList<String>()
        val skillSourceList = ArrayList<String>()
        val fileList = ArrayList<AgentProductFile>()
        selectedItems.forEach { bean ->
            when (bean.type) {
                SearchSkillItemType.PERSON -> {
                    // A blank wbUserId falls back to id. For example, wbUserId "" and id "u1" set
                    // both wbUserId and userId to "u1".
                    val accountId = bean.wbUserId.ifBlank { bean.id }
                    // return@forEach skips only this item, and the loop goes on with the next
                    // bean.
                    if (TextUtils.isEmpty(accountId)) return@forEach
                    personList.add(
                        PersonDetail().apply {
                            id = bean.id
                            name = bean.title
                            wbUserId = accountId
                            userId = accountId
                            jobNo = bean.jobNo
                        }
                    )
                }

                SearchSkillItemType.GROUP -> {
                    if (TextUtils.isEmpty(bean.id)) return@forEach
                    groupIds.add(bean.id)
                    // A blank group title is replaced by a fixed default name, so groupNames stays
                    // index-aligned with groupIds.
                    groupNames.add(bean.title.ifBlank { "群聊" })
                }

                SearchSkillItemType.ORGANIZATION -> {
                    toOrgInfo(bean)?.let { orgInfos.add(it) }
                }

                SearchSkillItemType.SKILL -> {
                    if (TextUtils.isEmpty(bean.id)) return@forEach
                    // skillIds, skillNames and skillSourceList are filled together, so their
                    // entries stay aligned by index.
                    skillIds.add(bean.id)
                    skillNames.add(bean.title.ifBlank { "技能" })
                    skillSourceList.add(bean.source)
                }

                SearchSkillItemType.CONVERSATION_FILE -> {
                    toAgentProductFile(bean)?.let { fileList.add(it) }
                }

                else -> {}
            }
        }
        // Groups without their own id list are covered by groupIds, since groupNames only grows
        // alongside it.
        if (personList.isEmpty() && groupIds.isEmpty() && orgInfos.isEmpty() &&
            skillIds.isEmpty() && fileList.isEmpty()
        ) {
            return null
        }
        // The person list is also handed to the IntentExtraData singleton, besides being put as an
        // extra.
        IntentExtraData.getInstance().setData(personList)
        return Intent(sourceIntent).apply {
            // All list extras are put even when empty. Only the file extras are conditional.
            putExtra("reply_contact_result", personList)
            putStringArrayListExtra("extra_selected_group_ids", groupIds)
            putStringArrayListExtra("extra_selected_group_names", groupNames)
            putExtra("intent_select_dept_list", orgInfos)
            putStringArrayListExtra("extra_selected_skill_ids", skillIds)
            putStringArrayListExtra("extra_selected_skill_names", skillNames)
            putStringArrayListExtra("extra_selected_skill_sources", skillSourceList)
            // Files also get the add-source marker "slash", but only when at least one file was
            // selected.
            if (fileList.isNotEmpty()) {
                putExtra("extra_result_files", fileList)
                putExtra("extra_add_source", "slash")
            }
            putExtra("isEnterAtByHand", isEnterAtByHand)
            // Flags this Intent as a final selection result.
            putExtra("extra_final_result", true)
        }
    }

    private fun toOrgInfo(bean: SearchSkillItemBean): OrgInfo? {
        // Also rejects wrong types or blank ids if called apart from the type switch.
        if (bean.type != SearchSkillItemType.ORGANIZATION || bean.id.isBlank()) {
            return null
        }
        // Title fallback order is the title, then the last segment of codeNamePath, then the last
        // segment of codePath, then the id. For example, an empty title with codeNamePath "A/B/
        // Sales " gives "Sales".
        val title = bean.title.ifBlank {
            bean.codeNamePath.orEmpty().substringAfterLast('/').trim()
                .ifBlank {
                    bean.codePath.orEmpty().substringAfterLast('/').trim()
                        .ifBlank { bean.id }
                }
        }

        return OrgInfo().apply {
            id = bean.id
            name = title
            parentId = bean.parentId
            personCount = bean.personCount
            codePath = bean.codePath
            codeNamePath = bean.codeNamePath
        }
    }

    private fun toAgentProductFile(bean: SearchSkillItemBean): AgentProductFile? {
        if (bean.type != SearchSkillItemType.CONVERSATION_FILE || bean.id.isBlank()) {
            return null
        }
        // sourceTaskId fills both sourceTaskId and taskId, and the bean's description is used as
        // sizeText.
        return AgentProductFile(
            fileId = bean.id,
            artifactId = bean.artifactId,
            name = bean.title,
            ext = bean.fileExt,
            sizeBytes = bean.sizeBytes,
            sizeText = bean.description,
            sourceTaskId = bean.sourceTaskId,
            taskId = bean.sourceTaskId
        )
    }
}
