/*
 * Pairs one assistant space with its list of tasks as a value.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.model.AssistantSpace
import com.alnedex.assistant.model.AssistantTask

data class AssistantSpaceBlock(
    val space: AssistantSpace,
    val tasks: List<AssistantTask>
)
