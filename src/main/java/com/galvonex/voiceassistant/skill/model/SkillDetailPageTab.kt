/*
 * Lists the two tabs of a skill detail page.
 */
package com.galvonex.voiceassistant.skill.model

enum class SkillDetailPageTab {
    USAGE_GUIDE,
    ADVANCED_SETTINGS
}
