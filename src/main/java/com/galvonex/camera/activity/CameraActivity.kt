/*
 * Runs a full-screen camera screen that takes either one photo or one video, then hands the file
 * back to whoever opened it, directly or through an edit or review screen. The launch intent fixes
 * the mode, output path, lens and time limit. Once permissions are granted, a shared CameraXHelper
 * is started, and its callbacks, wrapped in weak references, drive readiness, photo saving and the
 * recording start and end. A main-thread timer measures recording time from the monotonic clock
 * and stops recording at the limit. Readiness comes only from the helper's callback, and the
 * lifecycle methods tear down the timers, helper, event bus and listeners.
 */
package com.galvonex.camera.activity

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.OrientationEventListener
import android.view.ScaleGestureDetector
import android.view.Surface
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresPermission
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.melvenix.android.ui.UIutils
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.biz.mediastudio.R
import com.galvonex.camera.business.CameraActivityViewProvider
import com.galvonex.camera.business.CaptureState
import com.galvonex.camera.business.FlashState
import com.galvonex.camera.event.CaptureNotify
import com.galvonex.camera.helper.CameraXHelper
import com.galvonex.camera.ui.activity.CompleteVideoActivity
import com.galvonex.camera.ui.widget.FlashSwitchPopWindow
import com.galvonex.camera.util.CaptureOp
import com.galvonex.camera.util.MediaOp
import com.melvenix.android.util.ImageUtils
import com.galvonex.common.util.FileUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.CommonFileUtils

import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts the capture UI and also listens to the flash pop-up window. Its state lives in mutable
 * fields that the main thread and helper callbacks both change. captureType 1003 runs photo mode
 * and 1004 runs video mode, which is also the only mode that asks for RECORD_AUDIO.
 */
class CameraActivity : AppCompatActivity(), FlashSwitchPopWindow.onFlashSwitchClick {

    // CameraX
    private var cameraHelper: CameraXHelper? = null
    /**
     * Kept as a field so that the same callback object reaches initialize, takePicture,
     * startRecording and switchCamera, which unwrap it with !!; clearReferences nulls it in
     * onDestroy.
     */
    private var cameraCallback: CameraCallbackImpl? = null
    /**
     * Holds only a weak reference to this activity and is never passed on to the helper in this
     * class.
     */
    private var focusCallback: FocusCallbackImpl? = null
    /**
     * lateinit; it is set in startPreview, so the refresh helpers check isInitialized before they
     * touch it.
     */
    private lateinit var previewView: PreviewView
    /**
     * Becomes true only in onCameraReady and false only in onCameraXError. Until that first
     * callback arrives, every capture, zoom and switch action is refused.
     */
    private var isCameraReady = false

    // 录制状态
    private var isRecording = false
    /**
     * Whole seconds recorded so far, updated only when the displayed second changes. It also feeds
     * the two-second minimum check and the duration put in the video result.
     */
    private var recordSeconds = 0
    /**
     * elapsedRealtime at timer start; the tick subtracts it so that elapsed time does not depend
     * on how late each 20 ms post runs.
     */
    private var recordStartMs = 0L
    private val timerIntervalMs = 20
    private var recordHandler: Handler? = null
    private var recordTimeRunnable: Runnable? = null
    /**
     * Set when the recorded file goes to the review screen; it is returned for request 36 and
     * cleared on cancel.
     */
    private var recordedVideoPath: String? = null
    /**
     * Nullable so that it can be put into the result intent as a boxed Long; a cancelled review
     * sets it to -1.
     */
    private var recordedFileSize: Long? = null
    private var recordTimeText: String? = null
    /**
     * Limit in seconds, 30 unless the intent overrides it. It is scaled to milliseconds for both
     * the progress bar maximum and the auto-stop check.
     */
    private var maxDuration: Int = 30

    // UI
    private var viewProvider: CameraActivityViewProvider? = null
    private var flashPopWindow: FlashSwitchPopWindow? = null
    private var navigationHeight = 0

    // 配置
    private var captureType = 1004
    /**
     * Seeded from the capture type in initView; onBackHint acts on video only while this is
     * makeVideo.
     */
    private var captureState = CaptureState.makeVideo
    private var completeWithEdit = true
    private var useFrontCamera = false
    private var editFrom = 0
    /**
     * Readable from outside, writable only here. startRecord fills it with a generated video path
     * when the intent gave none.
     */
    var outputFilePath: String? = null
        private set

    // 变焦
    private var currentZoom = 1.0f
    private var scaleDetector: ScaleGestureDetector? = null
    private var isZooming = false
    private var isSwitchingCamera = false

    // 变焦范围缓存
    private var zoomRange: Pair<Float, Float>? = null
    /**
     * Paired with zoomRange so that updateZoomRange reads the lens limits once per lens;
     * onCameraSwitched clears both to force a fresh read.
     */
    private var isZoomRangeCached = false

    // 定时器
    private var timerHandler: Handler? = null
    private var timerTask: Runnable? = null
    /**
     * 0 = auto, 1 = on (also used for torch), 2 = off, matching the mappings in onLightForbidden
     * and onFlashSwitchStateClick.
     */
    private var flashMode = 0

    // 方向检测
    private var orientationListener: OrientationEventListener? = null
    /**
     * Holds a Surface.ROTATION_* constant rather than degrees, so that icons are animated only
     * when the quadrant changes.
     */
    private var lastOrientation = 0
    /**
     * Degrees that the icons were last animated to, compared against the target to skip redundant
     * animations.
     */
    private var iconRotation = 0f

    // 变焦范围
    private var zoomDefault = 1.0f
    private var zoomMin = 1.0f
    private var zoomMax = 1.0f

    /**
     * True only until the first onResume finishes, so the first flash refresh and any later
     * event-driven refreshes receive different flags.
     */
    private var needsRefresh = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature must be requested before any content is set, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keeps the display awake for the whole camera session, including long recordings.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        setContentView(R.layout.activity_camera_fullscreen)

        // 初始化回调（使用弱引用防止内存泄漏）
        cameraCallback = CameraCallbackImpl(WeakReference(this))
        // The callbacks are built before readIntentExtras and initView so that startPreview,
        // reached through checkPermissions, finds cameraCallback non-null.
        focusCallback = FocusCallbackImpl(WeakReference(this))

        // Intent extras must be read before initView, because the view provider is built with
        // maxDuration and the photo or video layout comes from captureType.
        readIntentExtras()
        initView()

        // Registered here and unregistered in onDestroy only if still registered, so that finish
        // events (type 100) from elsewhere can close the screen.
        EventBus.getDefault().register(this)
        setupOrientationListener()
        checkPermissions()

