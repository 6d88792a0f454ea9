/*
 * Wraps CameraX for one camera screen: a process-wide singleton keeps the provider, the bound
 * camera and three use cases (preview, still capture, HD video) together with the lens, flash
 * mode, rotation and zoom the screen chose. initialize fetches the provider asynchronously, then
 * bindUseCases builds and binds all use cases in one step; switchCamera rebinds the same way and
 * reuses the stored flash and rotation. takePicture, startRecording and the zoom and flash setters
 * act on whatever is bound at the time, and before binding they either do nothing or report
 * "camera not ready". release unbinds everything but keeps the settings for the next initialize.
 */
package com.galvonex.camera.helper

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.Surface
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.galvonex.logsdk.YZJLog
import java.io.File

/**
 * CameraX of the camera screen: binds preview, photo capture and video recording to the screen's
 * lifecycle, and drives lens, flash and zoom. One instance serves the screen; the screen drops its
 * cached reference when it closes.
 */
class CameraXHelper private constructor() {

    /**
     * instance lives for the whole process and is never reset, and cachedInstance only points at
     * that same object. Clearing it and asking again therefore returns the same helper, with its
     * lens, flash, rotation and zoom fields intact.
     */
    companion object {
        private const val TAG = "CameraXHelper"

        @Volatile
        private var instance: CameraXHelper? = null

        @Volatile
        private var cachedInstance: CameraXHelper? = null

        @JvmStatic
        fun getInstance(): CameraXHelper =
            instance ?: synchronized(this) { instance ?: CameraXHelper().also { instance = it } }

        /** The instance the camera screen works with, kept until [clearCachedInstance]. */
        @JvmStatic
        fun getCachedInstance(): CameraXHelper =
            cachedInstance ?: getInstance().also { cachedInstance = it }

        @JvmStatic
        fun clearCachedInstance() {
            // Only the reference is dropped; release is not called, so any binding or running
            // recording stays until release runs.
            cachedInstance = null
        }
    }

    /** What the camera reports to the screen. */
    interface CameraCallback {
        fun onCameraReady()
        fun onCameraError(error: String)
        fun onPhotoSaved(uri: Uri)
        fun onRecordingStarted()
        fun onRecordingSaved(uri: Uri)
        fun onRecordingError(error: String)
    }

    /** Focus results of the screen. */
    interface FocusCallback

    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture<Recorder>? = null
    private var recording: Recording? = null
    private var previewView: PreviewView? = null
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * These four settings outlive release and feed every rebuild in bindUseCases.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private var flashMode = ImageCapture.FLASH_MODE_OFF
    private var targetRotation = Surface.ROTATION_0
    private var zoomRatio = 1.0f

    /**
     * Binds the use cases for [lensFacing] to [lifecycleOwner]; readiness or failure arrives
     * through [callback].
     */
    fun initialize(
        context: Context,
        previewView: PreviewView,
        lifecycleOwner: LifecycleOwner,
        callback: CameraCallback,
        lensFacing: Int
    ) {
        // The view, owner and lens are stored before the provider arrives because bindUseCases
        // reads them from the fields when the future completes. If initialize runs again before
        // that, each pending listener binds with the newer values but reports to its own callback.
        this.previewView = previewView
        this.lifecycleOwner = lifecycleOwner
        this.lensFacing = lensFacing
        val future = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor. A failure in future.get() or in binding, such as
        // no camera having the requested lens, reaches the screen as onCameraError.
        future.addListener({
            try {
                cameraProvider = future.get()
                bindUseCases(callback)
            } catch (e: Exception) {
                YZJLog.error(TAG, "initialize failed: ${e.message}")
                callback.onCameraError(e.message ?: "initialize failed")
            }
        }, ContextCompat.getMainExecutor(context))
    }

