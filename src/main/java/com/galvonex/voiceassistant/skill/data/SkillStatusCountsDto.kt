/*
 * Holds skill counts for all, open and closed, each defaulting to zero.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

data class SkillStatusCountsDto(
    val all: Int = 0,
    val open: Int = 0,
    val close: Int = 0,
) : IProguardKeeper
