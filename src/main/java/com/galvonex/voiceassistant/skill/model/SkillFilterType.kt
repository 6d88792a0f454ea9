package com.galvonex.voiceassistant.skill.model

internal enum class SkillFilterType {
    ALL,
    PERSONAL,
    OFFICIAL,
}
