/*
 * Shows a single quick check-in result popup, either a success card or a failure card with retry
 * options, from a process-wide singleton that keeps the current type, display data, callbacks and
 * host activity in mutable fields. A show call first checks that the activity is still alive,
 * closes any previous popup, stores the new state, then displays it through a
 * DialogContainerFragment on a FragmentActivity or through a plain Dialog otherwise; both paths
 * build the same data-bound layout with setupContent and wire keys and touches with
 * setupDialogBehavior. Every close path ends in hideDialog, which reports a failure dismissal,
 * dismisses whichever host exists and resets the state through cleanup. refreshDialog snapshots
 * the state, closes the popup silently and re-shows it on the next main-loop message.
 */
package com.galvonex.checkin.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.melvenix.client.databinding.DialogQuickSigninBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.oppo.im.autosize.AutoApplication
import com.oppo.im.ttverify.dialog.IDialogInterface
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.alnedex.im.func_skin.SkinManager
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.ScreenUtils
import com.galvonex.logsdk.YZJLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import com.galvonex.utils.DialogContainerFragment

/**
 * 快速打卡结果提示弹框
 * 支持手势控制：点击外部区域、X按钮、返回键、上滑手势
 * 
 * 架构原则：
 * - 每个 Activity 最多只有一个快速打卡弹框
 * - 使用单例模式确保全局只有一个弹框实例
 */
class QuickSignInDialog private constructor() : IDialogInterface {
    
    /**
     * Holds the lazily created singleton; all callers share one instance and therefore one set of
     * fields.
     */
    companion object {
        private const val TAG = "QuickSignInDialog"
        
        /**
         * 单例模式：全局只有一个快速打卡弹框实例
         */
        @Volatile
        private var instance: QuickSignInDialog? = null
        
        /**
         * 获取单例实例（线程安全）
         */
        fun getInstance(): QuickSignInDialog {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            return instance ?: synchronized(this) {
                instance ?: QuickSignInDialog().also { instance = it }
            }
        }
    }

    /**
     * 弹框类型枚举
     */
    private enum class DialogType {
        SUCCESS,  // 打卡成功
        FAILURE   // 打卡失败
    }
    
    // 回调函数
    private var onCheckInNowCallback: (() -> Unit)? = null
    /**
     * Each callback is set by a show call and cleared by cleanup, so it fires at most for the
     * popup that registered it.
     */
    private var onNoMoreCallback: (() -> Unit)? = null
    private var onKnownCallback: (() -> Unit)? = null
    /**
     * Only fired for the failure type, and only when the popup is closed without pressing one of
     * its two action buttons.
     */
    private var onDismissCallback: (() -> Unit)? = null

    // 当前弹框类型
    private var dialogType: DialogType = DialogType.SUCCESS
    
    // 成功类型的数据
    private var checkInTime: String? = null
    /**
     * Success and failure data live in separate fields; each show call clears the fields of the
     * other type so a refresh rebuilds only the current type.
     */
    private var checkInAddress: String? = null
    
    // 失败类型的数据
    private var failureTime: String? = null
    /**
     * Kept only for logging and to be passed back unchanged when refreshDialog re-shows a failure
     * popup.
     */
    private var outTrackId: String = ""
    private var errorCode: String = ""
    private var isAutoSignIn: Boolean = false
    
    // 当前显示的 Dialog 和 DialogFragment
    private var dialog: Dialog? = null
    /**
     * At most one of dialog and containerFragment is set by a show call; hideDialog dismisses
     * whichever is non-null.
     */
    private var containerFragment: DialogContainerFragment? = null
    private var activity: Activity? = null
    /**
     * The runnable posted by refreshDialog, kept so a later refresh or cleanup can remove it from
     * the activity's decor view before it runs.
     */
    private var pendingRefresh: Runnable? = null
    
    /**
     * Touch gesture state shared between the MotionEvent actions of one gesture; reset on
     * ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
     */
    private var touchStartY: Float = 0f
    private var touchStartX: Float = 0f
    private var isDragging = false

    // 上滑距离阈值（像素）
    private val swipeThreshold = 100f
    // 上滑总距离限制（像素）
    private val swipeDistanceLimit = 500f
    
    /**
     * 处理关闭按钮点击事件
     */
    private fun onCloseClick(view: View) {
        // The analytics event is labelled by the mode, auto versus quick check-in, stored in
        // isAutoSignIn.
        YZJLog.debug(TAG, "setupCloseButton: 用户点击关闭按钮")
        // 埋点：记录关闭按钮点击事件
        SensorsManager.FastCheckInError.trackFastCheckInError(
            "点击X",
            if (isAutoSignIn) "自动打卡" else "极速打卡"
        )
        // For a failure popup this also fires the onDismiss callback, because the X button does
        // not clear it first.
        hideDialog()
    }

