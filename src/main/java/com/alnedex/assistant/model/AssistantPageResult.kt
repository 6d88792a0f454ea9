/*
 * A generic page of items with a total count and a more-pages flag.
 */
package com.alnedex.assistant.model

data class AssistantPageResult<T>(
    val list: List<T>,
    val numFound: Int,
    val hasMore: Boolean,
)
