/*
 * Wraps one optional SpaceDto; an absent space leaves the field null.
 */
package com.alnedex.assistant.api.dto

data class SpaceWrapDto(
    val space: SpaceDto? = null,
)
