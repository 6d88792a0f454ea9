/*
 * Carries an AssistantSpace and an AssistantTask returned together as one result.
 */
package com.alnedex.assistant.model

data class AssistantInitDefaultResult(
    val space: AssistantSpace,
    val task: AssistantTask
)
