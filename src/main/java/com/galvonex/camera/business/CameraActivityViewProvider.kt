/*
 * Binds the camera screen's widgets for CameraActivity and switches their visibility and enabled
 * flags between photo preview, video mode, active recording and the reset state. Construction
 * looks up every widget by id, sets the progress ring's maximum and grabs the blinking
 * record-point animation. Taps on the five control buttons arrive in onClick and are forwarded to
 * matching CameraActivity methods, but only after setClickListeners has been called. The flash
 * icon is chosen from CameraXHelper's lens and flash data plus the activity's current flash mode.
 * A main-looper Handler schedules hiding of the zoom label, and releaseZoomResources drops that
 * Handler, after which zoom auto-hide stops.
 */
package com.galvonex.camera.business

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.melvenix.android.util.DensityUtil
import com.galvonex.biz.mediastudio.R
import com.galvonex.camera.activity.CameraActivity
import com.galvonex.camera.helper.CameraXHelper
import com.galvonex.camera.util.CaptureOp
import com.galvonex.common.ui.widget.CircleProgressView
import com.galvonex.common.util.YZJUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.CutoutHelper
import com.galvonex.utils.dialog.DialogFactory

/**
 * Activity视图提供者
 * 负责处理所有View相关的创建、初始化和UI状态管理
 */
