/*
 * Turns raw badge text into HOT or NEW; parseTag trims and uppercases under Locale.US, and any
 * other or null input gives null.
 */
package com.galvonex.voiceassistant.skill.model

import java.util.Locale

enum class SkillBadgeTag {
    HOT,
    NEW;

    companion object {
        fun parseTag(raw: String?): SkillBadgeTag? {
            return when (raw?.trim()?.uppercase(Locale.US)) {
                "HOT" -> HOT
                "NEW" -> NEW
                else -> null
            }
        }
    }
}
