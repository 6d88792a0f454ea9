/*
 * Shows a full-screen dialog that displays live speech-to-text while recording, then lets the user
 * edit the text and confirm it. onCreate inflates the view binding and makes the window
 * edge-to-edge. bindViews then caches the views and wires the clicks, the text watcher and the
 * keyboard insets listener. show() resets everything and enters the recording state, where
 * updateRecognizedText accumulates results only while isRecording is true. The caller drives
 * setShutdownTime; at zero the dialog switches to the idle (editable) state or to the no-text
 * state. Confirm hands the edited text to the listener before dismiss() clears the text.
 */
package com.galvonex.voiceassistant.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.melvenix.client.databinding.DialogVoiceRecordFullscreenBinding
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.wigdet.VoiceCancelButtonView
import com.galvonex.voiceassistant.wigdet.VoiceEditButtonView
import com.galvonex.voiceassistant.wigdet.VoiceWaveView

/**
 * 语音录音全屏弹窗
 */
class VoiceRecordFullScreenDialog(context: Context) : Dialog(context) {
    private val logTag = "VoiceRecordFullScreenDialog"
    private lateinit var binding: DialogVoiceRecordFullscreenBinding
    /**
     * The view fields stay null until onCreate runs bindViews, so the public state methods called
     * before the first show() silently do nothing through the ?. calls.
     */
    private var idleLayout: LinearLayout? = null
    private var cancelIcon: ImageView? = null
    private var closeLayout: ConstraintLayout? = null
    private var titleText: TextView? = null
    private var cancelButton: VoiceCancelButtonView? = null
    private var editButton: VoiceEditButtonView? = null
    private var confirmButton: TextView? = null
    private var micIcon: ImageView? = null
    private var cancelLayout: ConstraintLayout? = null
    private var hintText: TextView? = null
    private var textBackgroundLayout: RelativeLayout? = null
    private var sendButtonLayout: RelativeLayout? = null
    private var inputEditText: EditText? = null
    private var primaryWaveView: VoiceWaveView? = null
    private var secondaryWaveView: VoiceWaveView? = null
    private var confirmTextView: TextView? = null
    private var sendTextView: TextView? = null
    private var sendButtonText: TextView? = null
    private var shutdownTimeText: TextView? = null
    private var cancelHintText: TextView? = null
    private var editHintText: TextView? = null
    private var noTextHintText: TextView? = null
    private var speechHintLayout: LinearLayout? = null
    /**
     * recognizedText accumulates final results and intermediateText holds only the latest partial
     * one; the EditText always shows their concatenation.
     */
    private var recognizedText: String = ""
    private var intermediateText: String = "";
    private var shutdownSeconds = 60;
    private var callBackListener: OnRecodingDialogCallBackListener? = null
    /**
     * Gates updateRecognizedText: it is set true by startRecordingAnimation and false by
     * stopRecordingAnimation and resetDialogState.
     */
    private var isRecording = false
    /**
     * Written by onTextChanged and read by afterTextChanged in the same edit, to decide whether to
     * auto-scroll to the last line.
     */
    private var sendEnabled = false
    private var isFinalized = false

    // 回调接口：取消 / 确认文本 + 剩余秒数
    interface OnRecodingDialogCallBackListener {
        fun onCancel()
        /**
         * Invoked synchronously from setShutdownTime with the same seconds value, before the
         * posted UI update runs.
         */
        fun onShutdownCountdown(remainingSeconds: Int)
        fun onConfirm(edited: String)
    }

    // 按钮状态枚举：普通 / 选中
    enum class ButtonState { NORMAL, SELECTED }

