package com.alnedex.assistant.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

class AssistantTaskViewModel : ViewModel() {

    /**
     * With no replay or buffer, a message emitted while nothing collects is dropped.
     */
    private val toastEvents = MutableSharedFlow<String>()

    /**
     * Starts false, so tasks first come from observeTasks until group mode is set.
     */
    private val groupMode = MutableStateFlow(false)

    // Switches to the matching task source whenever the mode changes
    @OptIn(ExperimentalCoroutinesApi::class)
    val tasks = groupMode.flatMapLatest { group ->
        if (group) AssistantCoreManager.observeTaskList() else AssistantCoreManager.observeTasks()
    }

    fun restoreTask(taskId: String) {
        viewModelScope.launch {
            val outcome = AssistantCoreManager.fetchTaskRemote(taskId)
            if (outcome is AssistantOutcome.Err) {
                // Only failures are reported; a null message falls back to fixed text.
                toastEvents.emit(outcome.message ?: "restore failed")
            }
        }
    }
}
