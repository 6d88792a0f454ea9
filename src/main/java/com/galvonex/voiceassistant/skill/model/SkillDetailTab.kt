/*
 * Two selectable skill detail tabs; SkillDetailUiState starts on MD_PREVIEW by default.
 */
package com.galvonex.voiceassistant.skill.model

enum class SkillDetailTab {
    MD_PREVIEW,
    SECURITY_REPORT,
}
