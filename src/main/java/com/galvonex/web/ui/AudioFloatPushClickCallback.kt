/*
 * Adapts an optional no-argument callback to a Boolean listener, ignoring the closeFloat flag.
 */
package com.galvonex.web.ui

internal class AudioFloatPushClickCallback(
        private val callBack: (() -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(closeFloat: Boolean) {
        callBack?.invoke()
    }
}
