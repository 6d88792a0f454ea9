/*
 * Wraps an optional callback as an animation-end action; when it is null, nothing runs.
 */
package com.galvonex.web.ui

internal class ShowFloatAnimationCallback(
        private val callBack: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        callBack?.invoke()
    }
}
