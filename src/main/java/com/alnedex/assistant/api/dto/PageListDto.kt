/*
 * Generic holder of a nullable list of T with an Int count and a Boolean flag, each defaulting to
 * null.
 */
package com.alnedex.assistant.api.dto

data class PageListDto<T>(
    val list: List<T>? = null,
    val numFound: Int? = null,
    val hasMore: Boolean? = null
)
