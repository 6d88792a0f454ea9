/*
 * A function object that forwards each observed ZoomState's ratio to onZoomRatioChanged, so it can
 * serve as an observer.
 */
package com.galvonex.camera.helper

import androidx.camera.core.ZoomState
import com.galvonex.camera.helper.AdvancedCameraXHelper.AdvancedCameraCallback

class ZoomStateListener(private val callback: AdvancedCameraCallback) : (ZoomState) -> Unit {

    override fun invoke(zoomState: ZoomState) {
        callback.onZoomRatioChanged(
            zoomState.zoomRatio
        )
    }
}
