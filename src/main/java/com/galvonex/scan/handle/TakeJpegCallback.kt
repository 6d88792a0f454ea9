/*
 * Adapts ImageCapture's in-memory capture callback: a JPEG frame's first plane is copied into a
 * byte array and handed to jpegCallback on the session's main handler, while every failure path
 * posts failureCallback there instead. All three lateinit fields must be assigned before the
 * callback is used, or reading them throws.
 */
package com.galvonex.scan.handle

import android.graphics.ImageFormat

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy

import com.galvonex.logsdk.YZJLog

import java.util.function.Consumer

class TakeJpegCallback : ImageCapture.OnImageCapturedCallback() {
    lateinit var session: CameraXScanSession
    lateinit var jpegCallback: Consumer<ByteArray>
    lateinit var failureCallback: Runnable

    private fun deliverJpegBytes(onJpeg: Consumer<ByteArray>, bytes: ByteArray) {
        return onJpeg.accept(bytes)
    }

    override fun onCaptureSuccess(image: ImageProxy) {
        try {
            // A non-JPEG frame or one without planes is treated as a failure.
            if (image.format != ImageFormat.JPEG) {
                session.mainHandler.post(failureCallback)
                return
            }
            val planes = image.planes
            if (planes.isEmpty()) {
                session.mainHandler.post(failureCallback)
                return
            }
            val buffer = planes[0].buffer
            // Copies the bytes because the image is closed in finally before the posted delivery
            // runs.
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            YZJLog.debug(
                CameraXScanSession.TAG,
                "[OCR拍照] ImageCapture JPEG ${image.width}x${image.height} rotation=${image.imageInfo.rotationDegrees} bytes=${bytes.size}"
            )
            YZJLog.debug(
                "mtp-scan",
                "[OCR拍照] JPEG ${image.width}x${image.height} rotation=${image.imageInfo.rotationDegrees}"
            )
            // Reads the current callback now, so reassigning jpegCallback later does not redirect
            // this result.
            val onJpeg = jpegCallback
            session.mainHandler.post { deliverJpegBytes(onJpeg, bytes) }
        } catch (e: Throwable) {
            YZJLog.errorWithThrowable(CameraXScanSession.TAG, "takeJpeg: " + (e.message), e)
            session.mainHandler.post(failureCallback)
        } finally {
            // Closes the image on success, failure and early return alike.
            image.close()
        }
    }

    override fun onError(exception: ImageCaptureException) {
        YZJLog.errorWithThrowable(
            CameraXScanSession.TAG,
            "takePicture error: " + (exception.message), exception
        )
        session.mainHandler.post(failureCallback)
    }
}
