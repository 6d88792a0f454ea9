/*
 * Holds one expert's detail record, with defaults for optional fields, plus two derived display
 * properties.
 */
package com.galvonex.voiceassistant.expert.model

import com.galvonex.request.IProguardKeeper

data class ExpertDetailItem(
    val id: String,
    val expertName: String,
    val displayName: String = "",
    val displayNameEn: String = "",
    val name: String,
    val sourceType: ExpertSourceType,
    val avatar: String,
    val tags: List<String>,
    val description: String,
    val prompts: List<String>,
    val version: String = "",
    val status: String = "",
    val category: String = "",
    val skillCount: Int = 0,
    val skills: List<ExpertSkillItem> = emptyList(),
    val agentName: String = "",
    val model: String = "",
    val allowedTools: List<String> = emptyList(),
) : IProguardKeeper {
    /**
     * Takes the first character of name, or of expertName when name is empty, and falls back to
     * "?" when both are empty; for example, name "" and expertName "Ada" give "A".
     */
    val avatarInitial: String
        get() = (name.ifEmpty { expertName }.take(1)).ifEmpty { "?" }

    /**
     * True only for the PERSONAL source type.
     */
    val isMine: Boolean
        get() = sourceType == ExpertSourceType.PERSONAL
}
