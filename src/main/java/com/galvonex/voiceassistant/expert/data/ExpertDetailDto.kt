/*
 * Holds one expert's details as read from JSON by Gson, including its skills, prompts, model and
 * allowed tools; every field may be null except skillCount, which defaults to zero.
 */
package com.galvonex.voiceassistant.expert.data

import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * The English tags, description and initial-prompt fields also accept the underscore-suffixed JSON
 * keys listed as alternates.
 */
data class ExpertDetailDto(
    val id: String? = null,
    val expertName: String? = null,
    val displayName: String? = null,
    val displayNameEn: String? = null,
    val type: String? = null,
    val avatar: String? = null,
    val tags: List<String>? = null,
    @SerializedName(value = "tagsEn", alternate = ["tags_en"])
    val tagsEn: List<String>? = null,
    val description: String? = null,
    @SerializedName(value = "descriptionEn", alternate = ["description_en"])
    val descriptionEn: String? = null,
    val defaultInitPrompt: List<String>? = null,
    @SerializedName(value = "defaultInitPromptEn", alternate = ["defaultInitPrompt_en"])
    val defaultInitPromptEn: List<String>? = null,
    val version: String? = null,
    val status: String? = null,
    val category: String? = null,
    val skillCount: Int = 0,
    val skills: List<ExpertSkillDto>? = null,
    val agentName: String? = null,
    val model: String? = null,
    val allowedTools: List<String>? = null
) : IProguardKeeper
