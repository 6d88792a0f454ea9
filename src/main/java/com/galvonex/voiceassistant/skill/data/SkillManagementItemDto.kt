/*
 * Holds one managed skill entry: default and English text, owner, version, tags, update time and
 * visibility flags.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

/**
 * All properties default, so absent values read as null, 0 or false, not empty text or lists.
 */
data class SkillManagementItemDto(
    val skillName: String? = null,
    val skillAlias: String? = null,
    val skillAliasEn: String? = null,
    val description: String? = null,
    val descriptionEn: String? = null,
    val source: String? = null,
    val version: String? = null,
    val iconUrl: String? = null,
    val ownerJobNo: String? = null,
    val ownerName: String? = null,
    val updatedAt: Long = 0,
    val visible: Boolean = false,
    val isDefault: Boolean = false,
    val recommendedQueries: List<String>? = null,
    val tags: List<String>? = null,
    val recommendedQueriesEn: List<String>? = null
) : IProguardKeeper
