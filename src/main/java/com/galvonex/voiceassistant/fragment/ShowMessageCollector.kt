package com.galvonex.voiceassistant.fragment

import com.melvenix.android.util.ToastUtils

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each message of the task view model as a toast, once per emitted text.
 */
internal class ShowMessageCollector(private val fragment: AssistantContainerFragment) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        ToastUtils.showShortToastText(fragment.activity, value)
    }
}
