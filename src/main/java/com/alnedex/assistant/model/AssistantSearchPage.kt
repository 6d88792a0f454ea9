package com.alnedex.assistant.model

data class AssistantSearchPage(
    val list: List<AssistantSearchHit>,
    val count: Int,
    val more: Boolean,
)
