/*
 * Turns pinch gestures into clamped zoom changes on the helper, and holds its scaling flag true
 * from the start of a gesture to its end.
 */
package com.galvonex.camera.helper

import android.view.ScaleGestureDetector

class ZoomGestureListener(
    private val helper: AdvancedCameraXHelper
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        if (helper.isZoomSupported()) {
            val zoomRange = helper.zoomRange()
            zoomRange?.let {
                val delta = detector.scaleFactor
                // The factor compounds on the last applied ratio: at 2.0, a factor of 1.1 requests
                // 2.2.
                val newZoom = (helper.currentZoomRatio * delta).coerceIn(it.first, it.second)
                helper.setZoomRatio(newZoom)
            }
        }
        // Returning true makes the next factor relative to this event.
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        helper.scaling = true
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        helper.scaling = false
    }
}
