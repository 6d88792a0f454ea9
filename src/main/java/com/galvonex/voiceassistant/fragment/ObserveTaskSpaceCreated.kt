/*
 * Treats a null or empty createResults value as failure and anything else as success for
 * TaskSpaceCreatedCollector.
 */
package com.galvonex.voiceassistant.fragment

import kotlinx.coroutines.flow.map

internal suspend fun AssistantContainerFragment.observeTaskSpaceCreated() {
    taskViewModelOf().createResults.map { !it.isNullOrEmpty() }.collect(TaskSpaceCreatedCollector(this))
}
