/*
 * Choice between showing all skills, only enabled ones or only disabled ones.
 */
package com.galvonex.voiceassistant.skill.model

enum class SkillEnabledStatusFilter {
    ALL,
    ENABLED,
    DISABLED,
}
