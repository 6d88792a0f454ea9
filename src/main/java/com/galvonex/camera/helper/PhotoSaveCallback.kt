/*
 * Reports the outcome of saving a photo into a known file. Success passes that file's Uri to
 * onPhotoSaved, and failure logs the exception and passes a message to onCameraError.
 */
package com.galvonex.camera.helper

import android.net.Uri
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import com.galvonex.camera.helper.AdvancedCameraXHelper.AdvancedCameraCallback
import com.galvonex.camera.helper.AdvancedCameraXHelper.Companion.TAG
import com.galvonex.logsdk.YZJLog
import java.io.File

// 照片保存回调
class PhotoSaveCallback(
    private val file: File,
    private val callback: AdvancedCameraCallback
) : ImageCapture.OnImageSavedCallback {

    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        // The Uri comes from the constructor's file rather than from output, and the metadata is
        // always passed as null.
        val savedUri = Uri.fromFile(file)
        callback.onPhotoSaved(
            savedUri, null
        )
    }

    override fun onError(exception: ImageCaptureException) {
        YZJLog.errorWithThrowable(
            TAG,
            "Photo capture failed: ${exception.message}",exception
        )
        callback.onCameraError("拍照失败: ${exception.message}")
    }
}
