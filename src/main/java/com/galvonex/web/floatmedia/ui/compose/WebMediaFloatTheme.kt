/*
 * Wraps Compose content in a MaterialTheme whose light color scheme sets only primary, onPrimary,
 * surface and onSurface, so every other scheme color keeps its light default.
 */
package com.galvonex.web.floatmedia.ui.compose

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val colorScheme: ColorScheme = lightColorScheme(
    primary = Color(0xFFFB7299),
    onPrimary = Color.White,
    surface = Color.White,
    onSurface = Color(0xFF333333)
)

@Composable
internal fun WebMediaFloatTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
