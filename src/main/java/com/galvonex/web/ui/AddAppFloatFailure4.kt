/*
 * Same failure path: passes false to onComplete and does nothing when onComplete is null.
 */
package com.galvonex.web.ui

internal class AddAppFloatFailure4(
        private val onComplete: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        onComplete?.invoke(false)
    }
}
