/*
 * Forwards the result together with the action "add" on success, or an empty action on failure.
 */
package com.galvonex.web.ui

internal class ToggleAppFloatResultCallback(
        private val onComplete: (Boolean, String?) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        onComplete(result, if (result) "add" else "")
    }
}
