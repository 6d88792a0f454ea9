/*
 * Handles the boolean outcome of showing a float. On true it adds the bean held in the Ref to
 * NewFloatAppManager. It then runs callBack either after the returned item's hide animation or
 * right away, depending on playAddAnimation. On false, only onFail runs.
 */
package com.galvonex.web.ui

import com.galvonex.newfloatapp.NewFloatAppItemBean
import com.galvonex.newfloatapp.NewFloatAppManager
import kotlin.jvm.internal.Ref

internal class ShowFloatResultCallback(
        private val floatAppItemBean: Ref.ObjectRef<NewFloatAppItemBean>,
        private val playAddAnimation: Boolean,
        private val webImpl: WebImpl,
        private val callBack: (() -> Unit)?,
        private val onFail: (() -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            // The Ref's element is read only when the result arrives, so the bean stored in the
            // Ref at that moment is the one added.
            NewFloatAppManager.addItem(floatAppItemBean.element, false).also {
                if (playAddAnimation) {
                    it.hideWithAnimation(webImpl.activity, ShowFloatAnimationCallback(callBack))
                } else {
                    callBack?.invoke()
                }
            }
        } else {
            onFail?.invoke()
        }
    }
}
