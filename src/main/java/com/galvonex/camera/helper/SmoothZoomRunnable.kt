/*
 * Moves zoom from startZoom by zoomStep per frame, reposting itself every 16 ms for frameCount
 * frames, and then sets targetZoom exactly. Each value passes through setZoomRatio's clamping.
 */
package com.galvonex.camera.helper

import android.os.Handler

// 缩放动画Runnable
class SmoothZoomRunnable(
    private val startZoom: Float,
    private val targetZoom: Float,
    private val zoomStep: Float,
    private val frameCount: Int,
    private val handler: Handler,
    private val helper: AdvancedCameraXHelper
) : Runnable {
    private val frameIndex = intArrayOf(0)

    override fun run() {
        if (frameIndex[0] < frameCount) {
            // Start 1, step 0.5 and three frames apply 1, 1.5 and 2, and then the target.
            val newZoom = startZoom + zoomStep * frameIndex[0]
            helper.setZoomRatio(newZoom)
            frameIndex[0]++
            handler.postDelayed(this, 16)
        } else {
            // 确保最终到达目标缩放比例
            helper.setZoomRatio(targetZoom)
        }
    }
}
