/*
 * Sections that search results, and their header rows, are grouped into.
 */
package com.alnedex.assistant.ui.search

enum class AssistantSearchSection {
    TASK,
    FILE,
}
