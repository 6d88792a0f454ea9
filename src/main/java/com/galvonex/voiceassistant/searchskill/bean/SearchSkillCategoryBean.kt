/*
 * Immutable category entry that pairs an id and a display title with its SearchSkillCategoryType.
 */
package com.galvonex.voiceassistant.searchskill.bean

import androidx.compose.runtime.internal.StabilityInferred

import com.galvonex.request.IProguardKeeper

@StabilityInferred(parameters = 1)
data class SearchSkillCategoryBean(
    val id: String,

    val title: String,

    val type: SearchSkillCategoryType
) : IProguardKeeper