    private fun bindUseCases(callback: CameraCallback) {
        // Without a provider (initialize not finished) or an owner (after release) this returns
        // without calling the callback, so the screen hears neither ready nor error.
        val provider = cameraProvider ?: return
        val owner = lifecycleOwner ?: return
        // Fresh use cases are built on each bind from the stored flashMode and targetRotation, so
        // settings changed while nothing was bound take effect here.
        val newPreview = Preview.Builder().setTargetRotation(targetRotation).build()
        previewView?.let { newPreview.setSurfaceProvider(it.surfaceProvider) }
        val newImageCapture = ImageCapture.Builder()
            .setFlashMode(flashMode)
            .setTargetRotation(targetRotation)
            .build()
        val recorder = Recorder.Builder()
            .setQualitySelector(QualitySelector.from(Quality.HD))
            .build()
        val newVideoCapture = VideoCapture.withOutput(recorder)
        val selector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
        // unbindAll first removes the previous lens's use cases. bindToLifecycle then attaches all
        // three to the owner at once, so the camera opens and closes with that lifecycle.
        provider.unbindAll()
        camera = provider.bindToLifecycle(owner, selector, newPreview, newImageCapture, newVideoCapture)
        preview = newPreview
        imageCapture = newImageCapture
        videoCapture = newVideoCapture
        // The cached ratio restarts at 1.0 on each bind, so getZoomRatio reports no zoom after a
        // lens switch until setZoomRatio or syncZoomState changes it.
        zoomRatio = 1.0f
        callback.onCameraReady()
    }

    fun getLensFacing(): Int = lensFacing

    fun hasFlashUnit(): Boolean = camera?.cameraInfo?.hasFlashUnit() ?: false

    /** [mode] is one of ImageCapture's FLASH_MODE_AUTO, FLASH_MODE_ON, FLASH_MODE_OFF. */
    fun setFlashMode(mode: Int) {
        // The mode is stored as well as applied, so the capture built by the next bindUseCases
        // keeps it; before binding, only the stored value changes.
        flashMode = mode
        imageCapture?.flashMode = mode
    }

    fun setTargetRotation(rotation: Int) {
        // Preview is not updated here; it takes the stored rotation only when bindUseCases
        // rebuilds it.
        targetRotation = rotation
        imageCapture?.targetRotation = rotation
        videoCapture?.targetRotation = rotation
    }

    fun setSurfaceProvider(surfaceProvider: Preview.SurfaceProvider) {
        // Does nothing before the first bind or after release.
        preview?.setSurfaceProvider(surfaceProvider)
    }

    /** The camera's smallest and largest zoom ratio, or null before a camera is bound. */
    fun getZoomRange(): Pair<Float, Float>? {
        // Also null while the zoom LiveData has no value yet.
        val zoomState = camera?.cameraInfo?.zoomState?.value ?: return null
        return Pair(zoomState.minZoomRatio, zoomState.maxZoomRatio)
    }

    fun setZoomRatio(ratio: Float) {
        val range = getZoomRange() ?: return
        // The ratio is clamped to the camera's range: with a range of 1.0 to 8.0, a request for 10
        // stores and sends 8.0, and a request for 0.5 becomes 1.0. The cached value is set
        // whatever the future returned by setZoomRatio later reports.
        zoomRatio = ratio.coerceIn(range.first, range.second)
        camera?.cameraControl?.setZoomRatio(zoomRatio)
    }

    fun getZoomRatio(): Float = zoomRatio

    /** Back to no zoom. */
    fun resetZoomState() {
        // 1.0 is sent without clamping against getZoomRange.
        zoomRatio = 1.0f
        camera?.cameraControl?.setZoomRatio(zoomRatio)
    }

    /** Takes the ratio the camera actually holds (it may have changed while the screen was away). */
    fun syncZoomState() {
        // Leaves the cache unchanged when nothing is bound or the state has no value.
        camera?.cameraInfo?.zoomState?.value?.let { zoomRatio = it.zoomRatio }
    }

