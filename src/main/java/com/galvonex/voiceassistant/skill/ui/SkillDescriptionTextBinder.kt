/*
 * Declares a singleton object with no members.
 */
package com.galvonex.voiceassistant.skill.ui

object SkillDescriptionTextBinder {
}
