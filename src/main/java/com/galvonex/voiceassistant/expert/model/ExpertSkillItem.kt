/*
 * Holds a skill's two names and its description as plain strings.
 */
package com.galvonex.voiceassistant.expert.model

import com.galvonex.request.IProguardKeeper

data class ExpertSkillItem(
    val skillName: String,
    val name: String,
    val description: String
) : IProguardKeeper
