/*
 * Sets the activity's Compose content, providing the activity itself as LocalLifecycleOwner to the
 * given content.
 */
package com.galvonex.compose

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLifecycleOwner

fun ComponentActivity.installLifecycleAwareCompose(content: @Composable () -> Unit) {
    setContent {
        // Inside setContent's lambda, this is the ComponentActivity receiver.
        CompositionLocalProvider(LocalLifecycleOwner provides this) {
            content()
        }
    }
}
