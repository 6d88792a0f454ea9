/*
 * Wraps a CameraX Camera with zoom control, plus a decoder that turns a captured ImageProxy into
 * an upright Bitmap. The zoom methods read the camera's live zoom state and clamp each request
 * into its range. They store the applied value in currentZoomRatio, which the pinch and
 * smooth-zoom helpers read and drive through setZoomRatio. While camera is null, the zoom methods
 * report no range and change nothing. The nested types hold the configuration values and the
 * events that the save and zoom-state listeners forward.
 */
package com.galvonex.camera.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Size
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 高级CameraX封装工具类
 */
class AdvancedCameraXHelper private constructor() {

    companion object {
        internal const val TAG = "AdvancedCameraXHelper"
    }

    // 配置参数
    data class CameraConfig(
        val aspectRatio: Int = AspectRatio.RATIO_16_9,
        val resolution: Size? = null,
        val flashMode: Int = ImageCapture.FLASH_MODE_AUTO,
        val lensFacing: Int = CameraSelector.LENS_FACING_BACK,
        val videoQuality: String = "HD",
        val enableImageAnalysis: Boolean = false,
        val enableExtensions: Boolean = false
    )

    // 回调接口
    interface AdvancedCameraCallback {
        fun onPhotoSaved(photoUri: Uri, metadata: ImageCapture.Metadata?)
        fun onCameraError(errorMessage: String)
        fun onZoomRatioChanged(zoomRatio: Float)
    }

    private var camera: Camera? = null
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    // 当前配置
    private var currentFlashMode = ImageCapture.FLASH_MODE_ON
    /**
     * Changes only inside setZoomRatio, after clamping. The pinch listener multiplies it by each
     * gesture factor.
     */
    internal var currentZoomRatio = 1f
    private var currentLensFacing = CameraSelector.LENS_FACING_BACK
    private var currentVideoQuality = "HD"

    // 缩放手势进行中标记
    internal var scaling: Boolean = false

    /**
     * 将ImageProxy转换为Bitmap，并按图像旋转角度校正
     *
     * @return 转换失败时返回 null
     */
    internal fun convertToBitmap(image: ImageProxy): Bitmap? {
        // Only the first plane is read, and its bytes are decoded as compressed image data by
        // decodeByteArray.
        val buffer = image.planes[0].buffer
        val size = buffer.remaining()
        val bytes = ByteArray(size)
        buffer.get(bytes)
        return try {
            var bitmap = BitmapFactory.decodeByteArray(bytes, 0, size)
            val rotationDegrees = image.imageInfo.rotationDegrees
            // With a rotation of 90, a 640x480 decode becomes 480x640. If the decode returned
            // null, either the null is returned directly or the failure is caught below, so the
            // result is null either way.
            if (rotationDegrees != 0) {
                val matrix = Matrix()
                matrix.postRotate(rotationDegrees.toFloat())
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
            bitmap
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "Failed to convert ImageProxy to Bitmap", e)
            null
        }
    }

    /**
     * Null while there is no camera or before it has published a zoom state.
     */
    fun zoomRange(): Pair<Float, Float>? {
        val zoomState = camera?.cameraInfo?.zoomState?.value
        return zoomState?.let { Pair(it.minZoomRatio, it.maxZoomRatio) }
    }

    fun isZoomSupported(): Boolean {
        val zoomRange = zoomRange()
        // An equal minimum and maximum, such as 1.0 to 1.0, counts as fixed zoom.
        return zoomRange != null && zoomRange.second > zoomRange.first
    }

    fun setZoomRatio(ratio: Float) {
        val zoomRange = zoomRange()
        zoomRange?.let {
            // With a range of 1 to 8, a request of 10 applies and records 8. Without a range,
            // nothing changes.
            val clamped = ratio.coerceIn(it.first, it.second)
            currentZoomRatio = clamped
            camera?.cameraControl?.setZoomRatio(clamped)
        }
    }
}
