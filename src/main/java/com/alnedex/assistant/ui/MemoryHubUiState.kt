/*
 * Immutable memory hub screen state: optional render data, activity flags that default to false,
 * and an optional toastMessageRes.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.model.MemoryHubRender

data class MemoryHubUiState(
    val render: MemoryHubRender? = null,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val isDeleting: Boolean = false,
    val isPolling: Boolean = false,
    val clearInput: Boolean = false,
    val toastMessageRes: Int? = null
)
