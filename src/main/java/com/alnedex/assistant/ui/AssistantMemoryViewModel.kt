/*
 * Holds the memory-source settings state in one StateFlow and updates it from repository calls.
 * loadConfig fetches the configuration once. setSourceEnabled flips one source locally, posts the
 * change, then keeps the server's result or restores the prior config and flags a save error.
 * clearError resets only the save-error flag and leaves errorMessage in place.
 */
package com.alnedex.assistant.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnedex.assistant.model.MemoryRepositoryResult
import com.alnedex.assistant.model.MemorySource
import com.alnedex.assistant.model.MemorySourceConfig
import com.alnedex.assistant.repository.MemoryRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AssistantMemoryViewModel : ViewModel() {
    private val repository = MemoryRepository()
    private val mutableState = MutableStateFlow(MemoryUiState())
    val state: StateFlow<MemoryUiState> = mutableState.asStateFlow()

    fun loadConfig() {
        val current = mutableState.value
        // Skips a reload while a fetch is running or once a config exists; after a load error
        // config stays null, so calling again retries.
        if (current.isLoading || current.config != null) return
        viewModelScope.launch {
            mutableState.value = mutableState.value.copy(isLoading = true, errorMessage = null)
            // Both outcomes build a fresh MemoryUiState, so isLoading and the other fields fall
            // back to their defaults.
            when (val result = repository.getMemoryConfig()) {
                is MemoryRepositoryResult.Success -> mutableState.value = MemoryUiState(config = result.data)
                is MemoryRepositoryResult.Error -> mutableState.value = MemoryUiState(errorMessage = result.message, isSaveError = false)
            }
        }
    }

    fun setSourceEnabled(sourceKey: String, enabled: Boolean) {
        // Toggling does nothing until a config has loaded, and previous is captured before the
        // coroutine so rollback restores exactly that snapshot.
        val previous = mutableState.value.config ?: return
        viewModelScope.launch {
            // Apply the toggle locally before the server confirms it; rolled back on error.
            val optimisticSources = previous.sources.map { source ->
                if (source.sourceKey == sourceKey) source.copy(enabled = enabled) else source
            }
            mutableState.value = mutableState.value.copy(
                config = previous.copy(sources = optimisticSources),
                isUpdating = true,
                errorMessage = null,
                isSaveError = false
            )
            // On success with a null body, the optimistic list is kept so the toggle stays shown.
            when (val result = repository.postMemoryConfig(sourceKey, enabled)) {
                is MemoryRepositoryResult.Success -> mutableState.value = mutableState.value.copy(
                    config = result.data ?: previous.copy(sources = optimisticSources),
                    isUpdating = false
                )
                is MemoryRepositoryResult.Error -> mutableState.value = mutableState.value.copy(
                    config = previous,
                    isUpdating = false,
                    errorMessage = result.message,
                    isSaveError = true
                )
            }
        }
    }

    fun clearError() {
        mutableState.value = mutableState.value.copy(isSaveError = false)
    }
}