    /**
     * requestWindowFeature must come before setContentView, or Android rejects the feature
     * request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogVoiceRecordFullscreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 配置全屏深色窗口
        window?.apply {
            setBackgroundDrawableResource(R.drawable.bg_voice_recording_dialog_main);
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
            setDimAmount(0.8f)
            // Lets the window extend outside the screen bounds so the dark background also covers
            // the system bar areas.
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            configureFullScreenWindow(this)
        }

        // 绑定控件
        bindViews()
    }

    private fun configureFullScreenWindow(window: Window) {
        // 内容延伸到系统栏背后，由开发者自己管理 inset
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        // The status bar color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // 键盘弹出时调整窗口大小，保证输入框不被遮挡
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // 状态栏图标保持亮色（深色背景 → 浅色图标）
        ViewCompat.getWindowInsetsController(window.decorView)?.apply {
            isAppearanceLightStatusBars = false
            isAppearanceLightNavigationBars = false
        }

        // 布局延伸到状态栏与导航栏之后
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

    }

    // 绑定输入框与按钮点击事件
    private fun bindViews() {
        idleLayout = binding.idleLayout;
        cancelIcon = binding.cancelIcon;
        closeLayout = binding.closeLayout;
        titleText = binding.titleText;
        cancelButton = binding.cancelButton;
        editButton = binding.editButton;
        confirmButton = binding.confirmButton;
        micIcon = binding.micIcon;
        cancelLayout = binding.cancelLayout;
        hintText = binding.hintText;
        textBackgroundLayout = binding.textBackgroundLayout;
        sendButtonLayout = binding.sendButtonLayout;
        inputEditText = binding.inputEditText;
        primaryWaveView = binding.primaryWaveView;
        secondaryWaveView = binding.secondaryWaveView;
        confirmTextView = binding.confirmTextView;
        sendTextView = binding.sendTextView;
        sendButtonText = binding.sendButtonText;
        shutdownTimeText = binding.shutdownTimeText;
        cancelHintText = binding.cancelHintText;
        editHintText = binding.editHintText;
        noTextHintText = binding.noTextHintText;
        speechHintLayout = binding.speechHintLayout;

        // 输入框内部可滚动，并隐藏滚动条
        inputEditText?.movementMethod = ScrollingMovementMethod()
        inputEditText?.isVerticalScrollBarEnabled = false

        // 初始状态：普通模式
        resetDialogState()

        // The close area and the cancel button only dismiss, so no listener callback fires.
        // dismiss() itself resets the text and stops the waves.
        closeLayout?.setOnClickListener { dismiss() }

        cancelButton?.setOnClickListener {
            dismiss()
        }
        // The listener is called before dismiss() because dismiss runs resetDialogState, which
        // empties the EditText.
        confirmButton?.setOnClickListener {
            val text = inputEditText?.text?.toString() ?: ""
            callBackListener?.onConfirm(text)
            dismiss()
        }

        // onCancel is reported first, then the same reset-on-dismiss path runs.
        cancelLayout?.setOnClickListener {
            callBackListener?.onCancel()
            dismiss()
        }
        inputEditText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // 获得焦点时光标移到末尾
                inputEditText?.let { it.setSelection(it.text.length) }
            }
        }
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Reconstructs the pre-edit length. Typing "d" after "abc" gives start=3, before=0,
            // count=1, length=4, previousLength=3, and 3+0==3 marks it as an append. A
            // programmatic setText from "ab" to "abc" gives start=0, before=2, count=3,
            // previousLength=2, which also counts as an append. Any deletion (count<before)
            // disables auto-scroll.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = inputEditText ?: return
                val length = s?.length ?: 0
                val previousLength = length - count + before
                val isDeleting = count < before
                // 在原文本末尾追加内容
                val editedAtEnd = !isDeleting && start + before == previousLength
                // Clamped so empty text yields 0. With length 4, a cursor at index 3 or 4 counts
                // as being at the end.
                val lastIndex = (length - 1).coerceAtLeast(0)
                val cursorAtEnd = input.selectionStart >= lastIndex &&
                        input.selectionEnd >= lastIndex
                sendEnabled = !isDeleting && (editedAtEnd || cursorAtEnd)
            }

            // Empty text snaps back to the top. Otherwise scrolling is posted to a later
            // main-thread message, so the layout it measures reflects the new text.
            override fun afterTextChanged(s: Editable) {
                val input = inputEditText ?: return
                if (s.isEmpty()) {
                    input.scrollTo(0, 0)
                    return
                }
                if (!sendEnabled) {
                    return
                }
                input.post {
                    scrollToLastLine(input)
                }
            }
        })

        setupInsetsListener()

    }

    /**
     * Returns early if the view has no layout yet. Up to 8 lines stays at the top; beyond that it
     * scrolls so the bottom of the last line meets the bottom padding. For example,
     * getLineTop(10)=500, height 400 and paddingBottom 20 give scrollY 120; negative results clamp
     * to 0.
     */
    private fun scrollToLastLine(editText: EditText) {
        val layout = editText.layout ?: return
        if (editText.lineCount <= 8) {
            editText.scrollTo(0, 0)
        } else {
            val scrollY = layout.getLineTop(editText.lineCount) - editText.height + editText.paddingBottom
            editText.scrollTo(0, if (scrollY > 0) scrollY else 0)
        }
    }

