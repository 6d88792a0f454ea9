/*
 * Bundles a skill's name, source and version with its detail item.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.request.IProguardKeeper

data class SkillDetailOpenPayload(
    val skillName: String,
    val source: String,
    val version: String,
    val detail: SkillDetailItem
) : IProguardKeeper