    /**
     * 设置 Dialog 的基础行为（取消、背景、触摸、返回键等）
     */
    private fun setupDialogBehavior(dialog: Dialog?) {
        // The fragment host may pass a null dialog, in which case no window or listener setup is
        // done.
        if (dialog == null) return
        val window = dialog.window
        dialog.setCancelable(true)
        // The framework's outside-touch cancel is turned off because outside taps are detected
        // manually in handleTouchEvent, which also routes them through hideDialog.
        dialog.setCanceledOnTouchOutside(false)
        window?.run {
            // Attributes are read, changed and assigned back so the window applies the new size
            // and gravity.
            attributes = attributes.also {
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.gravity = Gravity.CENTER
            }
            setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Routing back through hideDialog instead of the default cancel keeps the onDismiss
        // reporting and state reset in one place.
        dialog.setOnKeyListener { di, keyCode, _ -> onBackKey(di, keyCode) }
        dialog.window?.run {
            // The listener is on the decor view, so it sees touches on the whole dialog window,
            // including the area around the content.
            decorView?.setOnTouchListener { _, event -> onDecorTouch(dialog, event) }
        }
    }

    /**
     * Consumes only the back key; returning false for other keys leaves them to the default
     * handling.
     */
    private fun onBackKey(di: DialogInterface, keyCode: Int): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            YZJLog.debug(TAG, "setupDialogBehavior: 用户按返回键关闭弹框")
            hideDialog()
            true
        } else {
            false
        }
    }

    /**
     * Passes the dialog along so the tap-outside test can find its content view.
     */
    private fun onDecorTouch(dialog: Dialog, event: MotionEvent): Boolean {
        return handleTouchEvent(event, dialog)
    }

    /**
     * 配置弹框内容（通用部分 + 根据类型分发到成功/失败逻辑）
     */
    private fun setupContent(binding: DialogQuickSigninBinding) {
        // 设置关闭按钮
        setupCloseButton(binding)

        // 根据类型配置不同的内容
        when (dialogType) {
            // The type is set by the most recent show call before the layout is inflated, so the
            // branch matches the stored data.
            DialogType.SUCCESS -> setupSuccessDialog(binding)
            DialogType.FAILURE -> setupFailureDialog(binding)
        }
    }

    /**
     * 配置失败类型的弹框
     */
    @SuppressLint("SetTextI18n")
    private fun setupFailureDialog(binding: DialogQuickSigninBinding) {
        // Falls back to the current clock time when the caller gave no failure time.
        val currentTime = failureTime ?: formatCurrentTime()

        // 标题
        binding.tvTitle.text = FlutterMultiLangModel.getFormattedText(
            "my_attendance", null
        )
        binding.tvTitle.setTextColor(SkinManager.getColor(R.color.text_common_base_1))

        // 错误图标
        binding.ivIcon.setImageResource(R.drawable.ic_quick_checkin)

        // 打卡状态（失败）
        val suffix = if (isAutoSignIn) "auto_sign_in_failed" else "quick_sign_in_failed"
        // Builds the status line as time, a space and the localized failure text, e.g. "14:05 "
        // plus the text for quick_sign_in_failed.
        binding.tvStatus.text = "$currentTime ${FlutterMultiLangModel.getFormattedText(suffix, null)}"
        binding.tvStatus.setTextColor(SkinManager.getColor(R.color.red_common_2))

        // 隐藏详情信息
        binding.layoutDetail.visibility = View.GONE

        // 显示错误原因和手动打卡提示
        binding.tvManualHint.visibility = View.VISIBLE
        
        // 显示错误原因（如果有）
        // 根据错误代码翻译：sign_in_failed_{errorCode}
        if (errorCode.isNotEmpty()) {
            // The reason is looked up by a key built from the error code, e.g. errorCode "timeout"
            // gives the key sign_in_failed_timeout.
            val errorReasonKey = "sign_in_failed_$errorCode"
            val errorReasonText = FlutterMultiLangModel.getFormattedText(errorReasonKey, null)
            // A code without a localized text hides the reason row instead of showing the raw key
            // or an empty line.
            if (!errorReasonText.isNullOrEmpty()) {
                binding.tvErrorReason.visibility = View.VISIBLE
                binding.tvErrorReason.text = errorReasonText
                binding.tvErrorReason.setTextColor(SkinManager.getColor(R.color.red_common_2))
                YZJLog.debug(TAG, "setupFailureDialog: 显示错误原因，key=$errorReasonKey, text=$errorReasonText")
            } else {
                // The visibility is reset in both branches because the binding is freshly inflated
                // but the same rules apply on every refresh.
                binding.tvErrorReason.visibility = View.GONE
                YZJLog.debug(TAG, "setupFailureDialog: 未找到多语言文本，key=$errorReasonKey，不显示错误原因")
            }
        } else {
            binding.tvErrorReason.visibility = View.GONE
            YZJLog.debug(TAG, "setupFailureDialog: 没有错误代码，不显示错误原因")
        }
        
        binding.tvManualHint.text = FlutterMultiLangModel.getFormattedText(
            "quick_sign_in_manually",
            null
        )
        binding.tvManualHint.setTextColor(SkinManager.getColor(R.color.text_common_base_1))

        // 隐藏成功弹框的底部按钮（我知道了）
        binding.root.findViewById<View>(R.id.dialog_quick_signin_confirm_btn).visibility =
            View.GONE

        // 显示失败弹框的底部按钮（不再快速打卡 + 立即打卡）
        binding.layoutFailureButtons.visibility = View.VISIBLE

        // 第一个按钮：不再快速打卡
        val noMoreBtnText = if (isAutoSignIn) {
            "auto_sign_in_no_more"
        } else {
            "quick_sign_in_no_more"
        }
        // The no-more button text depends on the mode, auto_sign_in_no_more or
        // quick_sign_in_no_more.
        binding.btnNoMore.floatToastBtn.text = FlutterMultiLangModel.getFormattedText(
            noMoreBtnText,
            null
        )
        binding.btnNoMore.floatToastBtn.setTextColor(
            SkinManager.getColor(R.color.text_common_base_1)
        )
        // Both action buttons go through handlers that clear onDismissCallback before closing, so
        // a button press is never also reported as a dismissal.
        binding.btnNoMore.floatToastBtn.setOnClickListener { onNoMoreClick(it) }

        // 第二个按钮：立即打卡
        binding.btnCheckInNow.floatToastBtn.text = FlutterMultiLangModel.getFormattedText(
            "quick_sign_in_now",
            null
        )
        binding.btnCheckInNow.floatToastBtn.setTextColor(
            SkinManager.getColor(R.color.green_common_2)
        )
        // The check-in-now label uses the green colour, the no-more label the base text colour.
        binding.btnCheckInNow.floatToastBtn.setOnClickListener { onCheckInNowClick(it) }
    }

    /**
     * 处理"不再快速打卡"按钮点击事件
     */
    private fun onNoMoreClick(view: View) {
        // The business callback runs before the popup closes, and an exception from it is logged
        // rather than stopping the close.
        YZJLog.debug(TAG, "setupFailureDialog: 点击不再快速打卡，outTrackId=$outTrackId")

        // 执行业务回调
        safeInvokeCallback(onNoMoreCallback)
        // 清空 onDismiss 回调，避免在 hideDialog 中触发
        onDismissCallback = null
        // 关闭弹框
        hideDialog()
    }

    /**
     * 处理"立即打卡"按钮点击事件
     */
    private fun onCheckInNowClick(view: View) {
        // Same order as the no-more handler: callback, clear onDismiss, then hideDialog.
        YZJLog.debug(TAG, "setupFailureDialog: 点击立即打卡，outTrackId=$outTrackId")

        // 执行业务回调
        safeInvokeCallback(onCheckInNowCallback)
        // 清空 onDismiss 回调，避免在 hideDialog 中触发
        onDismissCallback = null

        // 关闭弹框
        hideDialog()
    }

    /**
     * 配置成功类型的弹框
     */
    @SuppressLint("SetTextI18n")
    private fun setupSuccessDialog(binding: DialogQuickSigninBinding) {
        // As in the failure branch, a null time is replaced by the current clock time.
        val currentTime = checkInTime ?: formatCurrentTime()

        // 标题
        binding.tvTitle.text = FlutterMultiLangModel.getFormattedText(
            "my_attendance", null
        )
        binding.tvTitle.setTextColor(SkinManager.getColor(R.color.text_common_base_1))

        // 成功图标
        binding.ivIcon.setImageResource(R.drawable.ic_quick_checkin)

        // 打卡状态
        binding.tvStatus.text = "$currentTime ${
                if (isAutoSignIn) {
                    FlutterMultiLangModel.getFormattedText(
                        "auto_sign_in_success",
                        null
                    )
                } else {
                    FlutterMultiLangModel.getFormattedText(
                        "quick_sign_in_success",
                        null
                    )
                } ?: FlutterMultiLangModel.getFormattedText("quick_sign_in_success", null)
            }"
        // The status line reads time, a space and the success text; for auto mode, if
        // auto_sign_in_success yields null the quick_sign_in_success text is used instead.
        binding.tvStatus.setTextColor(SkinManager.getColor(R.color.green_common_2))

        // 显示详情信息
        binding.layoutDetail.visibility = View.VISIBLE
        // The success card shows the time and address detail block and hides the manual-check-in
        // hint used by the failure card.
        binding.tvManualHint.visibility = View.GONE

        // 设置时间
        val timeText = "${FlutterMultiLangModel.getFormattedText("quick_sign_in_time", null)} $currentTime"
        // The time row is label then time, e.g. the quick_sign_in_time text followed by " 09:02".
        binding.tvTime.text = timeText

        // 设置地址
        val address = checkInAddress ?: ""
        val addressText = "${FlutterMultiLangModel.getFormattedText("quick_sign_in_address", null)} $address"
        // A null address yields the label followed by a single space.
        binding.tvAddress.text = addressText


        // 显示成功弹框的底部按钮（我知道了）
        binding.root.findViewById<View>(R.id.dialog_quick_signin_confirm_btn).visibility =
            View.VISIBLE

        // 隐藏失败弹框的底部按钮（不再快速打卡 + 立即打卡）
        binding.layoutFailureButtons.visibility =  View.GONE

        // 我知道了按钮
        binding.btnConfirm.floatToastBtn.text = FlutterMultiLangModel.getFormattedText(
            "checkin_dialog_btn_i_know",
            null
        )
        // The confirm button is the only action on a success card; the failure button row is
        // hidden above.
        binding.btnConfirm.floatToastBtn.setTextColor(
            SkinManager.getColor(R.color.text_common_base_1)
        )

        // onKnown has no dismiss counterpart, since hideDialog only reports dismissals for the
        // failure type.
        binding.btnConfirm.floatToastBtn.setOnClickListener { 
            onKnownClick(it)
        }
    }

    /**
     * 处理"我知道了"按钮点击事件
     */
    private fun onKnownClick(view: View) {
        // The callback runs first, then hideDialog, which resets every field through cleanup.
        YZJLog.debug(TAG, "setupSuccessDialog: 点击我知道了")
        safeInvokeCallback(onKnownCallback)
        hideDialog()
    }

    /**
     * 显示弹框
     * 使用 DialogContainerFragment 来显示 Dialog
     * 如果 context 是 FragmentActivity，使用 DialogFragment；否则使用普通 Dialog
     */
    private fun showDialog(activity: Activity) {
        // Any exception while creating or showing the fragment falls back to a plain Dialog, so
        // the popup is still attempted.
        try {
            if (activity is FragmentActivity) {
                // 使用 DialogFragment 显示
                YZJLog.debug(TAG, "showDialog: 使用 DialogFragment 显示弹框")
                // This instance is handed to the fragment as its IDialogInterface; its initView
                // builds the layout for that path.
                val fragment = DialogContainerFragment().apply {
                    setDialogInterface(this@QuickSignInDialog)
                    isCancelable = true
                    setCanCancelOutside(false)
                }
                // Stored before show so hideDialog and isDialogShowing can find the fragment.
                containerFragment = fragment
                fragment.show(activity.supportFragmentManager, "quick_signin")
            } else {
                // 使用普通 Dialog 显示
                YZJLog.debug(TAG, "showDialog: 使用普通 Dialog 显示弹框，context=${activity.javaClass.simpleName}")
                // A non-FragmentActivity has no support fragment manager, so only the plain Dialog
                // is possible.
                showPlainDialog(activity)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "showDialog: 显示弹框时发生异常，尝试使用普通 Dialog", e)
            showPlainDialog(activity)
        }
    }

    /**
     * 使用普通 Dialog 显示弹框
     */
    private fun showPlainDialog(activity: Activity) {
        // Inflated with a null parent because the root is attached through setContentView below.
        val plainDialog = Dialog(activity, R.style.Theme_AppCompat_Dialog)
        val inflater = LayoutInflater.from(activity)
        val binding = DataBindingUtil.inflate<DialogQuickSigninBinding>(
            inflater,
            R.layout.dialog_quick_signin,
            null,
            false
        )
        
        // Assigned before applyWindowLayout, which reads the dialog field rather than a parameter.
        dialog = plainDialog
        setupContent(binding)
        setupDialogBehavior(plainDialog)
        plainDialog.setContentView(binding.root)
        // Runs after setupDialogBehavior, so its width, gravity and flags replace the
        // MATCH_PARENT, centered and dim-behind settings made there; the plain dialog is placed at
        // the top.
        applyWindowLayout(activity)
        plainDialog.show()
    }

    /**
     * 设置关闭按钮
     */
    private fun setupCloseButton(binding: DialogQuickSigninBinding) {
        // Shared by both popup types, so the X close is available on success and failure cards
        // alike.
        binding.ivClose.setOnClickListener { onCloseClick(it) }
    }

    /**
     * 安全执行回调，捕获异常
     */
    private fun safeInvokeCallback(callback: (() -> Unit)?) {
        // Exceptions from caller code are caught and logged so closing and state reset still
        // complete.
        try {
            callback?.invoke()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "safeInvokeCallback: 回调执行异常", e)
        }
    }
    
    /**
     * 格式化当前时间
     */
    private fun formatCurrentTime(): String {
        // 24-hour hours and minutes in the default locale, e.g. "14:05".
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 处理触摸事件（点击外部区域、上滑手势等）
     */
    private fun handleTouchEvent(event: MotionEvent, dialog: Dialog): Boolean {
        // Only ACTION_UP can consume the event; earlier actions return false so buttons inside the
        // dialog still get their clicks.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                touchStartY = event.y
                isDragging = false
                YZJLog.debug(TAG, "handleTouchEvent: ACTION_DOWN - startX=$touchStartX, startY=$touchStartY")
                // Returning false keeps child views, such as the buttons, receiving the gesture.
                return false // 不消费事件，让子View也能响应
            }
            MotionEvent.ACTION_MOVE -> {
                // A movement of more than 10 pixels on either axis turns the gesture into a drag;
                // once set it stays set until the gesture ends.
                if (!isDragging) {
                    val deltaX = abs(event.x - touchStartX)
                    val deltaY = abs(event.y - touchStartY)
                    // 开始拖拽
                    if (deltaX > 10 || deltaY > 10) {
                        isDragging = true
                        YZJLog.debug(TAG, "handleTouchEvent: 开始拖拽 - deltaX=$deltaX, deltaY=$deltaY")
                    }
                }
                return false // 不消费事件，让子View也能响应（如滚动）
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    // Signed deltas are used here so isUpSwipeGesture can tell up from down, e.g.
                    // down at (200, 800) and up at (210, 650) gives deltaX 10, deltaY -150 and
                    // distance about 150.3.
                    val deltaX = event.x - touchStartX
                    val deltaY = event.y - touchStartY
                    val distance = Math.sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
                    
                    YZJLog.debug(TAG, "handleTouchEvent: ACTION_UP - deltaX=$deltaX, deltaY=$deltaY, distance=$distance")
                    
                    // 上滑检测
                    if (isUpSwipeGesture(deltaX, deltaY, distance)) {
                        YZJLog.debug(TAG, "handleTouchEvent: 检测到上滑手势，隐藏弹框")

                        // 埋点：记录上滑隐藏事件
                        SensorsManager.FastCheckInError.trackFastCheckInError(
                            "上滑隐藏",
                            if (isAutoSignIn) "自动打卡" else "极速打卡"
                        )

                        hideDialog()
                        return true
                    }
                } else {
                    //点击外部区域（仅在未拖拽时处理）
                    val x = event.x.toInt()
                    val y = event.y.toInt()
                    val contentView = dialog.findViewById<View>(android.R.id.content)
                    if (contentView != null &&
                        (x < contentView.left || x > contentView.right ||
                                y < contentView.top || y > contentView.bottom)
                    ) {
                        YZJLog.debug(TAG, "handleTouchEvent: 用户点击外部区域关闭弹框")
                        hideDialog()
                        return true
                    }
                }
                // Reached when the gesture was neither a qualifying swipe nor an outside tap, so
                // the drag flag is cleared for the next gesture.
                isDragging = false
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture never reaches ACTION_UP, so the drag flag is cleared here
                // instead.
                isDragging = false
                YZJLog.debug(TAG, "handleTouchEvent: ACTION_CANCEL - 重置拖拽状态")
            }
        }
        
        return false
    }
    
    /**
     * 判断是否是上滑手势
     */
    private fun isUpSwipeGesture(
        deltaX: Float,
        deltaY: Float,
        distance: Float
    ): Boolean {
        // 总距离必须达到阈值
        if (distance < swipeThreshold) {
            // First gate: the straight-line distance must reach swipeThreshold, 100 pixels.
            return false
        }
        
        // 必须是垂直方向上的滑动（Y轴方向，向上为负值）
        val absDeltaY = abs(deltaY)
        val absDeltaX = abs(deltaX)
        
        // 垂直距离必须大于水平距离（确保是垂直方向上滑）
        if (absDeltaY <= absDeltaX) {
            // Second gate: the gesture must be more vertical than horizontal; a 45-degree move
            // with equal deltas is rejected.
            return false
        }
        
        // 上滑距离必须超过阈值
        if (deltaY >= 0 || absDeltaY < swipeThreshold) {
            // Third gate: the vertical movement must be upward, a negative delta, and at least 100
            // pixels on its own.
            return false
        }
        
        YZJLog.debug(TAG, "isUpSwipeGesture: 符合上滑条件 - deltaX=$deltaX, deltaY=$deltaY, distance=$distance")
        return true
    }
    
    /**
     * 隐藏弹框
     */
    private fun hideDialog() {
        // Common close path for X, back key, outside tap, swipe and the three buttons.
        YZJLog.debug(TAG, "hideDialog: 隐藏快速打卡弹框")

        // 失败弹框被关闭（X、点击外部、返回键、上滑等）时，统一触发取消回调
        if (dialogType == DialogType.FAILURE && onDismissCallback != null) {
            YZJLog.debug(TAG, "hideDialog: 失败弹框被关闭，调用 onDismiss 回调")
            safeInvokeCallback(onDismissCallback)
        }
        
        // 隐藏 DialogFragment
        containerFragment?.let {
            try {
                // Dismissal is skipped when the fragment is not attached or already leaving; state
                // loss is allowed so a close after the activity saved its state does not throw.
                if (it.isAdded && !it.isRemoving) {
                    it.dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "hideDialog: 隐藏DialogFragment时发生异常", e)
            }
        }
        
        // 隐藏普通 Dialog
        dialog?.let {
            try {
                // Only a showing dialog is dismissed, so calling this after the window is gone is
                // harmless.
                if (it.isShowing) {
                    it.dismiss()
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "hideDialog: 隐藏Dialog时发生异常", e)
            }
        }
        
        // The host references are dropped so isDialogShowing reports false and no old window is
        // dismissed again.
        dialog = null
        containerFragment = null
        
        // Clears callbacks, data, the stored activity and any pending refresh; dialogType is left
        // unchanged.
        cleanup()
    }
    
    /**
     * 隐藏之前的弹框
     * @param notifyFailureDismiss 是否在关闭失败弹框时触发 onDismiss 回调
     */
    private fun hidePreviousDialog(notifyFailureDismiss: Boolean = true) {
        // Unlike hideDialog, this leaves the stored data, callbacks and host fields in place,
        // because the caller immediately overwrites or reuses them.
        YZJLog.debug(TAG, "hidePreviousDialog: 隐藏之前的快速打卡弹框, notifyFailureDismiss=$notifyFailureDismiss")
        if (notifyFailureDismiss &&
            dialogType == DialogType.FAILURE &&
            onDismissCallback != null
        ) {
            YZJLog.debug(TAG, "hidePreviousDialog: 关闭旧失败弹框，触发 onDismiss")
            // The callback is read and cleared before it runs, so a re-entrant show or close
            // triggered from it cannot fire it a second time.
            val cb = onDismissCallback
            onDismissCallback = null
            safeInvokeCallback(cb)
        }

        // 隐藏 DialogFragment
        containerFragment?.let {
            try {
                // Same dismissal guards as hideDialog, for a fragment that is still attached.
                if (it.isAdded && !it.isRemoving) {
                    it.dismissAllowingStateLoss()
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "hidePreviousDialog: 隐藏DialogFragment时发生异常", e)
            }
        }
        
        // 隐藏普通 Dialog
        dialog?.let {
            try {
                if (it.isShowing) {
                    it.dismiss()
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "hidePreviousDialog: 隐藏Dialog时发生异常", e)
            }
        }
    }
    
    /**
     * 判断 Activity 是否有效
     */
    private fun isActivityValid(activity: Activity?): Boolean {
        // Treats an activity that is finishing or destroyed as unusable, so no window is shown on
        // it.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
    
    /**
     * 显示失败类型的弹框（打卡失败）
     * @param context Activity 上下文
     * @param failureTime 失败时间（格式：HH:mm）
     * @param outTrackId 用于日志跟踪
     * @param errorCode 错误代码，用于查找 sign_in_failed_{errorCode} 文本
     * @param onCheckInNow 点击立即打卡的回调
     * @param onNoMore 点击不再快速打卡的回调
     * @param onDismiss 弹框关闭时的回调（可为null）
     * @param isAutoSign 是否为自动打卡（否则为极速打卡）
     */
    fun showFailureDialog(
        context: Activity,
        failureTime: String?,
        outTrackId: String,
        errorCode: String,
        onCheckInNow: (() -> Unit)?,
        onNoMore: (() -> Unit)?,
        onDismiss: (() -> Unit)?,
        isAutoSign: Boolean
    ) {
        // The mode flag is stored before the validity check, so it is already set if the call
        // returns early.
        YZJLog.debug(TAG, "showFailureDialog: 显示快速打卡失败弹框，失败时间=$failureTime, outTrackId=$outTrackId, errorCode=$errorCode, isAutoSign=$isAutoSign")

        // 设置是否为自动打卡
        isAutoSignIn = isAutoSign

        // 检查 Activity 是否有效
        if (!isActivityValid(context)) {
            YZJLog.warn(TAG, "showFailureDialog: Activity 无效，跳过显示")
            // A popup that can never appear is reported as dismissed at once, so the caller still
            // gets its closing signal.
            safeInvokeCallback(onDismiss)
            return
        }
        
        // 隐藏之前的弹框（旧失败弹框会触发 onDismiss）
        hidePreviousDialog()
        
        // 保存当前 Activity
        activity = context
        
        // 保存回调
        onCheckInNowCallback = onCheckInNow
        onNoMoreCallback = onNoMore
        onDismissCallback = onDismiss
        // Clears the success callback so a leftover onKnown cannot run for this failure popup.
        onKnownCallback = null
        
        // 设置弹框类型和数据
        dialogType = DialogType.FAILURE
        this.failureTime = failureTime
        this.outTrackId = outTrackId
        this.errorCode = errorCode

        // 清空成功类型的数据
        checkInTime = null
        // Success data is cleared so a later refresh of this popup only carries failure data.
        checkInAddress = null

        // 显示弹框
        showDialog(context)
    }

    /**
     * 显示成功类型的弹框（打卡成功）
     * @param context Activity 上下文
     * @param checkInTime 打卡成功时间（格式：HH:mm）
     * @param checkInAddress 打卡地址
     * @param isAutoCheckIn 是否为自动打卡
     * @param onKnown 点击我知道了的回调
     */
    fun showSuccessDialog(
        context: Activity,
        checkInTime: String?,
        checkInAddress: String?,
        isAutoCheckIn: Boolean,
        onKnown: (() -> Unit)?
    ) {
        // On an invalid activity the call simply returns; a success popup has no dismiss callback
        // to report.
        YZJLog.debug(TAG, "showSuccessDialog: 显示打卡成功弹框，打卡时间=$checkInTime, 地点=$checkInAddress, isAutoCheckIn=$isAutoCheckIn")
        
        // 检查 Activity 是否有效
        if (!isActivityValid(context)) {
            YZJLog.warn(TAG, "showSuccessDialog: Activity 无效，跳过显示")
            return
        }
        
        // 隐藏之前的弹框（旧失败弹框会触发 onDismiss）
        hidePreviousDialog()

        // 保存当前 Activity
        activity = context
        
        // 清空失败类型的回调
        onCheckInNowCallback = null
        onNoMoreCallback = null
        // Cleared so closing the success popup never triggers a failure dismissal callback.
        onDismissCallback = null
        onKnownCallback = onKnown
        
        // 设置弹框类型和数据
        dialogType = DialogType.SUCCESS
        this.checkInTime = checkInTime
        this.checkInAddress = checkInAddress

        // 清空失败类型的数据
        failureTime = null
        // The success path sets the mode flag after the validity check, unlike the failure path.
        isAutoSignIn = isAutoCheckIn

        // 显示弹框
        showDialog(context)
    }
    
    /**
     * 智能刷新弹框：仅在弹框可见或强制刷新时刷新
     * @param context Activity 上下文
     * @param forceRefresh 是否强制刷新（忽略显示状态检查）
     */
    fun smartRefreshDialog(context: Activity, forceRefresh: Boolean) {
        // Without forceRefresh, nothing is rebuilt when no popup is on screen, so a refresh cannot
        // bring back a popup the user closed.
        YZJLog.debug(TAG, "smartRefreshDialog: 智能刷新弹框，forceRefresh=$forceRefresh")
        
        // 如果不是强制刷新，检查弹框是否可见
        if (!forceRefresh && !isDialogShowing()) {
            YZJLog.debug(TAG, "smartRefreshDialog: 当前没有弹框显示，跳过刷新")
            return
        }
        
        // 执行刷新
        refreshDialog(context)
    }
    
    /**
     * 实现 IDialogInterface 接口
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, dialog: Dialog?): View? {
        // Inflated against the container supplied by the fragment host but not attached; the host
        // attaches the returned root.
        val binding = DataBindingUtil.inflate<DialogQuickSigninBinding>(
            inflater,
            R.layout.dialog_quick_signin,
            container,
            false
        )

        // Stores the host's dialog so hideDialog and isDialogShowing also work on the fragment
        // path.
        this.dialog = dialog

        // 配置弹框内容
        setupContent(binding)

        // 设置 Dialog 行为
        setupDialogBehavior(dialog)

        // The same setupContent and setupDialogBehavior calls as the plain path, so both hosts
        // look and behave alike apart from window layout.
        return binding.root
    }
    
    /**
     * 清理资源（避免内存泄漏）
     */
    fun cleanup() {
        YZJLog.debug(TAG, "cleanup: 清理 QuickSignInDialog 资源")

        // Removes a refresh that is posted but has not run yet from the stored activity's decor
        // view, so it cannot re-show a popup after cleanup.
        pendingRefresh?.let { r ->
            activity?.window?.decorView?.removeCallbacks(r)
        }
        pendingRefresh = null
        
        // Dropping the callbacks and the activity releases the caller's lambdas and the activity
        // while the singleton itself lives on.
        onCheckInNowCallback = null
        onNoMoreCallback = null
        onDismissCallback = null
        onKnownCallback = null

        activity = null
        checkInTime = null
        checkInAddress = null
        failureTime = null
        // Failure strings go back to empty rather than null because their fields are non-null.
        outTrackId = ""
        errorCode = ""
        isAutoSignIn = false
    }
    
    /**
     * 强制隐藏所有快速打卡弹框（旧失败弹框会触发 onDismiss）
     */
    fun forceHideAllDialogs() {
        YZJLog.debug(TAG, "forceHideAllDialogs: 强制隐藏所有快速打卡弹框")
        // Fires a pending failure onDismiss, dismisses any host, then drops the host references
        // and resets state; dialogType keeps its last value.
        hidePreviousDialog()
        containerFragment = null
        dialog = null
        cleanup()
    }
    
    /**
     * 检查当前是否有快速打卡弹框正在显示
     */
    fun isDialogShowing(): Boolean {
        // A fragment counts as showing while it is added and not being removed; a plain dialog
        // counts while its isShowing is true.
        val fragmentShowing = containerFragment?.let {
            it.isAdded && !it.isRemoving
        } ?: false
        
        val dialogShowing = dialog?.isShowing ?: false
        
        // Either host alone is enough, since only one of them is set per show.
        return fragmentShowing || dialogShowing
    }
    
    /**
     * 刷新弹框：按当前保存的类型、数据和回调重新显示
     */
    fun refreshDialog(context: Activity) {
        YZJLog.debug(TAG, "refreshDialog: 刷新快速打卡弹框")

        // With no usable activity the popup cannot be rebuilt, so a failure popup reports its
        // dismissal once and clears the callback.
        if (!isActivityValid(context)) {
            YZJLog.warn(TAG, "refreshDialog: Activity 无效，跳过刷新")
            if (dialogType == DialogType.FAILURE) {
                val cb = onDismissCallback
                onDismissCallback = null
                safeInvokeCallback(cb)
            }
            return
        }

        // Removing the older pending runnable means that two quick refreshes on the same activity
        // re-show the popup only once.
        pendingRefresh?.let { old ->
            activity?.window?.decorView?.removeCallbacks(old)
        }

        // The state is snapshotted because later show or close calls may overwrite the fields
        // before the posted runnable runs.
        val savedType = dialogType
        val savedCheckInTime = checkInTime
        val savedCheckInAddress = checkInAddress
        val savedFailureTime = failureTime
        val savedOutTrackId = outTrackId
        val savedErrorCode = errorCode
        val savedOnCheckInNow = onCheckInNowCallback
        val savedOnNoMore = onNoMoreCallback
        val savedOnDismiss = onDismissCallback
        val savedOnKnown = onKnownCallback

        // false suppresses the onDismiss callback, since the failure popup is about to be shown
        // again rather than closed by the user.
        hidePreviousDialog(false)

        val r = Runnable {
            // The activity is checked again because it may have started finishing between posting
            // and running.
            if (!isActivityValid(context)) {
                YZJLog.warn(TAG, "refreshDialog: 延迟执行时 Activity 已无效，跳过刷新")
                if (savedType == DialogType.FAILURE) {
                    safeInvokeCallback(savedOnDismiss)
                }
                return@Runnable
            }
            when (savedType) {
                DialogType.SUCCESS -> {
                    showSuccessDialog(
                        context,
                        savedCheckInTime,
                        savedCheckInAddress,
                        isAutoSignIn,
                        savedOnKnown
                    )
                }
                DialogType.FAILURE -> {
                    // Clearing the field first stops showFailureDialog's own hidePreviousDialog
                    // call from firing onDismiss during the re-show.
                    onDismissCallback = null
                    showFailureDialog(
                        context,
                        savedFailureTime,
                        savedOutTrackId,
                        savedErrorCode,
                        savedOnCheckInNow,
                        savedOnNoMore,
                        savedOnDismiss,
                        isAutoSignIn
                    )
                }
            }
        }
        // Kept so a later refresh or cleanup can cancel this runnable.
        pendingRefresh = r

        // 延后到下一次消息循环再显示
        context.window.decorView.post(r)
    }

    /**
     * 当所绑定的 Activity 已销毁时释放内部引用。
     */
    fun releaseForDestroyedActivity(destroyedActivity: Activity) {
        // Only acts when the destroyed activity is the one the current popup is bound to; other
        // activities leave the popup alone.
        if (activity != destroyedActivity) {
            return
        }
        YZJLog.debug(TAG, "releaseForDestroyedActivity: 清理与已销毁 Activity 绑定的弹框资源")
        // Goes through forceHideAllDialogs, so a pending failure onDismiss still fires before the
        // references are released.
        forceHideAllDialogs()
    }

    /**
     * 调整普通 Dialog 的窗口布局：顶部居中显示
     */
    fun applyWindowLayout(activity: Activity?) {
        // Works on the stored dialog field and does nothing when it is null; only the plain-dialog
        // path calls it.
        dialog?.window?.let { window ->
            val windowParams = window.attributes
            // Uses the shorter screen side so the width does not change with orientation.
            val screenWidth = min(
                ScreenUtils.getScreenWidth().toDouble(),
                ScreenUtils.getScreenHeight().toDouble()
            ).toInt()
            // 40 density-independent pixels in total are taken off, e.g. at density 3 on a 1080 by
            // 2400 screen the width is 1080 minus 120, which is 960 pixels.
            val extraMargin = 40f * ScreenUtils.getDensity()
            // An unfolded foldable or a tablet gets a fixed 486 dp width instead of the
            // screen-based width.
            val isFoldPhone = FoldUIConfigUtils.isFoldPhone(activity) && FoldUIConfigUtils.isNotFolded(activity)
            // 如果为折叠机或平板直接取486
            val windowWidth =
                if ((isFoldPhone) || AutoApplication.isPad(activity)) {
                    (486f * ScreenUtils.getDensity()).toInt()
                } else {
                    (screenWidth - extraMargin).toInt()
                }
            windowParams.width = windowWidth
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
            windowParams.format = PixelFormat.TRANSLUCENT
            // 设置 Flags: FLAG_NOT_FOCUSABLE(0x00000008) | FLAG_LAYOUT_NO_LIMITS(0x00000200) = 0x00000208
            windowParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            windowParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL  // 放置在顶部中间
            windowParams.x = 0
            windowParams.y = 0
            // The head-notification animation style is applied together with the top placement.
            windowParams.windowAnimations = R.style.in_app_head_notification_animation
            window.attributes = windowParams
            // A transparent window background lets the layout's own background shape show.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
