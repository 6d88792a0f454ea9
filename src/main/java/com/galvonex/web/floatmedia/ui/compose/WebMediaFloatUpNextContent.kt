/*
 * Wraps the up-next panel as content for an AnimatedVisibility slot, capturing the given state and
 * intent callback.
 */
package com.galvonex.web.floatmedia.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import com.galvonex.web.floatmedia.mvi.WebMediaFloatIntent
import com.galvonex.web.floatmedia.mvi.WebMediaFloatUiState

internal fun upNextContent(
    state: WebMediaFloatUiState,
    onIntent: (WebMediaFloatIntent) -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    invokeUpNextPanel(state, onIntent)
}
