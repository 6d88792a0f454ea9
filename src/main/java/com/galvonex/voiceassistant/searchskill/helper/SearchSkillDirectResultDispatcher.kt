/*
 * Gives a result Intent a stable direct-result id, reusing its own or creating a random UUID, then
 * on the main thread marks that id ready and stores the Intent with SearchSkillResultCoordinator.
 * The ready event is sent before the Intent is stored.
 */
package com.galvonex.voiceassistant.searchskill.helper

import android.content.Intent
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

object SearchSkillDirectResultDispatcher {
    fun dispatchFinalResult(result: Intent) {
        val directResultId = result.getStringExtra("extra_search_skill_direct_result_id")
            ?: UUID.randomUUID().toString()
        // Writing the id back lets storePendingResult read this same id instead of generating a
        // second one.
        result.putExtra("extra_search_skill_direct_result_id", directResultId)
        CoroutineScope(Dispatchers.Main).launch {
            SearchSkillResultCoordinator.markResultReady(directResultId)
            SearchSkillResultCoordinator.storePendingResult(result)
            yield()
        }
    }

}