    fun logCameraInfo() {
        val info = camera?.cameraInfo
        if (info == null) {
            YZJLog.debug(TAG, "no camera bound")
            return
        }
        // zoomState may have no value yet; the log then reads "zoom=null-null".
        val zoomState = info.zoomState.value
        YZJLog.debug(
            TAG, "lensFacing=$lensFacing, flashUnit=${info.hasFlashUnit()}, sensorRotation=${info.sensorRotationDegrees}, " +
                    "zoom=${zoomState?.minZoomRatio}-${zoomState?.maxZoomRatio}"
        )
    }

    fun takePicture(context: Context, file: File, callback: CameraCallback) {
        // The field is copied into a local because a mutable property cannot be smart-cast, so the
        // check and the call use the same object.
        val capture = imageCapture
        if (capture == null) {
            callback.onCameraError("camera not ready")
            return
        }
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        capture.takePicture(options, ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Results arrive on the main executor. When CameraX reports no saved Uri, the
                    // file's own Uri is passed instead.
                    callback.onPhotoSaved(output.savedUri ?: Uri.fromFile(file))
                }

                override fun onError(exception: ImageCaptureException) {
                    YZJLog.error(TAG, "takePicture failed: ${exception.message}")
                    callback.onCameraError(exception.message ?: "takePicture failed")
                }
            })
    }

    /**
     * The annotation only silences the lint check; withAudioEnabled needs the RECORD_AUDIO
     * permission already granted.
     */
    @SuppressLint("MissingPermission")
    fun startRecording(context: Context, file: File, callback: CameraCallback) {
        val capture = videoCapture
        if (capture == null) {
            callback.onRecordingError("camera not ready")
            return
        }
        val options = FileOutputOptions.Builder(file).build()
        // started is declared before start so the event lambda can compare against the recording
        // it belongs to.
        var started: Recording? = null
        started = capture.output.prepareRecording(context, options)
            .withAudioEnabled()
            .start(ContextCompat.getMainExecutor(context)) { event ->
                when (event) {
                    is VideoRecordEvent.Start -> callback.onRecordingStarted()
                    is VideoRecordEvent.Finalize -> {
                        // The field is cleared only if it still refers to this recording, so a
                        // Finalize from an older recording cannot drop a newer one. Status, pause
                        // and resume events fall through the when without effect.
                        if (recording === started) recording = null
                        if (event.hasError()) {
                            YZJLog.error(TAG, "recording failed: ${event.error}, ${event.cause?.message}")
                            callback.onRecordingError(event.cause?.message ?: "recording error ${event.error}")
                        } else {
                            // A successful recording with an empty output Uri falls back to the
                            // file's Uri.
                            callback.onRecordingSaved(event.outputResults.outputUri.takeIf { it != Uri.EMPTY }
                                ?: Uri.fromFile(file))
                        }
                    }
                }
            }
        recording = started
    }

    /** The result arrives through the callback given to [startRecording]. */
    fun stopRecording() {
        // The field is cleared at once. The Finalize that follows finds it already null and only
        // reports through the callback.
        recording?.stop()
        recording = null
    }

    /** Binds the other lens; readiness arrives through [callback]. */
    fun switchCamera(context: Context, callback: CameraCallback) {
        // Back becomes front, and any other value becomes back. The field is flipped before
        // binding, so if binding throws, getLensFacing reports the lens that failed.
        lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_FRONT
        } else {
            CameraSelector.LENS_FACING_BACK
        }
        try {
            // Binds synchronously with the provider from initialize; until that completes,
            // bindUseCases returns silently.
            bindUseCases(callback)
        } catch (e: Exception) {
            YZJLog.error(TAG, "switchCamera failed: ${e.message}")
            callback.onCameraError(e.message ?: "switchCamera failed")
        }
    }

    fun release() {
        // A running recording is stopped first, so its Finalize still reaches the callback given
        // to startRecording.
        recording?.stop()
        recording = null
        // cameraProvider and the settings fields are kept, so the next bind reuses the flash mode
        // and rotation; initialize sets the lens again.
        cameraProvider?.unbindAll()
        camera = null
        preview = null
        imageCapture = null
        videoCapture = null
        previewView = null
        lifecycleOwner = null
    }
}
