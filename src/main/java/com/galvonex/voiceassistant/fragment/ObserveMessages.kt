/*
 * Forwards every toasts value to a ShowMessageCollector bound to this fragment.
 */
package com.galvonex.voiceassistant.fragment

internal suspend fun AssistantContainerFragment.observeMessages() {
    taskViewModelOf().toasts.collect(ShowMessageCollector(this))
}
