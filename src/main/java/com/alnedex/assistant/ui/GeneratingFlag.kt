/*
 * Treats generation as active when the flag is set or any message is still streaming.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.model.AssistantMessage
import com.alnedex.assistant.model.isStreaming

internal suspend fun isGenerating(
    flag: Boolean,
    messages: List<AssistantMessage>
): Boolean = flag || messages.any { it.isStreaming() }
