/*
 * Holds skill counts per tab (all, skill market and personal), each defaulting to zero.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

data class SkillTabCountsDto(
    val all: Int = 0,
    val skillMarket: Int = 0,
    val personal: Int = 0,
) : IProguardKeeper
