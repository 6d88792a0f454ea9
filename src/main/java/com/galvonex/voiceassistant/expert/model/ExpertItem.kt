/*
 * Holds one expert entry for display, with optional text fields defaulting to empty strings and
 * two properties derived from its names and source type.
 */
package com.galvonex.voiceassistant.expert.model

import com.galvonex.request.IProguardKeeper

data class ExpertItem(
    val id: String,
    val expertName: String,
    val displayName: String = "",
    val displayNameEn: String = "",
    val name: String,
    val sourceType: ExpertSourceType,
    val avatar: String,
    val tags: List<String>,
    val description: String,
    val prompts: List<String> = emptyList(),
    val version: String = "",
    val status: String = "",
    val category: String = "",
    val skillCount: Int = 0
) : IProguardKeeper {
    // First letter of the name, falling back to the expert name, then to "?"
    val avatarInitial: String
        get() = name.ifEmpty { expertName }.ifEmpty { "?" }.substring(0, 1)

    /**
     * True only for PERSONAL sources, so OFFICIAL items never count as the user's own.
     */
    val isMine: Boolean
        get() = sourceType == ExpertSourceType.PERSONAL
}
