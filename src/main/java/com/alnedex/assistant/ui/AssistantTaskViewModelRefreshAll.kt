/*
 * Reloads all spaces and tasks, with the busy flag set to true during the reload.
 */
package com.alnedex.assistant.ui

internal suspend fun AssistantTaskViewModel.refreshAll() {
    _busy.value = true
    refreshAllSpacesAndTasks()
    _busy.value = false
}
