package com.galvonex.voiceassistant.skill.ui

/**
 * The alias names the fragment type itself, not an Activity.
 */
@Deprecated("Use PersonalSkillsFragment. Kept temporarily for backward compatibility references.")
typealias PersonalSkillsActivity = PersonalSkillsFragment
