/*
 * Outcome of a single security-report check: pass, warn or fail.
 */
package com.galvonex.voiceassistant.skill.model

enum class SkillReportCheckLevel {
    PASS,
    WARN,
    FAIL
}
