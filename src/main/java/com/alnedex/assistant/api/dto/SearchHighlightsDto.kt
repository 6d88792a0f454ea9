/*
 * Holds per-field lists of highlight fragments, where a null list is distinct from an empty one.
 */
package com.alnedex.assistant.api.dto

data class SearchHighlightsDto(
  val title: List<String>? = null,
  val content: List<String>? = null,
  val filename: List<String>? = null
)
