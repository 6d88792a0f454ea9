/*
 * Gives empty defaults for the SDK callbacks and turns the raw initialize result into
 * onInitializeResult, which subclasses override.
 */
package com.alnedex.im.router.zoom.module.zoomLib

import com.alnedex.im.router.zoom.module.zoomLib.inter.TempZoomSDKInitializeListener

open class SimpleZoomInitializeListener : TempZoomSDKInitializeListener {
    open fun onInitializeResult(success: Boolean, errorMsg: String) {}

    override fun onZoomAuthIdentityExpired() {
    }

    override fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int) {
        // Error code 0 means success, so the result (0, 5) gives true with the message
        // "onZoomSDKInitializeResult : 0 5".
        onInitializeResult(
            errorCode == 0,
            "onZoomSDKInitializeResult : $errorCode $internalErrorCode"
        )
    }
}
