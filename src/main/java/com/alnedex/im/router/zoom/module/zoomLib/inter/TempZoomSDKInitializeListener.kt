package com.alnedex.im.router.zoom.module.zoomLib.inter

/**
 * Hears how the Zoom SDK's initialisation ended (errorCode 0 is success) and when its login
 * identity expired.
 */
interface TempZoomSDKInitializeListener {
    fun onZoomSDKInitializeResult(errorCode: Int, internalErrorCode: Int)
    fun onZoomAuthIdentityExpired()
}
