/*
 * Success callback for adding a float app. It finishes the hosting activity when finishAfterAdd is
 * set, shows the float unless the activity is in multi-window mode, and then reports true to
 * onComplete.
 */
package com.galvonex.web.ui

import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.newfloatapp.NewFloatAppManager

internal class AddAppFloatSuccess(
        val finishAfterAdd: Boolean,
        private val webImpl: WebImpl,
        private val onComplete: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        if (finishAfterAdd) {
            webImpl.activity.finish()
        }
        if (!FoldUIConfigUtils.isInMultiWindow(webImpl.activity)) {
            NewFloatAppManager.showFloat()
        }
        onComplete?.invoke(true)
    }
}
