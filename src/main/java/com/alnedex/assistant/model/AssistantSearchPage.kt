/*
 * A page of search hits with a total count and a more-pages flag.
 */
package com.alnedex.assistant.model

data class AssistantSearchPage(
    val list: List<AssistantSearchHit>,
    val numFound: Int,
    val hasMore: Boolean,
)
