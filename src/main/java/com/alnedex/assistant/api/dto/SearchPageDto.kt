/*
 * Carries one page of task search results, and every field may be null.
 */
package com.alnedex.assistant.api.dto

data class SearchPageDto(
    val count: Int? = null,
    val more: Boolean? = null,
    val list: List<SearchTaskDto>? = null,
)
