/*
 * Lists the five category kinds; SearchSkillDetailsStateBean uses them as its detailType.
 */
package com.galvonex.voiceassistant.searchskill.bean

enum class SearchSkillCategoryType {
    MEMBER,
    GROUP,
    ORGANIZATION,
    SKILL,
    CONVERSATION_FILES
}
