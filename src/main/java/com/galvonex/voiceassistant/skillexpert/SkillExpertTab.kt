/*
 * Identifies which of the host's two list pages is current.
 */
package com.galvonex.voiceassistant.skillexpert

enum class SkillExpertTab {
    SKILL,
    EXPERT
}