    // 配置按钮状态
    fun setCancelButtonState(state: ButtonState) {
        // Both states also recolor the waves, so whichever button-state setter runs last decides
        // the wave color. SELECTED turns the waves red and shows the cancel hint.
        when (state) {
            ButtonState.NORMAL -> {
                cancelButton?.setFillColor(Color.parseColor("#80FFFFFF"))
                cancelButton?.setTextColor(context.getColor(R.color.dialog_voice_cancel))
                cancelButton?.setStrokeColor(Color.TRANSPARENT)
                setWaveColor(context.getColor(R.color.black_green_common_2));
                cancelHintText?.visibility = View.INVISIBLE;
            }

            ButtonState.SELECTED -> {
                cancelButton?.setFillColor(context.getColor(R.color.background_common_2))
                cancelButton?.setTextColor(context.getColor(R.color.red_common_2))
                cancelButton?.setStrokeColor(context.getColor(R.color.red_common_2))
                setWaveColor(context.getColor(R.color.red_common_2))
                cancelHintText?.visibility = View.VISIBLE;
            }

        }
    }

    fun setMicButtonState(state: ButtonState) {
        // SELECTED shows the edit hint and switches the waves to the base text color; NORMAL
        // restores the default green.
        when (state) {
            ButtonState.NORMAL -> {
                editButton?.setFillColor(Color.parseColor("#80FFFFFF"))
                editButton?.setTextColor(context.getColor(R.color.dialog_voice_edit))
                editButton?.setStrokeColor(Color.TRANSPARENT)
                setWaveColor(context.getColor(R.color.black_green_common_2));
                editHintText?.visibility = View.INVISIBLE;
            }

            ButtonState.SELECTED -> {
                editButton?.setFillColor(context.getColor(R.color.background_common_2))
                editButton?.setTextColor(context.getColor(R.color.black_green_common_2))
                editButton?.setStrokeColor(context.getColor(R.color.black_green_common_2))
                setWaveColor(context.getColor(R.color.text_common_base_1));
                editHintText?.visibility = View.VISIBLE;
            }
        }
    }

    fun setSendButtonState(state: ButtonState) {
        // Only the background and the label change; the text color is the same in both states.
        when (state) {
            ButtonState.NORMAL -> {
                sendButtonLayout?.setBackgroundResource(R.drawable.bg_voice_assistant_recording_normal)
                sendButtonText?.setTextColor(context.getColor(R.color.dialog_voice_rose))
                sendButtonText?.setText(R.string.im_audio_to_text_voice_btn)
            }

            ButtonState.SELECTED -> {
                sendButtonLayout?.setBackgroundResource(R.drawable.bg_voice_assistant_recording_pressed)
                sendButtonText?.setTextColor(context.getColor(R.color.dialog_voice_rose))
                sendButtonText?.setText(R.string.im_audio_to_text_release_to_send_btn)
            }
        }
    }

    /**
     * Both wave views always share one color.
     */
    fun setWaveColor(color: Int) {
        primaryWaveView?.setWaveColor(color)
        secondaryWaveView?.setWaveColor(color)
    }

