/*
 * Pairs an optional SpaceDto with an optional TaskDto, and either one may be left null.
 */
package com.alnedex.assistant.api.dto

data class InitDefaultDto(
    val space: SpaceDto? = null,
    val task: TaskDto? = null
)
