/*
 * Holds a composable that draws an empty box filling the available width at 16:9, so 320 px wide
 * gives 180 px tall.
 */
package com.galvonex.web.floatmedia.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val webMediaFloatScreenContent: @Composable () -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f),
    )
}
