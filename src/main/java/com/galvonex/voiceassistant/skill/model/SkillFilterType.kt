/*
 * Choice of skill list filter: ALL, PERSONAL or OFFICIAL.
 */
package com.galvonex.voiceassistant.skill.model

enum class SkillFilterType {
    ALL,
    PERSONAL,
    OFFICIAL,
}
