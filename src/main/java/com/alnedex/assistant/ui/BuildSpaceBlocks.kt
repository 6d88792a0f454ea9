package com.alnedex.assistant.ui

import com.alnedex.assistant.model.AssistantSpace
import com.alnedex.assistant.model.AssistantTask

/**
 * Joins [spaces] and [tasks] into one [AssistantSpaceBlock] per space, with
 * that space's tasks grouped under it.
 */
internal fun buildSpaceBlocks(
    spaces: List<AssistantSpace>,
    tasks: List<AssistantTask>,
): List<AssistantSpaceBlock> {
    // Grouping once up front avoids rescanning tasks per space; each list keeps the input order of
    // tasks.
    val taskBySpace = mutableMapOf<String, MutableList<AssistantTask>>()
    for (entry in tasks) {
        taskBySpace.getOrPut(entry.spaceId) { mutableListOf() }.add(entry)
    }
    // Output follows the order of spaces: a space with no tasks gets an empty list, and tasks
    // whose spaceId matches no space are left out.
    return spaces.map { space ->
        AssistantSpaceBlock(space, taskBySpace[space.spaceId] ?: emptyList())
    }
}