        recordSeconds = 0
    }

    /**
     * A missing intent leaves every field at its default: video mode, editing on, rear lens, 30
     * seconds, no output path.
     */
    private fun readIntentExtras() {
        val intent = intent ?: return
        captureType = intent.getIntExtra("extra_camera_capture_type", 1004)
        completeWithEdit = intent.getBooleanExtra("extra_completed_with_edit", true)
        editFrom = intent.getIntExtra("extra_capture_edit_from", 0)
        outputFilePath = intent.getStringExtra("extra_capture_output_path")
        useFrontCamera = intent.getBooleanExtra("extra_camera_front_or_rear", false)
        maxDuration = intent.getIntExtra("extra_camera_video_max_duration", 30)
    }

    private fun initView() {
        viewProvider = CameraActivityViewProvider(this, maxDuration)
        // 1003 selects photo mode; every other value, including the 1004 default, falls through to
        // the video layout.
        val shoot = captureType == 1003
        // Uses the state the provider reports back, falling back to makeVideo if the provider
        // returns null.
        captureState =
            viewProvider?.setCaptureState(if (shoot) CaptureState.shoot_preview else CaptureState.makeVideo)
                ?: CaptureState.makeVideo
        viewProvider?.setPhotoMode(shoot)

        UIutils.setTranslucentNavigation(this)
        viewProvider?.setClickListeners()
        // Sets the progress bar maximum early from maxDuration; updateZoomRange calls it again
        // once the camera is ready.
        setupProgressBar()

        YZJLog.infoWithTag(
            TAG,
            "View初始化完成 - 拍摄类型: ${if (shoot) "拍照" else "录像"}, 最大时长: ${maxDuration}秒"
        )
    }

    /**
     * Camera permission is always needed; audio is needed only in video mode, and is treated as
     * granted otherwise. If anything is missing, it asks for the whole set in one request.
     */
    private fun checkPermissions() {
        val cameraPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val needsAudio = needsAudioPermission()
        val audioPermission = if (needsAudio) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
        } else PackageManager.PERMISSION_GRANTED

        YZJLog.infoWithTag(
            TAG,
            "权限检查: 相机=$cameraPermission, 录音=$audioPermission, 需要录音=$needsAudio"
        )

        if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
            audioPermission == PackageManager.PERMISSION_GRANTED
        ) {
            YZJLog.infoWithTag(TAG, "权限已授予，开始初始化CameraX")
            initCamera()
        } else {
            YZJLog.infoWithTag(TAG, "权限未授予，请求权限")
            val perms = mutableListOf(Manifest.permission.CAMERA)
            if (needsAudio) perms.add(Manifest.permission.RECORD_AUDIO)
            // permissionLauncher is a property initializer, so it is registered during
            // construction, before the activity starts, as the Activity Result API requires.
            permissionLauncher.launch(perms.toTypedArray())
        }
    }

    /**
     * Activity Result API 权限请求
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val cameraGranted =
                permissions[Manifest.permission.CAMERA] ?: false
            // A permission that the system result leaves out counts as denied; in photo mode the
            // audio result is ignored.
            val audioGranted = if (needsAudioPermission()) {
                permissions[Manifest.permission.RECORD_AUDIO] ?: false
            } else true

            YZJLog.infoWithTag(
                TAG,
                "权限回调结果: 相机=$cameraGranted, 录音=$audioGranted, 需要录音=${needsAudioPermission()}"
            )

            if (cameraGranted && audioGranted) {
                YZJLog.infoWithTag(TAG, "权限已授予，开始初始化CameraX")
                initCamera()
            } else {
                YZJLog.warn(CAMERA_TAG, "权限被拒绝，显示错误提示")
                // A denial does not retry automatically; the dialog offers only the system
                // settings page or leaving.
                showPermissionDialog()
            }
        }

    /**
     * The only place where the capture type decides whether RECORD_AUDIO is needed.
     */
    private fun needsAudioPermission() = captureType == 1004

    /**
     * Reached from onCreate after permissions are granted, from the permission callback, and from
     * onResume. The guard only holds after onCameraReady has fired.
     */
    private fun initCamera() {
        YZJLog.infoWithTag(TAG, "开始初始化CameraX")

        // 防止重复初始化
        if (isCameraReady) {
            YZJLog.warn(CAMERA_TAG, "CameraX已经初始化，跳过重复初始化")
            return
        }

        // 使用缓存实例获取 CameraXHelper
        cameraHelper = CameraXHelper.getCachedInstance()
        // startPreview does the binding work; this method only chooses the helper instance.
        startPreview()
    }

    /**
     * Needs viewProvider and cameraCallback to exist, logs and returns quietly if either is
     * missing, and turns any exception into the retry or exit dialog. The delayed retry in
     * onCameraSwitched and the state check also call it.
     */
    private fun startPreview() {
        try {
            YZJLog.infoWithTag(TAG, "开始初始化CameraX预览")

            val vp = viewProvider
            if (vp == null) {
                YZJLog.error(CAMERA_TAG, "ViewProvider未初始化")
                return
            }

            if (cameraCallback == null) {
                YZJLog.error(CAMERA_TAG, "CameraCallback未初始化")
                return
            }

            // 获取PreviewView
            previewView = vp.getPreviewView()!!
            YZJLog.infoWithTag(TAG, "PreviewView获取成功，开始初始化CameraX")

            // 确保PreviewView可见
            previewView.visibility = View.VISIBLE

            // 初始化CameraXHelper
            val cam = if (!useFrontCamera) 1 else 0
            // Passes 1 when the rear lens is wanted and 0 for the front, with this activity as
            // both context and lifecycle owner.
            cameraHelper?.initialize(
                this,
                previewView,
                this@CameraActivity,
                cameraCallback!!,
                cam
            )

        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "初始化CameraX预览失败: ${e.message}")
            showInitErrorDialog()
        }
    }

    private fun setupScaleDetector() {
        scaleDetector =
            ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // Running zoom carried across pinches. Because the detector is rebuilt in every
                // setupScaleDetector call, it restarts at 1.0 after each camera ready or switch.
                private var lastScaleFactor = 1.0f

                // Returning false keeps the detector measuring against the gesture's start, so
                // scaleFactor is the total ratio for this pinch. Example: carried 1.5, pinch ratio
                // 0.8, zoom = 0.8 + 1.5 - 1 = 1.3, then clamped to zoomMin..zoomMax.
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val newZoom =
                        (detector.scaleFactor + lastScaleFactor - 1).coerceIn(zoomMin, zoomMax)
                    cameraHelper?.setZoomRatio(newZoom)
                    currentZoom = newZoom
                    viewProvider?.showZoomInfo(newZoom)
                    return false
                }

                // Folds the finished pinch into lastScaleFactor, using the same formula as
                // onScale, so that the next pinch continues from it. It then applies the clamped
                // value once more and schedules the zoom label to hide.
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                    super.onScaleEnd(detector)
                    lastScaleFactor = detector.scaleFactor + lastScaleFactor - 1
                    val newZoom = lastScaleFactor.coerceIn(zoomMin, zoomMax)
                    cameraHelper?.setZoomRatio(newZoom)
                    currentZoom = newZoom
                    viewProvider?.showZoomInfo(newZoom)
                    viewProvider?.postHideZoomInfo()
                }
            })
    }

    /**
     * Reads the lens zoom limits into zoomMin and zoomMax once per lens. If the helper gives no
     * range or throws, it falls back to 0.5 to 20.0, and it marks the range cached in every branch
     * so later calls skip.
     */
    private fun updateZoomRange() {
        try {
            if (!isCameraReady || cameraHelper == null) {
                YZJLog.warn(CAMERA_TAG, "相机未初始化，无法更新缩放范围")
                return
            }

            // 已经缓存了缩放范围时跳过重复检查
            if (isZoomRangeCached && zoomRange != null) {
                YZJLog.infoWithTag(TAG, "缩放范围已缓存，跳过重复检查")
                return
            }

            // Safe to unwrap here, because the guard above returned when the helper was null.
            val range = cameraHelper!!.getZoomRange()
            if (range != null) {
                zoomMin = range.first
                zoomMax = range.second
                zoomRange = range
                isZoomRangeCached = true
                YZJLog.infoWithTag(TAG, "当前相机缩放范围: ${zoomMin}x - ${zoomMax}x")
            } else {
                YZJLog.warn(CAMERA_TAG, "无法获取当前相机缩放范围，使用默认值")
                // Fallback limits used when the helper has no range; the catch block below uses
                // the same values.
                zoomMin = 0.5f
                zoomMax = 20.0f
                zoomRange = Pair(0.5f, zoomMax)
                isZoomRangeCached = true
            }

            setupProgressBar()

        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "更新当前相机缩放范围失败: ${e.message}")
            zoomMin = 0.5f
            zoomMax = 20.0f
            zoomRange = Pair(0.5f, zoomMax)
            isZoomRangeCached = true
            setupProgressBar()
        }
    }

    private fun setupOrientationListener() {
        try {
            // Maps the sensor's clockwise degrees to the opposite Surface rotation for capture
            // output; for example 90° gives ROTATION_270. Icons are animated only when the
            // quadrant changes. Listening starts in onResume and stops in onPause.
            orientationListener = object : OrientationEventListener(this) {
                override fun onOrientationChanged(orientation: Int) {
                    if (orientation == ORIENTATION_UNKNOWN) return

                    // Bands are centred on the four quarter turns, so 315..359 and 0..44 both
                    // count as upright (ROTATION_0).
                    val rotation = when {
                        orientation in 45..134 -> Surface.ROTATION_270
                        orientation in 135..224 -> Surface.ROTATION_180
                        orientation in 225..314 -> Surface.ROTATION_90
                        else -> Surface.ROTATION_0
                    }

                    // Orientation events may arrive before the camera is ready; rotation is then
                    // only applied to icons.
                    if (isCameraReady && cameraHelper != null) {
                        cameraHelper?.setTargetRotation(rotation)
                    }

                    if (lastOrientation != rotation) {
                        lastOrientation = rotation
                        rotateIcons(rotation)
                    }
                }
            }

            if (orientationListener!!.canDetectOrientation()) {
                YZJLog.infoWithTag(TAG, "OrientationEventListener 已启用")
            } else {
                YZJLog.warn(CAMERA_TAG, "设备不支持方向检测")
            }
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "初始化方向监听器失败: ${e.message}")
        }
    }

    private fun rotateIcons(deviceRotation: Int) {
        // Turns the Surface constant back into degrees, for example ROTATION_270 gives 270f,
        // matching the rotation handed to the capture pipeline.
        val targetRotation = when (deviceRotation) {
            Surface.ROTATION_90  -> 90f
            Surface.ROTATION_180 -> 180f
            Surface.ROTATION_270 -> 270f
            else                 -> 0f
        }

        try {
            val previousRotation = iconRotation
            // Repeated events for the same quadrant stop here, so an animation that is already
            // running is not restarted.
            if (targetRotation == previousRotation) return
            iconRotation = targetRotation

            // The flash icon comes from the provider; the other two are looked up by id, and any
            // that is missing is null and skipped by the safe calls.
            val icons = listOf(
                viewProvider?.getLightForbiddenIv(),
                findViewById<ImageView>(R.id.iv_change_camera),
                findViewById<ImageView>(R.id.iv_back_cancel)
            )

            icons.forEach { icon ->
                icon?.animate()?.rotation(targetRotation)?.setDuration(200)
                    ?.setInterpolator(DecelerateInterpolator())?.start()
            }

            YZJLog.infoWithTag(
                TAG,
                "图标旋转已更新: 设备旋转=$deviceRotation, 图标旋转=$targetRotation° (从 $previousRotation°)"
            )
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "更新图标旋转失败: ${e.message}")
        }
    }

    /**
     * Scales the time limit to milliseconds so that setRecordProgress can take elapsed
     * milliseconds directly; for example 30 s gives a maximum of 30000.
     */
    private fun setupProgressBar() {
        try {
            viewProvider?.let { provider ->
                val progressBar = provider.getCircleProgressView()
                progressBar?.max = maxDuration * 1000 // 设置最大值为拍摄时长（毫秒）
                YZJLog.infoWithTag(TAG, "初始化圆形进度条最大值: ${progressBar?.max} (录制时长: ${maxDuration}秒)")
            }
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "初始化圆形进度条失败: ${e.message}")
        }
    }

    private fun bindZoomTouch() {
        // Sends every touch on the preview to the pinch detector and consumes it, so the preview
        // view gets no other touch handling.
        previewView.setOnTouchListener { _, e ->
            scaleDetector?.onTouchEvent(e); true
        }
    }

    /**
     * Returns quietly when the camera is not ready, but logs when no output path was supplied.
     * Photo mode never generates a path, unlike startRecord.
     */
    private fun takePhoto() {
        if (!isCameraReady || cameraHelper == null) {
            return
        }

        if (TextUtils.isEmpty(outputFilePath)) {
            YZJLog.error(CAMERA_TAG, "输出文件路径为空，无法拍照")
            return
        }

        YZJLog.infoWithTag(TAG, "开始拍照，输出路径: $outputFilePath")
        // The result comes back through cameraCallback as onPhotoSaved, then onPhotoCaptured.
        cameraHelper?.takePicture(this, File(outputFilePath!!), cameraCallback!!)
    }

    /**
     * Does not set isRecording itself; the flag flips only when the helper reports
     * onRecordingStarted. The catch resets it and shows the exception text in a toast.
     */
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    private fun startRecord() {
        if (!isCameraReady || cameraHelper == null) {
            YZJLog.error(CAMERA_TAG, "相机未初始化，无法开始录像")
            return
        }

        if (isRecording) {
            YZJLog.warn(CAMERA_TAG, "已经在录制中，跳过重复调用")
            return
        }

        // 如果 outputFilePath 为空，自动生成录像文件路径
        if (TextUtils.isEmpty(outputFilePath)) {
            // Video mode falls back to a generated path when none was passed in, and keeps it in
            // outputFilePath for later use.
            outputFilePath = CaptureOp.getVideoPath()
        }

        YZJLog.infoWithTag(TAG, "开始录像，输出路径: $outputFilePath")

        try {
            cameraHelper?.startRecording(this, File(outputFilePath!!), cameraCallback!!)
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "开始录像异常: ${e.message}")
            isRecording = false
            ToastUtils.showShortToastText(
                this,
                "开始录像失败: ${e.message}"
            )
        }
    }

    private fun stopRecord() {
        cameraHelper?.stopRecording()
    }

    /**
     * Always cancels any pending tick first, then creates the handler and runnable on first use,
     * for example after clearHandlers has nulled them. It takes the new start time and posts the
     * first tick one interval later.
     */
    private fun startRecordTimer() {
        try {
            // 确保先停止之前的定时器
            stopRecordTimer()

            if (recordHandler == null) {
                recordHandler = Handler(Looper.getMainLooper())
            }
            if (recordTimeRunnable == null) {
                recordTimeRunnable = RecordTimeRunnable()
            }

            // 重置计时器状态
            recordStartMs = SystemClock.elapsedRealtime()
            recordSeconds = 0

            // Only the first tick is posted here; each tick posts the next itself until recording
            // ends or the limit is reached.
            recordHandler?.postDelayed(recordTimeRunnable!!, timerIntervalMs.toLong())
            YZJLog.infoWithTag(TAG, "开始录制时间更新，间隔: ${timerIntervalMs}ms")
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "开始录制计时器失败: ${e.message}")
        }
    }

    /**
     * Only removes pending ticks; the handler and runnable stay for reuse, unlike clearHandlers.
     */
    private fun stopRecordTimer() {
        try {
            if (recordTimeRunnable != null) recordHandler?.removeCallbacks(recordTimeRunnable!!)
            YZJLog.infoWithTag(TAG, "停止录制时间更新")
        } catch (e: Exception) {
            YZJLog.error(TAG, "停止录制计时器失败: ${e.message}")
        }
    }

    /**
     * This ticks on the main looper every timerIntervalMs (20 ms) and reads the elapsed time from
     * the monotonic clock since the timer started. A 30 s limit is reached after 30 s of real
     * time. It stops re-posting itself once isRecording is false.
     */
    private inner class RecordTimeRunnable : Runnable {
        override fun run() {
            try {
                if (!isRecording) {
                    YZJLog.infoWithTag(TAG, "录制已停止，停止计时器")
                    return
                }

                val recordElapsedMs = SystemClock.elapsedRealtime() - recordStartMs
                updateRecordTime(recordElapsedMs)

                val maxMs = maxDuration * 1000L
                // At the limit it asks the helper to stop and stops re-posting; isRecording stays
                // true until onRecordingSaved or onRecordingError clears it. With 30 s this fires
                // on the first tick at or past 30000 ms.
                if (recordElapsedMs >= maxMs) {
                    YZJLog.infoWithTag(TAG, "达到最大录制时长，停止录制")
                    stopRecord()
                    return
                }

                recordHandler?.postDelayed(this, timerIntervalMs.toLong())
            } catch (e: Exception) {
                YZJLog.error(CAMERA_TAG, "录制时间更新异常: ${e.message}")
            }
        }
    }

    /**
     * The progress bar moves on every 20 ms tick, while the time text changes only when the
     * whole-second count changes.
     */
    private fun updateRecordTime(totalElapsedMs: Long) {
        viewProvider?.enableRecordButton()
        viewProvider?.setRecordProgress(totalElapsedMs.toInt())

        // Integer division floors the value; for example 75300 ms gives 75 s, which shows as
        // 01:15.
        val seconds = (totalElapsedMs / 1000).toInt()
        if (seconds == recordSeconds) return

        recordSeconds = seconds

        // Minutes are not capped, so a limit beyond 99 minutes would need more than two digits.
        val timeText = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        recordTimeText = timeText
        viewProvider?.setRecordTime(timeText)
    }

    /**
     * Also called from onActivityResult. Request 36 is the video review screen opened by
     * openVideoComplete; request 37 carries an edited image back. A cancel from either clears the
     * stored video details.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                // The result is the launching intent with video extras added, so extras from the
                // caller are returned as well.
                36 -> {
                    // The gallery path comes from the review screen when it gave one, and
                    // otherwise falls back to the local recording path.
                    setResult(
                        RESULT_OK, intent.apply {
                            putExtra(
                                "intent_galley_path_of_video",
                                if (TextUtils.isEmpty(data?.getStringExtra("intent_galley_path_of_video")))
                                    recordedVideoPath else data?.getStringExtra("intent_galley_path_of_video")
                            )
                            putExtra("intent_local_path_of_video", recordedVideoPath)
                            // This is whole seconds from the record timer, not the file's real
                            // duration.
                            putExtra("intent_the_time_of_video", recordSeconds)
                            putExtra("intent_the_size_of_video", recordedFileSize)
                        })
                    finish()
                }
                // 图片编辑页面返回的结果
                37 -> {
                    // Needs a saved-image path and an image URI with a path; if either is missing,
                    // the screen stays open and nothing is returned.
                    val editData = data!!
                    val imageUri = editData.getParcelableExtra<Uri>("IMAGE_URI")
                    if (imageUri != null && !TextUtils.isEmpty(imageUri.path)
                        && editData.hasExtra("IMAGE_SAVE_PATH")
                        && !TextUtils.isEmpty(editData.getStringExtra("IMAGE_SAVE_PATH"))
                    ) {
                        val saveImagePath = editData.getStringExtra("IMAGE_SAVE_PATH")
                        val localPath = outputFilePath
                        if (TextUtils.isEmpty(saveImagePath)) return
                        try {
                            // When the editor saved to a different file, the original capture at
                            // outputFilePath is deleted so only the edited copy remains.
                            if (!TextUtils.equals(saveImagePath, localPath))
                                FileUtils.deleteFile(localPath)
                            // Media-scans the saved image before returning it as
                            // extra_capture_file_return.
                            ImageUtils.scanFile(saveImagePath!!, null)
                            finishWithResult(saveImagePath)
                        } catch (e: Exception) {
                            YZJLog.errorDefault(e.message)
                        }
                    }
                }
            }
            RESULT_CANCELED -> {
                recordedVideoPath = null
                // -1 marks that there is no size; recordSeconds is left as it was.
                recordedFileSize = -1
                recordTimeText = null
            }
        }
    }

    // -----------------------------------------------------
    // 快门点击
    // -----------------------------------------------------
    // 关闭
    fun onBackHint(view: View) {
        // Photo mode always closes. Video mode closes only when the provider state is makeVideo
        // and nothing is being recorded, and otherwise shows a stop-first tip.
        if (captureType == 1003)
            finish()
        else if (captureType == 1004 && captureState == CaptureState.makeVideo) {
            if (!isRecording) {
                finish()
            } else ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("ms_tip_stop_record_first", null))
        }
    }

    // 拍照
    fun onShoot() {
        // The shutter does nothing in video mode; recording goes through onClickRecordVideo.
        if (captureType == 1003) {
            takePhoto()
        }
    }

    // 闪光灯
    fun onLightForbidden(view: View) {
        // Any open pop-up is dismissed before a new one is created, so at most one is shown at a
        // time.
        if (flashPopWindow != null && flashPopWindow!!.isShowing) flashPopWindow!!.dismiss()
        // Turns the stored integer back into a FlashState; any unknown value opens as off.
        val currentState = when (flashMode) {
            0    -> FlashState.auto
            1    -> FlashState.on
            2    -> FlashState.off
            else -> FlashState.off
        }
        if (viewProvider?.getLightForbiddenIv() != null)
            flashPopWindow = CaptureOp.createFlashSwitchPopWindow(
                this, viewProvider!!.getLightForbiddenIv(),
                currentState, captureType, this
            )
    }

    // 切换摄像头
    fun onChangeCamera(view: View) {
        // The checks run in this order: a switch already in progress, an active pinch, recording
        // (with a toast), and camera not ready. Only after all pass is the switch flag raised.
        if (isSwitchingCamera) {
            YZJLog.warn(CAMERA_TAG, "正在切换相机中，跳过重复点击")
            return
        }

        if (isZooming) {
            YZJLog.warn(CAMERA_TAG, "正在缩放中，跳过相机切换")
            return
        }

        if (isRecording) {
            Toast.makeText(this, "请先停止录像再切换摄像头", Toast.LENGTH_SHORT).show()
            return
        }

        if (!isCameraReady || cameraHelper == null) {
            YZJLog.warn(CAMERA_TAG, "相机未初始化，无法切换")
            return
        }

        // This flag stays up until onCameraSwitched finishes, an exception in the switch path, or
        // onCameraXError clears it.
        isSwitchingCamera = true

        // 执行切换
        switchCameraWithToast()
    }

    // 点击录制
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    fun onClickRecordVideo(view: View) {
        // Storage is checked first, so an unmounted card blocks both starting and stopping.
        if (MediaOp.isExternalStorageUnmounted()) {
            ToastUtils.showShortToastText(this, getString(R.string.ms_sd_error))
            return
        }

        if (!isCameraReady || cameraHelper == null) {
            YZJLog.warn(CAMERA_TAG, "相机未初始化，无法录制")
            ToastUtils.showShortToastText(
                this,
                "相机未初始化，请稍后再试"
            )
            return
        }

        if (isRecording) {
            // Stopping is refused before two whole seconds; for example 1.9 s gives recordSeconds
            // 1 and only shows a toast.
            if (recordSeconds < 2) {
                ToastUtils.showShortToastText(
                    this,
                    FlutterMultiLangModel.getFormattedText("ms_record_time_too_short", null)
                )
                return
            }
            YZJLog.infoWithTag(TAG, "停止录像")
            // Stop is only requested here; the timer and flag are cleared later in
            // onRecordFinished or onRecordError.
            stopRecord()
        } else {
            YZJLog.infoWithTag(TAG, "开始录像")
            startRecord()
        }
    }

    // 重置录像到正常状态
    fun resetRecordVideoToNormal() {
        // The review screen has already received the old time text in openVideoComplete before
        // this resets it.
        recordTimeText = "00:00"
        viewProvider?.resetToNormalView("00:00")
    }

    // -----------------------------------------------------
    // 回调处理
    // -----------------------------------------------------

    // 相机准备就绪
    private fun onCameraReady() {
        YZJLog.infoWithTag(TAG, "CameraX初始化成功")
        // This is the only place readiness turns true; it also runs again after a camera switch,
        // before the switch-specific work.
        isCameraReady = true
        // 记录摄像头信息
        cameraHelper?.logCameraInfo()
        // On first readiness this caches the lens range; after a switch, onCameraSwitched clears
        // the cache and reads it again.
        updateZoomRange()
        currentZoom = 1.0f
        logZoomInfo()
        setupScaleDetector()
        // A new detector and touch listener are bound on every readiness event, which resets the
        // carried pinch zoom to 1.0.
        bindZoomTouch()

        // 相机切换后的初始化走切换完成流程
        if (isSwitchingCamera) {
            // Readiness caused by a switch goes through the full refresh; a plain start only
            // updates the flash icon.
            onCameraSwitched()
        } else {
            viewProvider?.updateFlashIcon(false)
        }
    }

    /**
     * Runs after the new lens is ready: it clears and re-reads the zoom range, sets zoom back to
     * 1.0, rebinds touch and the surface, and refreshes the preview and controls. It lowers the
     * switch flag only at the end. Any exception lowers the flag and retries startPreview after
     * 500 ms.
     */
    private fun onCameraSwitched() {
        YZJLog.infoWithTag(TAG, "摄像头切换成功，开始更新状态")
        try {
            // 重置变焦范围缓存（不同摄像头有不同的变焦范围）
            isZoomRangeCached = false
            // Clearing both halves is needed because updateZoomRange skips only when the flag is
            // set and the range is non-null.
            zoomRange = null
            updateZoomRange()

            // 重置缩放倍数到1.0x
            currentZoom = 1.0f
            // The helper is told about the reset as well, so that the camera and currentZoom
            // agree.
            cameraHelper?.setZoomRatio(1.0f)

            setupScaleDetector()
            bindZoomTouch()
            // Reattaches the preview surface before the view refresh, so the new lens renders into
            // the same PreviewView.
            rebindSurfaceProvider()
            refreshPreview()
            refreshUiState()
            viewProvider?.updateFlashIcon(false)

            // Runs after isCameraReady was already set by onCameraReady, so it normally only
            // restores visibility and the helper reference.
            checkCameraSwitchState()

            // Cleared last, so that a repeat tap is still ignored while the refresh steps run.
            isSwitchingCamera = false
            YZJLog.infoWithTag(TAG, "摄像头切换完成")
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "相机切换后更新状态失败: ${e.message}")
            // 出错时也要重置标志位
            isSwitchingCamera = false

            // 延迟重新初始化整个相机
            Handler(Looper.getMainLooper()).postDelayed({
                // Only the preview is restarted; the helper instance and readiness flag are left
                // as they are.
                try {
                    YZJLog.infoWithTag(TAG, "尝试重新初始化相机")
                    //启动预览
                    startPreview()
                } catch (reinitException: Exception) {
                    YZJLog.error(CAMERA_TAG, "重新初始化相机失败: ${reinitException.message}")
                }
            }, 500)
        }
    }

    /**
     * Each check repairs what it can: it restarts the preview when not ready, makes the preview
     * visible, and fetches the cached helper if the reference was lost.
     */
    private fun checkCameraSwitchState() {
        try {
            YZJLog.infoWithTag(TAG, "检查相机切换状态")

            // 检查基本相机状态
            if (!isCameraReady) {
                YZJLog.warn(CAMERA_TAG, "相机未初始化，尝试重新初始化")
                startPreview()
                return
            }

            // 检查预览视图状态
            if (::previewView.isInitialized) {
                if (previewView.visibility != View.VISIBLE) {
                    YZJLog.warn(CAMERA_TAG, "预览视图不可见，尝试恢复")
                    previewView.visibility = View.VISIBLE
                }
            } else {
                YZJLog.warn(CAMERA_TAG, "PreviewView未初始化")
            }

            // 检查相机Helper状态
            if (cameraHelper == null) {
                YZJLog.warn(CAMERA_TAG, "CameraHelper为空，尝试重新初始化")
                cameraHelper = CameraXHelper.getCachedInstance()
            }

            YZJLog.infoWithTag(TAG, "相机切换状态检查完成")

        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "检查相机切换状态失败: ${e.message}")
        }
    }

    /**
     * Called on resume after syncZoomState; currentZoom takes whatever ratio the helper reports,
     * or 1.0 when there is no helper.
     */
    private fun resetPinchZoom() {
        try {
            cameraHelper?.resetZoomState()
            currentZoom = cameraHelper?.getZoomRatio() ?: 1.0f
            YZJLog.infoWithTag(TAG, "重置手势缩放状态: ${String.format("%.2f", currentZoom)}x")
        } catch (e: Exception) {
            YZJLog.error(TAG, "重置手势缩放状态失败: ${e.message}")
        }
    }

    /**
     * Guarded by isInitialized, because startPreview may have failed before previewView was
     * assigned.
     */
    private fun rebindSurfaceProvider() {
        try {
            if (::previewView.isInitialized) {
                cameraHelper?.setSurfaceProvider(previewView.surfaceProvider)
                YZJLog.infoWithTag(TAG, "PreviewView SurfaceProvider 已重新设置")
            }
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "重新设置 SurfaceProvider 失败: ${e.message}")
        }
    }

    /**
     * Forces a visible, relaid-out preview and switches it to FIT_CENTER, then repeats the
     * invalidate and layout on the next frame through post.
     */
    private fun refreshPreview() {
        try {
            if (::previewView.isInitialized) {
                YZJLog.infoWithTag(TAG, "开始刷新预览视图")

                previewView.visibility = View.VISIBLE
                previewView.invalidate()
                previewView.requestLayout()

                // 设置缩放模式
                previewView.scaleType = PreviewView.ScaleType.FIT_CENTER

                // 延迟刷新
                previewView.post {
                    // The posted pass runs after the current layout, so the view is measured again
                    // with the new scale type.
                    previewView.invalidate()
                    previewView.requestLayout()
                }
                YZJLog.infoWithTag(TAG, "预览视图已刷新")
            } else {
                YZJLog.warn(CAMERA_TAG, "PreviewView未初始化，无法刷新")
            }
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "刷新预览视图失败: ${e.message}")
        }
    }

    /**
     * Updates flash availability first, so the provider's refreshed flash state follows a lens
     * without a flash unit.
     */
    private fun refreshUiState() {
        try {
            updateFlashAvailability()

            // Listeners are set again because the switch may have rebuilt views behind the
            // provider.
            viewProvider?.apply {
                setClickListeners()
                refreshFlashState(false)
                showFocusTip(false)
            }

            YZJLog.infoWithTag(TAG, "UI状态更新完成")
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "更新UI状态失败: ${e.message}")
        }
    }

    /**
     * A lens with no flash unit forces the stored mode to off (2); only the local field changes
     * here, not the helper's mode.
     */
    private fun updateFlashAvailability() {
        try {
            val hasFlash = cameraHelper?.hasFlashUnit() ?: false
            if (!hasFlash) {
                flashMode = 2 // 关闭状态
                YZJLog.infoWithTag(TAG, "当前相机不支持闪光灯，重置为关闭状态")
            }
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "更新闪光灯状态失败: ${e.message}")
        }
    }

    private fun onPhotoCaptured(uri: Uri) {
        YZJLog.infoWithTag(TAG, "CameraX拍照成功: $uri")
        handleCapturedPhoto(uri)
    }

    /**
     * Switches to the UI thread before changing state, so the recording flag, the view and the
     * main-looper timer all change together.
     */
    private fun onRecordStarted() {
        YZJLog.infoWithTag(TAG, "CameraX开始录像")
        runOnUiThread {
            // 更新录制状态
            isRecording = true
            // Cleared here as well as in startRecordTimer, so the minimum-length check starts from
            // zero even before the first tick.
            recordSeconds = 0

            viewProvider?.showRecordingStarted()

            // 启动计时器
            startRecordTimer()

            YZJLog.infoWithTag(TAG, "录像状态已更新，开始计时器")
        }
    }

    /**
     * Stops ticking before clearing the flag; a tick that is already queued would otherwise see
     * isRecording false and end on its own.
     */
    private fun onRecordFinished(uri: Uri) {
        YZJLog.infoWithTag(TAG, "CameraX录像完成: $uri")

        // 停止计时器
        stopRecordTimer()
        isRecording = false

        handleRecordedFile(uri)
    }

    private fun onRecordError(error: String) {
        YZJLog.error(CAMERA_TAG, "CameraX录像错误: $error")

        // 停止计时器
        stopRecordTimer()
        // Clears the same state as a finished recording, but shows the error instead of opening
        // the review screen.
        isRecording = false

        // -1 is passed as the code for every error this path reports.
        viewProvider?.onRecordError(-1, error)
    }

    /**
     * Takes the photo path from the callback URI, and if that is empty or missing on disk, from
     * outputFilePath. With editing on it opens the editor; otherwise it returns the path at once.
     * With no usable file it shows an error toast.
     */
    private fun handleCapturedPhoto(uri: Uri) {
        YZJLog.infoWithTag(TAG, "处理拍照成功: $uri")
        YZJLog.infoWithTag(TAG, "完成编辑: $completeWithEdit, 编辑来源: $editFrom")

        // 获取拍照文件路径，uri.path 无效时使用预设的输出路径
        var photoPath = uri.path
        // For example, a URI whose file is missing while outputFilePath exists switches to
        // outputFilePath; if both are missing, the path becomes empty.
        if (TextUtils.isEmpty(photoPath) || !MediaOp.fileExists(photoPath!!)) {
            if (!TextUtils.isEmpty(outputFilePath) && MediaOp.fileExists(outputFilePath!!)) {
                photoPath = outputFilePath
            } else photoPath = ""
        }

        if (!TextUtils.isEmpty(photoPath)) {
            if (completeWithEdit) {
                YZJLog.infoWithTag(TAG, "进入图片编辑页面: $photoPath")
                openImageEdit(photoPath!!)
            } else {
                YZJLog.infoWithTag(TAG, "直接返回拍照结果: $photoPath")
                returnCaptureResult(photoPath!!)
            }
        } else {
            YZJLog.error(CAMERA_TAG, "无法获取有效的拍照文件路径")
            CaptureOp.showErrorToast(-1)
        }
    }

    /**
     * Failures are only logged, so the camera stays open without an error message.
     */
    private fun openImageEdit(photoPath: String) {
        try {
            YZJLog.infoWithTag(TAG, "图片编辑功能待实现: $photoPath, 编辑来源: $editFrom")
            CaptureOp.openImageEditor(this, photoPath, editFrom)
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "进入图片编辑页面失败: ${e.message}")
        }
    }

    /**
     * Only a non-empty URI path continues; the size is read from disk, and 0 is used when the file
     * does not exist.
     */
    private fun handleRecordedFile(uri: Uri) {
        YZJLog.infoWithTag(TAG, "处理录像完成: $uri")

        // 获取录制文件路径
        val videoPath = uri.path
        if (videoPath != null && videoPath.isNotEmpty()) {
            // 计算文件大小
            val videoFile = File(videoPath)
            val fileSize: Long = if (videoFile.exists()) videoFile.length() else 0L

            YZJLog.infoWithTag(
                TAG,
                "录像文件: $videoPath, 大小: ${fileSize}字节, 时长: ${recordSeconds}秒"
            )

            openVideoComplete(videoPath, fileSize)
        } else YZJLog.error(CAMERA_TAG, "录像文件路径为空")
    }

    /**
     * Stores the path and size before launching, because handleActivityResult builds the request
     * 36 result from these fields.
     */
    private fun openVideoComplete(videoPath: String, fileSize: Long) {
        try {
            YZJLog.infoWithTag(
                TAG,
                "视频完成功能待实现: $videoPath, 大小: " +
                        "$fileSize, 时长: $recordSeconds"
            )

            recordedVideoPath = videoPath
            recordedFileSize = fileSize

            // Passes the formatted time text and request code 36, which handleActivityResult
            // matches on return.
            CompleteVideoActivity.startWithRePhotoForResult(
                this, videoPath, recordTimeText,
                fileSize, 36
            )

            resetRecordVideoToNormal()
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "跳转视频完成页面失败: ${e.message}")
        }
    }

    /**
     * Returns the photo path under extra_capture_file_return, the same key that finishWithResult
     * uses for edited images.
     */
    private fun returnCaptureResult(photoPath: String) {
        try {
            val resultIntent = Intent()
            resultIntent.putExtra("extra_capture_file_return", photoPath)
            setResult(RESULT_OK, resultIntent)
            finish()

            YZJLog.infoWithTag(TAG, "拍照结果已返回: $photoPath")
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "发送拍照结果失败: ${e.message}")
        }
    }

    private fun logZoomInfo() {
        YZJLog.infoWithTag(TAG, "=== 缩放范围调试信息 ===")
        YZJLog.infoWithTag(TAG, "当前缩放: ${String.format("%.2f", currentZoom)}x")
        YZJLog.infoWithTag(TAG, "最小缩放: ${String.format("%.2f", zoomMin)}x")
        YZJLog.infoWithTag(TAG, "最大缩放: ${String.format("%.2f", zoomMax)}x")
        YZJLog.infoWithTag(TAG, "缩放范围: ${String.format("%.2f", zoomMax - zoomMin)}x")
        YZJLog.infoWithTag(TAG, "========================")
    }

    /**
     * The helper reports the new lens through onCameraReady, or a failure through onCameraXError;
     * an exception thrown here lowers the switch flag at once.
     */
    private fun switchCamera() {
        YZJLog.infoWithTag(TAG, "开始切换前后摄像头")
        try {
            cameraHelper?.switchCamera(this, cameraCallback!!)
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "切换摄像头失败: ${e.message}")
            // 出错时也要重置标志位
            isSwitchingCamera = false
            Toast.makeText(this, "切换摄像头失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the switching toast, then delegates; both layers catch exceptions and lower the switch
     * flag.
     */
    private fun switchCameraWithToast() {
        YZJLog.infoWithTag(TAG, "开始切换前后摄像头")
        try {
            // 显示切换提示
            Toast.makeText(this, "正在切换摄像头...", Toast.LENGTH_SHORT).show()

            switchCamera()
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "切换摄像头失败: ${e.message}")
            // 出错时也要重置标志位
            isSwitchingCamera = false
            Toast.makeText(this, "切换摄像头失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Torch and on share mode 1, so reopening the pop-up after choosing torch shows it as on.
     */
    override fun onFlashSwitchStateClick(currentState: FlashState) {
        val mode = when (currentState) {
            FlashState.auto            -> 0
            FlashState.on, FlashState.torch -> 1
            FlashState.off             -> 2
        }
        setFlashMode(mode)
    }

    /**
     * The helper is updated first, then the local copy that onLightForbidden and currentFlashMode
     * read.
     */
    private fun setFlashMode(mode: Int) {
        cameraHelper?.setFlashMode(mode)
        flashMode = mode
    }

    /**
     * Refreshes the icon when the pop-up closes, whether or not a choice was made.
     */
    override fun onFlashPopDismiss() {
        viewProvider?.updateFlashIcon(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(notify: CaptureNotify) {
        // 100 closes the screen, 101 reapplies the stored navigation height, and 102 refreshes the
        // flash state with the current needsRefresh value; other types are ignored.
        when (notify.type) {
            100  -> finish()
            101  -> viewProvider?.updateNavigationBarHeight(navigationHeight, null)
            102  -> viewProvider?.refreshFlashState(needsRefresh)
        }
    }

    private fun dismissFlashPopWindow() {
        // Drops the reference only when the window is showing; clearReferences later nulls it in
        // every case.
        if (flashPopWindow != null && flashPopWindow!!.isShowing) {
            flashPopWindow!!.dismiss()
            flashPopWindow = null
        }
    }

    /**
     * Unlike stopRecordTimer, this also drops the handlers and runnables; startRecordTimer
     * recreates the record pair on its next use.
     */
    private fun clearHandlers() {
        try {
            if (recordTimeRunnable != null) recordHandler?.removeCallbacks(recordTimeRunnable!!)
            recordHandler = null
            recordTimeRunnable = null

            timerTask?.let { timerHandler?.removeCallbacks(it) }

            timerHandler = null
            timerTask = null

            YZJLog.infoWithTag(TAG, "Handler清理完成")
        } catch (e: Exception) {
            YZJLog.error(TAG, "清理Handler失败: ${e.message}")
        }
    }

    /**
     * Releases the helper's camera resources; the shared instance is cleared separately in
     * onDestroy.
     */
    private fun releaseCameraHelper() {
        try {
            cameraHelper?.release()
            cameraHelper = null

            YZJLog.infoWithTag(TAG, "相机资源清理完成")
        } catch (e: Exception) {
            YZJLog.error(TAG, "清理相机资源失败: ${e.message}")
        }
    }

    /**
     * Frees the provider's zoom resources and closes any flash pop-up, leaving the provider
     * reference for clearReferences.
     */
    private fun releaseViewProvider() {
        try {
            viewProvider?.releaseZoomResources()

            dismissFlashPopWindow()

            YZJLog.infoWithTag(TAG, "UI资源清理完成")
        } catch (e: Exception) {
            YZJLog.error(TAG, "清理UI资源失败: ${e.message}")
        }
    }

    private fun clearReferences() {
        try {
            viewProvider = null
            flashPopWindow = null
            scaleDetector = null
            recordHandler = null
            recordTimeRunnable = null
            cameraHelper = null
            cameraCallback = null
            focusCallback = null
            YZJLog.infoWithTag(TAG, "引用清理完成")
        } catch (e: Exception) {
            YZJLog.error(TAG, "清理引用失败: ${e.message}")
        }
    }

    /**
     * Tears down in order: the timer and animation, the handlers, the helper, the UI, the
     * callbacks, the event bus, the shared helper instance, the remaining references, and the
     * orientation listener. super.onDestroy runs in finally, so it happens even if a step throws.
     */
    override fun onDestroy() {
        YZJLog.infoWithTag(TAG, "开始清理资源")
        try {
            // Pending ticks go first, so none runs against the helper after release.
            stopRecordTimer()
            viewProvider?.stopPointAnimation()
            clearHandlers()
            releaseCameraHelper()
            releaseViewProvider()

            // 清理回调
            cameraCallback = null
            focusCallback = null

            // Checked first because unregistering an object that is not registered makes EventBus
            // complain.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }

            // 清理缓存实例，而不是销毁单例
            CameraXHelper.clearCachedInstance()

            clearReferences()
            // Disabled here as well as in onPause, then dropped so the listener holds no further
            // reference to this activity.
            orientationListener?.disable()
            orientationListener = null

            YZJLog.infoWithTag(TAG, "资源清理完成")
        } catch (e: Exception) {
            YZJLog.error(TAG, "清理资源时发生异常: ${e.message}")
        } finally {
            super.onDestroy()
        }
    }

    /**
     * Moderate pressure or a hidden UI only pauses the timer and animation; at
     * TRIM_MEMORY_COMPLETE the handlers and runnables are also released.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        YZJLog.infoWithTag(TAG, "onTrimMemory: level=$level")

        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
            ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE -> {
                stopRecordTimer()
                viewProvider?.stopPointAnimation()
                YZJLog.infoWithTag(TAG, "内存紧张，已清理部分资源")
            }
            ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                clearHandlers()
                YZJLog.infoWithTag(TAG, "内存极度紧张，已清理Handler资源")
            }
        }
    }

    /**
     * When not ready, it retries initCamera only if permissions are already granted, for example
     * after coming back from the settings page. When ready, it only syncs zoom with the helper.
     */
    override fun onResume() {
        super.onResume()

        // Closes any loading dialog still showing from the screen this returns from.
        LoadingDialog.getInstance().dismissLoading()

        // 检查相机状态，如果未初始化则重新初始化
        if (!isCameraReady) {
            val cameraPermission =
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            val audioPermission = if (needsAudioPermission()) {
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            } else PackageManager.PERMISSION_GRANTED

            if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                audioPermission == PackageManager.PERMISSION_GRANTED
            ) {
                YZJLog.infoWithTag(TAG, "onResume: 权限已授予，重新初始化CameraX")
                initCamera()
            }
        } else {
            // 只同步缩放状态，不重新初始化整个相机
            cameraHelper?.syncZoomState()
            // Runs after the helper syncs, so currentZoom reads the synced ratio.
            resetPinchZoom()
            YZJLog.infoWithTag(TAG, "onResume: 同步缩放状态")
        }

        viewProvider?.showFocusTip(false)
        viewProvider?.refreshFlashState(needsRefresh)

        // Passes true to refreshFlashState only on the first resume, and false from then on.
        needsRefresh = false

        // 恢复方向监听
        orientationListener?.enable()
    }

    /**
     * Pending record ticks and any timerTask are removed, and the point animation stops while the
     * screen is hidden.
     */
    override fun onStop() {
        super.onStop()

        try {
            // 停止计时器
            stopRecordTimer()
            timerTask?.let {
                timerHandler?.removeCallbacks(it)
            }

            // 停止动画
            viewProvider?.stopPointAnimation()

            YZJLog.infoWithTag(TAG, "onStop: 资源清理完成")
        } catch (e: Exception) {
            YZJLog.error(TAG, "onStop清理资源失败: ${e.message}")
        }
    }

    /**
     * Paired with enable in onResume, so orientation is tracked only while in the foreground.
     */
    override fun onPause() {
        super.onPause()

        // 停止方向监听
        orientationListener?.disable()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Forwards to the public handler so both request codes are handled in one place.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Holds the activity weakly, so a helper that keeps this callback does not keep the activity
     * alive. Once the activity is collected, events are dropped. Each method forwards to the
     * matching private handler.
     */
    private class CameraCallbackImpl(
        private val activityRef: WeakReference<CameraActivity>
    ) : CameraXHelper.CameraCallback {
        override fun onCameraReady() {
            activityRef.get()?.onCameraReady()
        }

        override fun onCameraError(error: String) {
            // Camera errors go to onCameraXError, which decides whether the error dialog is shown.
            activityRef.get()?.onCameraXError(error)
        }

        override fun onPhotoSaved(uri: Uri) {
            activityRef.get()?.onPhotoCaptured(uri)
        }

        override fun onRecordingStarted() {
            activityRef.get()?.onRecordStarted()
        }

        override fun onRecordingSaved(uri: Uri) {
            activityRef.get()?.onRecordFinished(uri)
        }

        override fun onRecordingError(error: String) {
            activityRef.get()
                ?.onRecordError(error)
        }
    }

    /**
     * Holds a weak reference and overrides nothing in this class.
     */
    private class FocusCallbackImpl(
        private val activityRef: WeakReference<CameraActivity>
    ) : CameraXHelper.FocusCallback

    /**
     * Errors reported while the camera is ready and no switch is running are only logged. During
     * start-up or a switch, it clears both flags and shows the retry or exit dialog, which runs
     * checkPermissions again.
     */
    private fun onCameraXError(error: String) {
        YZJLog.error(CAMERA_TAG, "CameraX错误: $error")
        runOnUiThread {
            if (!isSwitchingCamera && isCameraReady) return@runOnUiThread
            isSwitchingCamera = false
            isCameraReady = false
            showInitErrorDialog()
        }
    }

    private fun onFocusSuccess() {
    }

    private fun onFocusFailed() {
    }

    private fun onFocusChanged(point: PointF) {
    }

    /**
     * Exposes the same integer codes: 0 auto, 1 on or torch, 2 off.
     */
    val currentFlashMode: Int get() = flashMode

    /**
     * Only stores the height; it is applied when a type 101 event arrives.
     */
    fun setNavigationHeight(height: Int) {
        navigationHeight = height
    }

    /**
     * The message names the audio permission only in video mode; the dialog cannot be dismissed,
     * so every path either opens settings or finishes.
     */
    private fun showPermissionDialog() {
        val message = if (needsAudioPermission())
            "需要相机和录音权限才能使用相机功能，请在设置中开启权限"
        else
            "需要相机权限才能使用相机功能，请在设置中开启权限"
        try {
            AlertDialog.Builder(this)
                .setTitle("权限需要").setMessage(message)
                .setPositiveButton("去设置") { _, _ -> onGoSettings() }
                .setNegativeButton("取消") { _, _ -> finish() }
                .setCancelable(false).show()
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "显示权限对话框失败: ${e.message}")
            finish()
        }
    }

    private fun onGoSettings() {
        // Opens this app's details page in system settings and closes the camera; onResume is not
        // reached again for this instance.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        })
        finish()
    }

    private fun showInitErrorDialog() {
        try {
            // Retry reruns the whole permission check, which reaches startPreview again through
            // initCamera if the helper is still not ready.
            AlertDialog.Builder(this)
                .setTitle("相机初始化失败")
                .setMessage("相机初始化失败，请检查权限设置或重启应用")
                .setPositiveButton("重试") { _, _ -> checkPermissions() }
                .setNegativeButton("退出") { _, _ -> finish() }
                .setCancelable(false).show()
        } catch (e: Exception) {
            YZJLog.error(CAMERA_TAG, "显示相机初始化错误对话框失败: ${e.message}")
            finish()
        }
    }

    /**
     * 拦截按键事件：录制期间阻止退出
     */
    override fun dispatchKeyEvent(event: KeyEvent) = if (captureType == 1004 && isRecording) {
        // While a video is recording, every key event is consumed and only the tip is shown, so
        // back and other keys do nothing.
        ToastUtils.showShortToastText(this, FlutterMultiLangModel.getFormattedText("ms_tip_stop_record_first", null))
        true
    } else super.dispatchKeyEvent(event)

    companion object {
        private const val TAG = "CameraActivityTag"
        private const val CAMERA_TAG = "CameraActivity"
    }

    /**
     * Used after image editing; it closes with only extra_capture_file_return, the same key
     * returnCaptureResult uses.
     */
    private fun finishWithResult(resultPath: String?) {
        val intent = Intent().apply {
            putExtra("extra_capture_file_return", resultPath)
        }
        setResult(RESULT_OK, intent)
        finish()
    }
}
