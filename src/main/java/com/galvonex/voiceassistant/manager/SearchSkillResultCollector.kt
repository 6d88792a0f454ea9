/*
 * Consumes search skill result keys from a flow and applies the stored result for each key to the
 * input box, but only while the controller is in expert mode.
 */
package com.galvonex.voiceassistant.manager

import android.app.Activity
import android.content.Intent

import com.galvonex.voiceassistant.searchskill.helper.SearchSkillResultCoordinator

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集搜索技能的结果并交给输入框处理。
 */
internal class SearchSkillResultCollector(
    private val controller: VoiceAssistantInputController,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (!controller.isExpertMode()) {
            // Outside expert mode the pending result for this key is removed without being
            // applied.
            SearchSkillResultCoordinator.removePendingResult(value)
            return
        }
        // A missing result ends silently. Otherwise the waiting-for-reply flag is cleared before
        // the result reaches the input as RESULT_OK.
        val resultData: Intent = SearchSkillResultCoordinator.takePendingResult(value) ?: return
        controller.setWaitingForReply(false)
        controller.binding.etInput.handleSearchSkillResult(Activity.RESULT_OK, resultData)
    }
}
