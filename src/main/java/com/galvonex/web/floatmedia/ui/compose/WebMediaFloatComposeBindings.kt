/*
 * Bundles the compose view, player view holder and lifecycle owner together.
 */
package com.galvonex.web.floatmedia.ui.compose

internal class WebMediaFloatComposeBindings(
    val composeView: FloatComposeView,
    val playerViewHolder: WebMediaFloatPlayerViewHolder,
    val lifecycleOwner: FloatWindowLifecycleOwner
)