class CameraActivityViewProvider(
    private val activity: CameraActivity,
    private val maxRecordSeconds: Int
) : View.OnClickListener {

    private val TAG = "CameraActivityViewProvider"

    // UI组件
    private lateinit var surfaceView: SurfaceView
    private lateinit var previewView: PreviewView
    private lateinit var bottomOpBar: RelativeLayout
    private lateinit var topOpBar: RelativeLayout
    private lateinit var changeCameraIv: ImageView
    private lateinit var backCancelIv: ImageView
    private lateinit var lightForbiddenIv: ImageView
    private lateinit var shootIv: ImageView
    private lateinit var videoRecordTimeTv: TextView
    private lateinit var pointRecordIv: ImageView
    private lateinit var circleProgressView: CircleProgressView
    private lateinit var recordCenterIv: ImageView
    private lateinit var focusTipIv: ImageView
    private lateinit var zoomInfoTv: TextView

    // 动画相关
    private var pointAnimation: AnimationDrawable? = null

    // 缩放相关
    private var handler: Handler? = null
    /**
     * Pending runnable that hides the zoom label; it is kept so that a newer zoom change can
     * cancel it before it fires.
     */
    private var hideZoomTask: Runnable? = null

    /**
     * Runs inside the constructor, so the activity's content view must already be inflated,
     * because every widget is looked up here.
     */
    init {
        // 初始化View组件
        initViews()
    }


    /**
     * 初始化所有View组件
     */
    private fun initViews() {
        // 基础View初始化
        surfaceView = activity.findViewById(R.id.surface_camera)
        previewView = activity.findViewById(R.id.previewView)
        focusTipIv = activity.findViewById(R.id.iv_focus_tip)

        recordCenterIv = activity.findViewById(R.id.act_make_video_iv_record)
        topOpBar = activity.findViewById(R.id.rl_top_operation)
        bottomOpBar = activity.findViewById(R.id.rl_bottom_bar)
        backCancelIv = activity.findViewById(R.id.iv_back_cancel)
        changeCameraIv = activity.findViewById(R.id.iv_change_camera)
        pointRecordIv = activity.findViewById(R.id.iv_point_record)
        lightForbiddenIv = activity.findViewById(R.id.iv_light_forbidden)
        videoRecordTimeTv = activity.findViewById(R.id.tv_video_record_time)
        shootIv = activity.findViewById(R.id.shootIV)
        circleProgressView = activity.findViewById(R.id.act_make_video_cpv)
        zoomInfoTv = activity.findViewById(R.id.tv_zoom_info)


        // 设置最大录制时间
        circleProgressView.max = maxRecordSeconds * 1000

        // 初始化动画
        pointRecordIv.setImageResource(R.drawable.video_record_point_anim)
        val animationDrawable = pointRecordIv.drawable
        // The blinking point is only treated as an animation if the resource inflates to an
        // AnimationDrawable; otherwise pointAnimation stays null and every start and stop below is
        // skipped by the null-safe calls.
        pointAnimation = if (animationDrawable is AnimationDrawable) {
            animationDrawable
        } else {
            null
        }

        // 初始化缩放信息显示
        initHandler()

    }

    /**
     * 初始化缩放信息处理器
     */
    private fun initHandler() {
        // If creating the Handler fails, handler stays null and the zoom hide scheduling turns
        // into a no-op, because every use goes through handler?.
        try {
            handler = Handler(Looper.getMainLooper())
            YZJLog.debug(TAG, "缩放信息显示初始化完成")
        } catch (e: Exception) {
            YZJLog.error(TAG, "初始化缩放信息显示失败: ${e.message}")
        }
    }

    // ==================== UI状态管理方法 ====================

    /**
     * 设置捕获状态
     */
    fun setCaptureState(state: CaptureState): CaptureState {

        // Only the two listed states change views; any other value leaves the UI as it is but is
        // still returned, so callers can assign the result straight back to their state field.
        when (state) {
            CaptureState.shoot_preview -> {
                changeCameraIv.visibility = View.VISIBLE
                shootIv.visibility = View.VISIBLE
                circleProgressView.visibility = View.GONE
                recordCenterIv.visibility = View.GONE
                topOpBar.visibility = View.VISIBLE
                // The timer and blinking point are hidden only when returning to photo preview;
                // makeVideo leaves them as they were.
                hideRecordingIndicators()
                surfaceView.isEnabled = true
            }

            CaptureState.makeVideo -> {

                changeCameraIv.visibility = View.VISIBLE
                circleProgressView.visibility = View.VISIBLE
                recordCenterIv.visibility = View.VISIBLE
                shootIv.visibility = View.GONE
                topOpBar.visibility = View.VISIBLE
                surfaceView.isEnabled = true
            }

            else -> {}
        }
        return state

    }


    /**
     * Photo mode takes pictures with the shutter; video mode records with the record button. Only
     * the button of the mode answers taps.
     */
    fun setPhotoMode(isPhoto: Boolean) {
        shootIv.isEnabled = isPhoto
        recordCenterIv.isEnabled = !isPhoto
    }

    /**
     * 更新FlashMode 并显示图标
     */
    fun updateFlashIcon(isRecording: Boolean) {
        if (!DialogFactory.isActivityUnavailable(activity)) {
            // A failure in the camera helper counts as no flash unit, so the icon ends up hidden
            // instead of the exception escaping.
            val hasFlash = try {
                CameraXHelper.getInstance().hasFlashUnit()
            } catch (e: Exception) {
                false
            }

            // A failure here counts as the rear lens, so the flash decision then rests on hasFlash
            // and isRecording alone.
            val isFront = try {
                CameraXHelper.getInstance().getLensFacing() == CameraSelector.LENS_FACING_FRONT
            } catch (e: Exception) {
                false
            }


            // 前置摄像头或正在录制或不支持闪光灯时隐藏图标
            if (isFront || isRecording || !hasFlash) {
                // INVISIBLE rather than GONE keeps the icon's space in the top bar, so
                // neighbouring views do not shift when it hides.
                lightForbiddenIv.isEnabled = false
                lightForbiddenIv.visibility = View.INVISIBLE
            } else {
                lightForbiddenIv.isEnabled = true
                lightForbiddenIv.visibility = View.VISIBLE
                // 先根据当前请求的模式更新图标

                val currentFlashMode = activity.currentFlashMode

                // Any mode value outside the three ImageCapture constants is shown with the off
                // icon.
                val flashState = when (currentFlashMode) {
                    ImageCapture.FLASH_MODE_AUTO -> FlashState.auto
                    ImageCapture.FLASH_MODE_ON -> FlashState.on
                    ImageCapture.FLASH_MODE_OFF -> FlashState.off
                    else -> FlashState.off
                }

                // FLASH_MODE_ON and torch share one drawable, so the user sees the same icon for
                // both.
                when (flashState) {
                    FlashState.auto -> {
                        lightForbiddenIv.setImageResource(R.drawable.bg_flash_light_auto)
                    }

                    FlashState.on -> {
                        lightForbiddenIv.setImageResource(R.drawable.bg_flash_light_torch)
                    }

                    FlashState.torch -> {
                        lightForbiddenIv.setImageResource(R.drawable.bg_flash_light_torch)
                    }

                    FlashState.off -> {
                        lightForbiddenIv.setImageResource(R.drawable.bg_flash_light_off)
                    }

                    else -> {}
                }
            }
        }
    }


    /**
     * 设置录制时间
     */
    fun setRecordTime(recordTime: String) {
        videoRecordTimeTv.text = recordTime
    }

    /**
     * 设置点击监听器
     */
    fun setClickListeners() {
        // All five buttons share this one listener; onClick tells them apart by comparing the
        // tapped view.
        recordCenterIv.setOnClickListener(this)
        changeCameraIv.setOnClickListener(this)
        lightForbiddenIv.setOnClickListener(this)
        shootIv.setOnClickListener(this)
        backCancelIv.setOnClickListener(this)
    }


    // ==================== 资源清理方法 ====================

    /**
     * 清理缩放信息资源
     */
    fun releaseZoomResources() {
        try {
            // Cancels any pending hide first, then nulls the handler, so later calls to
            // postHideZoomInfo post nothing.
            hideZoomTask?.let { task ->
                handler?.removeCallbacks(task)
            }
            handler = null
            hideZoomTask = null
        } catch (e: Exception) {
            YZJLog.error(TAG, "清理缩放信息资源失败: ${e.message}")
        }
    }

    // ==================== Getter方法 ====================

    /**
     * 获取录制进度View
     */
    fun getCircleProgressView(): CircleProgressView {
        return circleProgressView
    }

    /**
     * 获取闪光灯View
     */
    fun getLightForbiddenIv(): ImageView {
        return lightForbiddenIv
    }

    /**
     * 获取预览View
     */
    fun getPreviewView(): PreviewView {
        return previewView
    }


    // ==================== 对焦操作方法 ====================

    /**
     * 显示/隐藏对焦提示
     */
    fun showFocusTip(show: Boolean) {
        if (!DialogFactory.isActivityUnavailable(activity)) {
            // Does nothing once DialogFactory reports the activity as unavailable, so late focus
            // callbacks do not touch this screen's views.
            CaptureOp.hideWithFade(focusTipIv, show)
        }
    }

    // ==================== 缩放操作方法 ====================

    /**
     * 隐藏缩放信息显示
     */
    fun hideZoomInfo() {
        try {
            zoomInfoTv.visibility = View.GONE
        } catch (e: Exception) {
            YZJLog.error(TAG, "隐藏缩放信息失败: ${e.message}")
        }
    }

    /**
     * 延迟隐藏缩放信息显示
     */
    fun postHideZoomInfo() {
        // Only one hide is pending at a time: each call cancels the previous task and reposts, so
        // the label disappears 1000 ms after the last zoom change; changes at 0 ms and 600 ms hide
        // it at 1600 ms.
        try {
            // 取消之前的隐藏任务
            hideZoomTask?.let { task ->
                handler?.removeCallbacks(task)
            }

            // 创建新的隐藏任务，1秒后隐藏
            hideZoomTask = Runnable {
                hideZoomInfo()
            }
            handler?.postDelayed(hideZoomTask!!, 1000) // 1秒延迟
        } catch (e: Exception) {
            YZJLog.error(TAG, "延迟隐藏缩放信息失败: ${e.message}")
        }
    }

    // ==================== 点击事件处理 ====================

    /**
     * 处理点击事件
     */
    override fun onClick(v: View) {
        if (DialogFactory.isActivityUnavailable(activity)) {
            return
        }

        // A view other than the five registered ones matches no branch and is ignored.
        when (v) {
            recordCenterIv -> activity.onClickRecordVideo(v)
            changeCameraIv -> activity.onChangeCamera(v)
            lightForbiddenIv -> activity.onLightForbidden(v)
            backCancelIv -> activity.onBackHint(v)
            // onShoot takes no view argument, unlike the other four handlers.
            shootIv -> activity.onShoot()
        }
    }

    // ==================== 布局管理方法 ====================

    /**
     * 应用顶部和底部操作栏布局
     */
    @SuppressLint("RestrictedApi")
    fun invalidateTopAndBottomBar(isFullscreen: Boolean) {
        if (DialogFactory.isActivityUnavailable(activity)) {
            return
        }
        // Turns on cutout handling through CutoutHelper before the bars are sized.
        CutoutHelper(activity).enableCutoutWithCheck(object :
            CutoutHelper.DefaultCutoutCheckListener() {
            override fun onCutoutHeight(cutOutHeight: Int) {

            }
        })
        val context = YZJUtils.getApplication();


        val transparent = ResourcesCompat.getColor(
            activity.resources, R.color.transparent,
            null
        )
        // The bottom bar gets a fixed height of 70dp and sits 100dp above its parent's bottom
        // edge; dip2px turns both dp values into pixels for the current screen density.
        var height: Int = DensityUtil.dip2px(context, 70f)
        val layoutParams = bottomOpBar.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = height
        layoutParams.bottomMargin = DensityUtil.dip2px(context, 100f)
        // Assigning layoutParams back is what makes the new height and margin take effect, since
        // setLayoutParams requests a new layout.
        bottomOpBar.layoutParams = layoutParams

        bottomOpBar.setBackgroundColor(transparent)
        topOpBar.setBackgroundColor(transparent)
        // Each time insets reach the bottom bar, the bottom system inset is passed to the
        // activity; the insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(
            bottomOpBar
        ) { v: View, insets: WindowInsetsCompat ->
            val navigationHeight = insets.systemWindowInsetBottom
            activity.setNavigationHeight(navigationHeight)
            return@setOnApplyWindowInsetsListener insets
        }
    }

    /**
     * 处理导航栏高度变化通知
     */
    fun updateNavigationBarHeight(navigationHeight: Int, isFullscreen: Any?) {
        if (DialogFactory.isActivityUnavailable(activity)) {
            return
        }

        // Reapplies the same 100dp bottom margin that invalidateTopAndBottomBar sets;
        // navigationHeight only appears in the log line.
        val context = activity
        YZJLog.debug(TAG, "notify navigationBar Height=$navigationHeight")
        val layoutParams = bottomOpBar.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = DensityUtil.dip2px(context, 100f)
        bottomOpBar.layoutParams = layoutParams
    }

    // ==================== 录制错误处理 ====================

    /**
     * 处理录制错误
     */
    fun onRecordError(code: Int, errMsg: String) {
        if (DialogFactory.isActivityUnavailable(activity)) {
            return
        }
        // The record UI is reset before the error dialog appears, so the screen behind the dialog
        // already shows the idle record button.
        activity.resetRecordVideoToNormal()
        CaptureOp.showStartVideoErrorDialog(activity)
        YZJLog.debug(TAG, "onRecordError: code=$code, errMsg=$errMsg")
    }

    // ==================== 录制相关UI管理方法 ====================
    /**
     * 视频录制开始时的UI更新
     */
    fun showRecordingStarted() {
        if (DialogFactory.isActivityUnavailable(activity)) {
            return
        }

        // 隐藏非必要UI
        disableRecordingUi()

        // 改变录制按钮状态为录制图标
        recordCenterIv.setImageResource(R.drawable.shape_video_stop)
        // The button stays disabled until enableRecordButton runs, so taps in that window never
        // reach onClickRecordVideo.
        recordCenterIv.isEnabled = false

        // 显示录制时间和指示器
        videoRecordTimeTv.visibility = View.VISIBLE
        pointRecordIv.visibility = View.VISIBLE


        // 开始录制动画
        pointAnimation?.let { animation ->
            if (!animation.isRunning) {
                // The isRunning check avoids restarting the blink when recording-start UI is
                // applied twice.
                animation.start()
            }
        }

        YZJLog.debug(TAG, "视频录制开始UI更新完成")
    }


    //禁用 旋转等 闪光灯等
    private fun disableRecordingUi() {
        backCancelIv.visibility = View.GONE
        changeCameraIv.visibility = View.GONE
        // flash icon should follow CameraXHelper's selected flash mode but respect recording state
        updateFlashIcon(true)
        YZJLog.debug(TAG, "录制时UI禁用完成")
    }

    /**
     * 隐藏录制时间和录制指示器
     */
    private fun hideRecordingIndicators() {
        videoRecordTimeTv.visibility = View.GONE
        pointRecordIv.visibility = View.GONE
    }


    /**
     *更新Icon
     */
    fun refreshFlashState(isRecording: Boolean) {
        // Always computes the icon in the non-recording state, whatever isRecording holds.
        updateFlashIcon(false)
    }

    /**
     * 重置到正常录制视图
     */
    fun resetToNormalView(currentRecordTime: String) {
        // 重置录制按钮为开始状态图标
        recordCenterIv.setImageResource(R.drawable.shape_video_start)
        recordCenterIv.isEnabled = true

        // 重置进度显示
        circleProgressView.progress = 0

        // 隐藏录制指示器
        pointRecordIv.visibility = View.GONE

        // 停止点动画
        pointAnimation?.let { animation ->
            if (animation.isRunning) {
                animation.stop()
            }
        }

        // 重置录制时间显示
        videoRecordTimeTv.text = currentRecordTime
        videoRecordTimeTv.visibility = View.GONE

        // 显示其他UI控件
        changeCameraIv.visibility = View.VISIBLE
        backCancelIv.visibility = View.VISIBLE
        // reset flash icon based on current camera/flash mode
        updateFlashIcon(false)

        YZJLog.debug(TAG, "重置到正常视图完成")
    }


    /**
     * 更新录制进度
     *
     * @param duration 当前录制时长
     */
    fun setRecordProgress(duration: Int) {
        circleProgressView.progress = duration
    }


    /**
     * 录制时允许点击
     */
    fun enableRecordButton() {
        // Repeated calls leave an already enabled button untouched.
        if (!recordCenterIv.isEnabled) {
            recordCenterIv.isEnabled = true
        }
    }

    //显示缩放信息
    fun showZoomInfo(zoomRatio: Float) {

        try {
            // 格式化缩放倍数显示
            val zoomText = String.format("%.1fx", zoomRatio)
            zoomInfoTv.text = zoomText
            zoomInfoTv.visibility = View.VISIBLE
        } catch (e: Exception) {
            YZJLog.error(TAG, "显示缩放信息失败: ${e.message}")
        }
    }

    /**
     * Stops only the blink; the point's visibility is left for the caller to change.
     */
    fun stopPointAnimation() {
        pointAnimation?.let { animation ->
            if (animation.isRunning) {
                animation.stop()
            }
        }
    }
}
