/*
 * Adapts in-memory capture to a callback that receives a Bitmap or null. On success it converts
 * through the helper, and on error it logs and passes null.
 */
package com.galvonex.camera.helper

import android.graphics.Bitmap
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import com.galvonex.camera.helper.AdvancedCameraXHelper.Companion.TAG
import com.galvonex.logsdk.YZJLog

// Bitmap捕获回调
class BitmapCaptureCallback(
    private val helper: AdvancedCameraXHelper,
    private val callback: (Bitmap?) -> Unit
) : ImageCapture.OnImageCapturedCallback() {
    override fun onCaptureSuccess(image: ImageProxy) {
        val bitmap = helper.convertToBitmap(image)
        // The proxy is closed right after decoding and before the callback, because the Bitmap no
        // longer depends on it.
        image.close()
        callback(bitmap)
    }

    override fun onError(exception: ImageCaptureException) {
        YZJLog.errorWithThrowable(
            TAG,
            "Photo capture failed: ${exception.message}",exception
        )
        callback(null)
    }
}
