/*
 * Builds a collector that re-emits each received stream event into the view model's streams.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.model.AssistantStreamEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that forwards every stream event to `streamEvents`.
 */
internal fun AssistantChatViewModel.forwardingCollector(): FlowCollector<AssistantStreamEvent> =
    object : FlowCollector<AssistantStreamEvent> {
        // Suspends until streams accepts the value, so the upstream flow waits on it.
        override suspend fun emit(value: AssistantStreamEvent) {
            streams.emit(value)
        }
    }
