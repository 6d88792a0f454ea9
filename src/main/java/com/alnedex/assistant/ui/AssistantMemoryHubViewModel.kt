/*
 * Drives a memory hub screen through one immutable state object, which each coroutine replaces via
 * copy. loadRender fetches the render once. submitModify sends a trimmed query and, when it is
 * accepted, starts a poll that rereads the render on a growing schedule until its content differs
 * from the content held before the call. deleteMemory cancels any poll and swaps in an empty
 * render. The UI reads state and calls clearError and dismissMessage to consume the toast and
 * input-clear signals.
 */
package com.alnedex.assistant.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ocrm.im.R
import com.alnedex.assistant.model.MemoryHubRender
import com.alnedex.assistant.model.MemoryRepositoryResult
import com.alnedex.assistant.repository.MemoryRepository
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class AssistantMemoryHubViewModel : ViewModel() {

    private val repository = MemoryRepository()

    private val uiState = MutableStateFlow(MemoryHubUiState())
    val state: StateFlow<MemoryHubUiState> = uiState.asStateFlow()

    /**
     * Holds the one live poll coroutine so that submit, delete, a new poll and onCleared can
     * cancel it.
     */
    private var pollJob: Job? = null

    fun loadRender() {
        // Ignores the call while a load is running; the flag is set as the coroutine's first step
        // and cleared on both outcomes.
        if (uiState.value.isLoading) return
        viewModelScope.launch {
            // Clears any pending toast so an older message is not shown again alongside this load.
            uiState.value = uiState.value.copy(isLoading = true, toastMessageRes = null)
            when (val result = repository.getHubRender()) {
                is MemoryRepositoryResult.Success -> {
                    uiState.value = uiState.value.copy(
                        render = result.data,
                        isLoading = false,
                    )
                }

                is MemoryRepositoryResult.Error -> {
                    YZJLog.error(TAG, "memory hub load failed: ${result.message}")
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        toastMessageRes = R.string.ai_assistant_memory_profile_load_failed,
                    )
                }
            }
        }
    }

    fun submitModify(query: String) {
        val trimmed = query.trim()
        // Blank queries and calls made during a submit or an unfinished poll are dropped, so only
        // one change is awaited at a time; "  hi " is sent as "hi".
        if (trimmed.isEmpty() || uiState.value.isSubmitting || uiState.value.isPolling) return
        pollJob?.cancel()
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isSubmitting = true, toastMessageRes = null)
            when (val result = repository.modifyMemoryHub(trimmed)) {
                is MemoryRepositoryResult.Success -> {
                    // Only an explicit false counts as refused; a null or true result goes on to
                    // polling.
                    if (result.data == false) {
                        uiState.value = uiState.value.copy(
                            isSubmitting = false,
                            toastMessageRes = R.string.ai_assistant_memory_profile_modify_failed,
                        )
                    } else {
                        // The baseline is read before polling starts, and a missing render or
                        // content becomes "", so a missing profile compares as empty text.
                        val baselineContent = uiState.value.render?.content.orEmpty()
                        // clearInput stays true until dismissMessage resets it, telling the UI to
                        // empty its text field.
                        uiState.value = uiState.value.copy(
                            isSubmitting = false,
                            isPolling = true,
                            clearInput = true,
                        )
                        startPolling(baselineContent)
                    }
                }

                is MemoryRepositoryResult.Error -> {
                    YZJLog.error(TAG, "memory hub modify failed: ${result.message}")
                    uiState.value = uiState.value.copy(
                        isSubmitting = false,
                        toastMessageRes = R.string.ai_assistant_memory_profile_modify_failed,
                    )
                }
            }
        }
    }

    fun deleteMemory() {
        if (uiState.value.isDeleting) return
        pollJob?.cancel()
        viewModelScope.launch {
            // isPolling is forced false because the cancelled poll job can no longer reset it
            // itself.
            uiState.value = uiState.value.copy(
                isDeleting = true,
                isPolling = false,
            )
            when (val result = repository.deleteMemoryHub()) {
                is MemoryRepositoryResult.Success -> {
                    if (result.data == false) {
                        uiState.value = uiState.value.copy(
                            isDeleting = false,
                            toastMessageRes = R.string.ai_assistant_memory_profile_delete_failed,
                        )
                    } else {
                        // On success the render is replaced locally with empty content instead of
                        // being fetched again.
                        uiState.value = uiState.value.copy(
                            isDeleting = false,
                            render = MemoryHubRender(content = ""),
                            toastMessageRes = R.string.ai_assistant_memory_hub_delete_success,
                        )
                    }
                }

                is MemoryRepositoryResult.Error -> {
                    YZJLog.error(TAG, "memory hub delete failed: ${result.message}")
                    uiState.value = uiState.value.copy(
                        isDeleting = false,
                        toastMessageRes = R.string.ai_assistant_memory_profile_delete_failed,
                    )
                }
            }
        }
    }

    fun clearError() {
        // Skips emitting a new state when there is no toast to clear.
        if (uiState.value.toastMessageRes == null) return
        uiState.value = uiState.value.copy(toastMessageRes = null)
    }

    fun dismissMessage() {
        // Resets the clear-input signal once so the UI acts on it a single time.
        if (uiState.value.clearInput) {
            uiState.value = uiState.value.copy(clearInput = false)
        }
    }

    private fun startPolling(baselineContent: String) {
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            // Delays add up, so checks run about 2, 5, 10, 20 and 40 seconds after the start, plus
            // request time.
            for (intervalMs in POLL_INTERVALS_MS) {
                delay(intervalMs)
                when (val result = repository.getHubRender()) {
                    is MemoryRepositoryResult.Success -> {
                        val data = result.data
                        val currentContent = data?.content.orEmpty()
                        // Any difference ends polling, including a change to empty; null data
                        // counts as "", so a non-empty baseline followed by null data stores a
                        // null render.
                        if (currentContent != baselineContent) {
                            YZJLog.error(TAG, "memory hub content updated, stop polling")
                            uiState.value = uiState.value.copy(
                                render = data,
                                isPolling = false,
                            )
                            return@launch
                        }
                    }

                    is MemoryRepositoryResult.Error -> {
                        // A failed read is logged and skipped, and the next interval still runs.
                        YZJLog.error(TAG, "memory hub poll failed: ${result.message}")
                    }
                }
            }
            YZJLog.error(TAG, "memory hub poll finished without content change")
            // After all five tries the render is left as it was, and only the polling flag is
            // reset, which allows submitModify again.
            uiState.value = uiState.value.copy(isPolling = false)
        }
    }

    override fun onCleared() {
        pollJob?.cancel()
        super.onCleared()
    }

    companion object {
        private const val TAG = "AssistantMemoryHubVM"
        // 固定轮询间隔:2s / 3s / 5s / 10s / 20s
        private val POLL_INTERVALS_MS = longArrayOf(2_000L, 3_000L, 5_000L, 10_000L, 20_000L)
    }
}
