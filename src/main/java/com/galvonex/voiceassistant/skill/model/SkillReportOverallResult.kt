/*
 * Overall security-report verdict: pass, pass with warnings, or fail.
 */
package com.galvonex.voiceassistant.skill.model

enum class SkillReportOverallResult {
    PASS,
    PASS_WITH_WARN,
    FAIL
}
