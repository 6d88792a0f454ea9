package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.ui.AssistantChatViewModel
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * 在给定作用域内并行收集 [AssistantChatViewModel] 的各个 flow，并把结果同步到 [VoiceAssistantTaskFragment]。
 *
 * 包含：locateRequestFlow / resetEvents / hasNewer / hasOlder+messages combine 等副作用。
 */
internal fun CoroutineScope.observeChatViewModel(
    vm: AssistantChatViewModel,
    fragment: VoiceAssistantTaskFragment,
) {
    // Each collector runs in its own coroutine under the receiver scope, so one long-running
    // collect does not hold up the others, and all of them stop when that scope is cancelled.
    launch { fragment.observeMessages(vm) }
    launch { fragment.observeStreamEvents(vm) }
    launch { fragment.observeErrors(vm) }
    launch { fragment.observeInputState(vm) }
    launch { fragment.observeSelection(vm) }
    // locateRequestFlow：能直接滚动到目标消息则清掉待定位 id，否则记下并调度定位
    launch {
        vm.locateRequestFlow.collect { messageId ->
            if (fragment.chatAdapter?.scrollToMsgById(messageId) == true) {
                fragment.locateMsgId = null
            } else {
                // locateMessage runs only when the id differs from the pending one, so a repeated
                // request for the same id skips it, while scheduleLocateMessage is still called
                // with 0 every time.
                if (fragment.locateMsgId != messageId) {
                    fragment.locateMessage(messageId)
                }
                fragment.scheduleLocateMessage(messageId, 0)
            }
        }
    }
    launch {
        // On each reset the pending locate id and the remembered message ids are cleared, and
        // pendingScrollToEnd is set to true.
        vm.resetEvents.collect {
            fragment.locateMsgId = null
            fragment.pendingScrollToEnd = true
            fragment.lastMessageIds = emptyList()
        }
    }
    launch {
        // If newer messages exist, the adapter marks a history gap and the jump-to-bottom button
        // is updated with true. Otherwise the adapter refreshes its follow state on layout.
        vm.hasNewerMessages.collect { hasNewer ->
            val adapter = fragment.chatAdapter
            adapter?.setHistoryGap(hasNewer)
            if (hasNewer) fragment.updateJumpBottomButton(true)
            else fragment.chatAdapter?.refreshFollowStateOnLayout()
        }
    }
    // 免责声明：消息非空，且没有更早消息、不足 20 条或任务为草稿任务时显示
    launch {
        // Example: 30 messages in a non-draft task with older ones still available hide the
        // disclaimer, while 15 messages show it. distinctUntilChanged skips repeated
        // setDisclaimerVisible calls with the same value.
        combine(vm.hasOlder, vm.messages) { hasOlder, list ->
            list.isNotEmpty() &&
                (!hasOlder ||
                    list.size < 20 ||
                    AssistantTaskSessionStore.isDraftTaskId(fragment.taskId))
        }
            .distinctUntilChanged()
            .collect { it -> fragment.chatAdapter?.setDisclaimerVisible(it) }
    }
}
