/*
 * Runs the optional callback, then shows the float, which still happens when the callback is null.
 */
package com.galvonex.web.ui

import com.galvonex.newfloatapp.NewFloatAppManager

internal class FloatPushClickCallback(
        private val callBack: (() -> Unit)?
) : () -> Unit {
    override fun invoke() {
        callBack?.invoke()
        NewFloatAppManager.showFloat()
    }
}
