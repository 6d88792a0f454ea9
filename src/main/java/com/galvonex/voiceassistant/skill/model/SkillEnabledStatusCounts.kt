/*
 * Immutable total, enabled and disabled counts; nothing here checks that enabled plus disabled
 * equals total.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.request.IProguardKeeper

data class SkillEnabledStatusCounts(
    val total: Int,
    val enabled: Int,
    val disabled: Int,
) : IProguardKeeper
