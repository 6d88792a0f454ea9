/*
 * Starts one child coroutine per fragment observer in the receiving scope, so all collectors run
 * concurrently and are cancelled together with that scope.
 */
package com.galvonex.voiceassistant.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.observeViewModelCollectors(fragment: AssistantContainerFragment) {
    // Separate launches mean no observer waits for an earlier one to return.
    launch { fragment.observeMessages() }
    launch { fragment.observeTasks() }
    launch { fragment.observeTaskCreated() }
    launch { fragment.observeTaskMoved() }
    launch { fragment.observeTaskSpaceCreated() }
    launch { fragment.observeTaskSpaceRenameResult() }
    launch { fragment.observeTaskSpaceRenamed() }
    launch { fragment.observeSpaceBlocks() }
    launch { fragment.observeSelectedTask() }
    launch { fragment.observeTaskRenames() }
    launch { fragment.observeTaskArchives() }
    launch { fragment.observeUnreadCount() }
}
