/*
 * Immutable memory source screen state: optional config, progress flags that default to false, and
 * an optional error message.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.model.MemorySourceConfig

data class MemoryUiState(
    val config: MemorySourceConfig? = null,
    val isLoading: Boolean = false,
    val isUpdating: Boolean = false,
    val errorMessage: String? = null,
    val isSaveError: Boolean = false
)
