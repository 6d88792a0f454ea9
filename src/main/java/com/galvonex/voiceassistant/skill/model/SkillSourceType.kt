/*
 * The two origins a skill can have: official or personal.
 */
package com.galvonex.voiceassistant.skill.model

enum class SkillSourceType {
    OFFICIAL,
    PERSONAL
}
