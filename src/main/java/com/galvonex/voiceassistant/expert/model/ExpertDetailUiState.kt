/*
 * UI state for an expert detail: loading, deleting, loaded and failed flags, plus the detail,
 * which is null by default.
 */
package com.galvonex.voiceassistant.expert.model

import com.galvonex.request.IProguardKeeper

data class ExpertDetailUiState(
    val isLoading: Boolean = false,
    val isDeleting: Boolean = false,
    val hasLoaded: Boolean = false,
    val loadFailed: Boolean = false,
    val detail: ExpertDetailItem? = null,
) : IProguardKeeper
