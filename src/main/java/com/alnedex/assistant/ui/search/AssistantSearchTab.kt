/*
 * Search page tabs, whose selection sets the tab styles and the search hint.
 */
package com.alnedex.assistant.ui.search

enum class AssistantSearchTab {
    ALL,
    TASK,
    FILE,
}