    /**
     * 设置 WindowInsets 监听，处理软键盘弹出时的布局调整
     *
     * 软键盘高度超过 100dp 时：
     * - 为主容器添加与键盘等高的底部 padding，确保内容不被遮挡
     *
     * 否则：
     * - 移除主容器的底部 padding
     */
    fun setupInsetsListener() {
        // Converts 100dp to pixels, for example 300px at density 3. IME insets at or below this
        // height are treated as no keyboard.
        val targetView = binding.voiceRecordingDialogMain
        val keyboardThreshold = (100 * context.resources.displayMetrics.density).toInt()

        ViewCompat.setOnApplyWindowInsetsListener(
            targetView,
        ) { v, insets ->
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val keyboardHeight = imeInsets.bottom

            YZJLog.debug(logTag, "onApplyWindowInsets, imeBottom: $keyboardHeight")

            val currentPaddingBottom = v.paddingBottom
            // The padding equals the keyboard height, so the content sits above the keyboard. The
            // current-padding checks avoid a relayout on every repeated insets dispatch.
            if (keyboardHeight > keyboardThreshold) {
                // 键盘弹出，给主容器添加与键盘等高的底部 padding
                if (currentPaddingBottom != keyboardHeight) {
                    v.setPadding(
                        v.paddingLeft,
                        v.paddingTop,
                        v.paddingRight,
                        keyboardHeight
                    )
                    v.requestLayout()
                    YZJLog.debug(
                        logTag,
                        "showInput show paddingBottom: $currentPaddingBottom -> $keyboardHeight"
                    )
                }
            } else {
                if (currentPaddingBottom != 0) {
                    // 键盘收起，移除主容器的底部 padding
                    v.setPadding(
                        v.paddingLeft,
                        v.paddingTop,
                        v.paddingRight,
                        0
                    )
                    v.requestLayout()
                    YZJLog.debug(logTag, "hide input paddingBottom: $currentPaddingBottom -> 0")
                }
            }

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun show() {
        if (isShowing) return

        // super.show() is called first because it runs onCreate on the first show, which creates
        // the views that the following calls touch.
        super.show()
        // Re-enables the confirm button and the input, which showNoTextState disabled.
        confirmButton?.isEnabled = true
        confirmButton?.alpha = 1f
        inputEditText?.isEnabled = true
        // resetDialogState leaves isRecording false, so startRecordingAnimation must follow to
        // accept recognition results again.
        resetDialogState()

        // 默认进入 REC 录音状态
        startRecordingAnimation()
        showRecordingState()
    }

    override fun dismiss() {
        // The guard makes repeated dismiss calls harmless; the reset after super.dismiss prepares
        // the views for the next show().
        if (!isShowing) return

        super.dismiss()
        resetDialogState()
        stopRecordingAnimation()
    }

    /**
     * Restores the defaults: send SELECTED, both other buttons NORMAL, empty text and the wave
     * visible in place of the input. Clearing the text fires the watcher's empty branch, which
     * scrolls to the top.
     */
    fun resetDialogState() {
        YZJLog.debug(logTag, "resetDialogStatus..")
        setMicButtonState(ButtonState.NORMAL);
        setCancelButtonState(ButtonState.NORMAL);
        setSendButtonState(ButtonState.SELECTED);
        textBackgroundLayout?.setBackgroundResource(R.drawable.bg_voice_speech_to_text)
        noTextHintText?.visibility = View.GONE;
        speechHintLayout?.visibility = View.GONE;
        recognizedText = "";
        intermediateText = "";
        inputEditText?.setText("");
        switchWaveView(true);
        inputEditText?.scrollTo(0, 0);
        inputEditText?.clearFocus();
        isRecording = false
        isFinalized = false
    }

    /**
     * Like the idle state, but the confirm button is disabled and faded to 0.2 alpha, the input is
     * locked, and the no-text hint is shown.
     */
    fun showNoTextState() {
        textBackgroundLayout?.setBackgroundResource(R.drawable.bg_voice_speech_to_text_no_text)
        speechHintLayout?.visibility = View.GONE;
        sendButtonLayout?.visibility = View.GONE;
        editHintText?.visibility = View.INVISIBLE
        cancelHintText?.visibility = View.INVISIBLE;
        cancelButton?.visibility = View.GONE;
        editButton?.visibility = View.GONE;
        idleLayout?.visibility = View.VISIBLE;
        closeLayout?.visibility = View.VISIBLE;
        confirmButton?.apply {
            isEnabled = false;
            alpha = 0.2f
        };
        inputEditText?.isEnabled = false
        confirmButton?.visibility = View.VISIBLE;
        cancelLayout?.visibility = View.VISIBLE;
        noTextHintText?.visibility = View.VISIBLE;
        switchWaveView(false);
        stopRecordingAnimation();
    }

    /**
     * Shows the confirm and cancel controls over the editable text. stopRecordingAnimation clears
     * isRecording, so late recognition results are dropped.
     */
    fun showIdleState() {
        sendButtonLayout?.visibility = View.GONE;
        editHintText?.visibility = View.INVISIBLE
        cancelHintText?.visibility = View.INVISIBLE;
        cancelButton?.visibility = View.GONE;
        editButton?.visibility = View.GONE;
        idleLayout?.visibility = View.VISIBLE;
        closeLayout?.visibility = View.VISIBLE;
        confirmButton?.visibility = View.VISIBLE;
        cancelLayout?.visibility = View.VISIBLE;
        switchWaveView(false);
        stopRecordingAnimation();
    }


    /**
     * Swaps the post-recording controls for the live cancel, edit and send buttons and clears any
     * text.
     */
    fun showRecordingState() {
        sendButtonLayout?.visibility = View.VISIBLE;
        idleLayout?.visibility = View.GONE;
        closeLayout?.visibility = View.GONE;
        confirmButton?.visibility = View.GONE;
        cancelLayout?.visibility = View.GONE;
        cancelButton?.visibility = View.VISIBLE;
        editButton?.visibility = View.VISIBLE;
        inputEditText?.setText("");
        switchWaveView(true);
    }

    /**
     * Marks recording active, hides the countdown text and resets the wave color before animating.
     */
    fun startRecordingAnimation() {
        YZJLog.error(logTag, "startRecordingAnimation")
        isRecording = true
        primaryWaveView?.visibility = View.INVISIBLE;
        shutdownTimeText?.visibility = View.GONE;
        setWaveColor(context.getColor(R.color.black_green_common_2));
        primaryWaveView?.startAnimation();
    }

    /**
     * The EditText and the secondary wave share one slot. The countdown text is re-anchored below
     * whichever of them is visible.
     */
    fun switchWaveView(showWaveView: Boolean) {
        if (showWaveView) {
            inputEditText?.visibility = View.GONE;
            secondaryWaveView?.visibility = View.VISIBLE;
            secondaryWaveView?.let { alignBelow(it.id) };
            secondaryWaveView?.startAnimation();
        } else {
            secondaryWaveView?.stopAnimation();
            secondaryWaveView?.visibility = View.GONE;
            inputEditText?.visibility = View.VISIBLE;
            inputEditText?.let { alignBelow(it.id) };
        }
    }

    private fun alignBelow(anchorId: Int) {
        // Does nothing unless the countdown view sits in a RelativeLayout; reassigning
        // layoutParams makes the new rule take effect.
        val lp = shutdownTimeText?.layoutParams as? RelativeLayout.LayoutParams ?: return
        lp.addRule(RelativeLayout.BELOW, anchorId);
        shutdownTimeText?.layoutParams = lp;
    }

    fun stopRecordingAnimation() {
        YZJLog.error(logTag, "stopRecordingAnimationAndGone")
        isRecording = false
        primaryWaveView?.stopAnimation();
        secondaryWaveView?.stopAnimation();
        primaryWaveView?.visibility = View.INVISIBLE;
        secondaryWaveView?.visibility = View.GONE;
        shutdownTimeText?.visibility = View.GONE;
    }

    fun setShutdownTime(seconds: Int) {
        // The callback fires on the caller's thread, while the view update is posted to the UI
        // thread.
        shutdownSeconds = seconds
        shutdownTimeText?.post {
            updateShutdownCountdown(seconds)
        }
        callBackListener?.onShutdownCountdown(seconds)
    }

    // 剩余 1~10 秒时显示倒计时；归零时根据是否有文字切换状态
    private fun updateShutdownCountdown(remain: Int) {
        // For example, remain=7 shows the string with "{0}" replaced by "7S". Values above 10 or
        // below 0 change nothing.
        if (remain in 1..10) {
            YZJLog.infoWithTag(logTag, "updateRecordingShutDownTime remain:$remain")
            shutdownTimeText?.visibility = View.VISIBLE
            shutdownTimeText?.text = context.getString(R.string.ai_assistant_record_shutdown_time)
                .replace("{0}", "${remain}S")
        } else if (remain == 0) {
            // isBlank treats whitespace-only text as no text, which leads to the locked no-text
            // state.
            if (getInputText().isBlank()) {
                showNoTextState()
            } else {
                showIdleState()
            }
        }
    }

    fun getInputText(): String {
        // Returns the text as currently shown, including any user edits after recording.
        return inputEditText?.text.toString()
    }

    fun setCallBackListener(listener: OnRecodingDialogCallBackListener?) {
        callBackListener = listener
    }

    /**
     * 更新识别文字，应由语音识别回调调用
     *
     * @param text 识别出的文字内容
     * @param type 识别类型："VAD_FINAL" 表示最终结果，其他表示中间结果
     */
    @SuppressLint("SetTextI18n")
    fun updateRecognizedText(text: String, type: String) {
        // isRecording is checked only before posting; the posted block applies its result
        // regardless.
        if (!isRecording) return
        inputEditText?.post {
            // A final result is appended, with a space between non-empty pieces. For example,
            // "hello" plus the final "world" gives "hello world" and clears the partial text. Any
            // other type replaces the partial text.
            if (type == "VAD_FINAL") {
                // 最终识别结果：累加到已确认文本
                if (recognizedText.isNotEmpty() && text.isNotEmpty()) {
                    recognizedText += " "
                }
                recognizedText += text
                intermediateText = ""
            } else if (type == "INTERMEDIATE") {
                // 实时识别中间结果
                intermediateText = text
            } else {
                // 兜底：按中间结果处理
                intermediateText = text
            }
            // Replacing the whole text counts as an append in the watcher, so the view
            // auto-scrolls to the newest line.
            inputEditText?.setText(recognizedText + intermediateText)
        }
    }
}
