/*
 * Defines the closed set of events the search-skill main screen emits, so a when over them can be
 * exhaustive.
 */
package com.galvonex.voiceassistant.searchskill.viewmodel

import com.galvonex.voiceassistant.searchskill.bean.SearchSkillCategoryType
import com.galvonex.voiceassistant.searchskill.bean.SearchSkillItemBean

sealed class SearchSkillMainEventBean {

    data class ReturnSelectedItem(
        val item: SearchSkillItemBean
    ) : SearchSkillMainEventBean()

    data class ReturnInsertText(
        val insertText: String
    ) : SearchSkillMainEventBean()

    /**
     * Carries no data, so it is a single object instance rather than a data class.
     */
    object OpenConversationFiles : SearchSkillMainEventBean()

    data class OpenSkillDetails(
        val categoryType: SearchSkillCategoryType
    ) : SearchSkillMainEventBean()
}
