/*
 * Shows a full-screen, transparent, undimmed dialog that gives visual feedback while voice is
 * recorded. It switches the wave between a default look, a cancel look and a shutdown countdown.
 * `onRecognitionUpdate` drives the countdown and dismisses the dialog when the countdown ends.
 * `alignToAnchor` lifts the wave area so its bottom sits on an anchor view's top edge, by setting
 * a bottom margin. The two flags `isCancelled` and `isCountingDown` gate the default and cancel
 * looks. `showWave` clears both flags and the margin on every show, and `alignToAnchor` is meant
 * to run after the dialog is showing.
 */
package com.galvonex.voiceassistant.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.voiceassistant.wigdet.VoiceAssistantAmplitudeBarView

/**
 * 语音输入波纹dialog
 */
class VoiceAssistantWaveDialog(context: Context) : Dialog(context) {

    /**
     * These stay null until `initViews` runs from `onCreate`. The `?.` calls make the state
     * methods no-ops before then, but `showShutdownCountdown` requires them to be set.
     */
    private var waveBgView: View? = null
    private var iconView: ImageView? = null
    private var tipView: TextView? = null
    internal var waveLayout: RelativeLayout? = null
    private var amplitudeBarView: VoiceAssistantAmplitudeBarView? = null
    private var bottomTransparentView: ImageView? = null
    private var contentRoot: ConstraintLayout? = null

    /**
     * While either flag is true, `showDefaultState` and `showCancelState` return without touching
     * the views, so the countdown display is not replaced by drag feedback.
     */
    private var isCancelled: Boolean = false
    private var isCountingDown: Boolean = false
    /**
     * Holds the latest value passed to `onRecognitionUpdate`, including updates that are otherwise
     * ignored.
     */
    private var countdownSeconds: Int = 60
    private var finishCallback: VoiceAssistanceFinishCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_voice_assistant_wave)

        // With a transparent background, full-size layout and zero dim, only the wave views are
        // visible and the screen underneath stays at full brightness.
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
            setDimAmount(0f)
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            // On API 30 and newer, edge-to-edge layout goes through `WindowCompat`. Older releases
            // use the deprecated system UI flags and soft input resize instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(this, false)
                statusBarColor = Color.TRANSPARENT
            } else {
                @Suppress("DEPRECATION")
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                @Suppress("DEPRECATION")
                decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
                @Suppress("DEPRECATION")
                statusBarColor = Color.TRANSPARENT
            }
        }

        initViews()
    }

    /**
     * The margin is cleared before hiding so the next show starts unshifted. The flags are not
     * cleared here, so after a countdown dismissal `showDefaultState` does nothing until
     * `showWave` resets them.
     */
    override fun dismiss() {
        resetBottomMargin()
        super.dismiss()
        showDefaultState()
    }

    /**
     * Use this instead of `show()`. It resets the margin and then shows the dialog, which runs
     * `onCreate` on the first show. It clears both flags before `showDefaultState` so the default
     * look is always applied.
     */
    fun showWave() {
        resetBottomMargin()
        super.show()
        isCancelled = false
        isCountingDown = false
        showDefaultState()
    }

    fun setFinishCallback(callback: VoiceAssistanceFinishCallback?) {
        finishCallback = callback
    }

    /**
     * Resolves drawables and colours through the skin manager, sets the localized release-to-send
     * tip, and picks the amplitude bar colours for the light or dark theme.
     */
    fun showDefaultState() {
        if (isCancelled || isCountingDown) return

        waveBgView?.setBackgroundResource(SkinManager.resolveResourceId(R.drawable.voice_assistant_wave_default))
        iconView?.setImageResource(SkinManager.resolveResourceId(R.drawable.voice_assistant_wave_icon_default))
        tipView?.text = FlutterMultiLangModel.getTextByKey("ai_assistant_audio_to_text_release_to_send_tip")
        tipView?.setTextColor(SkinManager.getColor(R.color.voice_assistant_default))

        if (SkinManager.isLightTheme()) {
            amplitudeBarView?.setFirstColor(SkinManager.getColor(R.color.voice_assistant_light_default_first_color))
            amplitudeBarView?.setSecondColor(SkinManager.getColor(R.color.voice_assistant_light_default_second_color))
        } else {
            amplitudeBarView?.setFirstColor(SkinManager.getColor(R.color.voice_assistant_dark_default_first_color))
            amplitudeBarView?.setSecondColor(SkinManager.getColor(R.color.voice_assistant_dark_default_second_color))
        }
    }

    /**
     * This mirrors `showDefaultState` with the cancel drawables, tip and colours, and is blocked
     * by the same flags.
     */
    fun showCancelState() {
        if (isCancelled || isCountingDown) return

        waveBgView?.setBackgroundResource(SkinManager.resolveResourceId(R.drawable.voice_assistant_wave_cancel))
        iconView?.setImageResource(SkinManager.resolveResourceId(R.drawable.voice_assistant_wave_icon_cancel))
        tipView?.text = FlutterMultiLangModel.getTextByKey("ai_assistant_audio_release_to_cancel_tip")
        tipView?.setTextColor(SkinManager.getColor(R.color.voice_assistant_cancel))

        if (SkinManager.isLightTheme()) {
            amplitudeBarView?.setFirstColor(SkinManager.getColor(R.color.voice_assistant_light_cancel_first_color))
            amplitudeBarView?.setSecondColor(SkinManager.getColor(R.color.voice_assistant_light_cancel_second_color))
        } else {
            amplitudeBarView?.setFirstColor(SkinManager.getColor(R.color.voice_assistant_dark_cancel_first_color))
            amplitudeBarView?.setSecondColor(SkinManager.getColor(R.color.voice_assistant_dark_cancel_second_color))
        }
    }

    /**
     * Ignores the flags, so it always overwrites the background, icon and tip. The tip template's
     * "{0}" becomes, for example, "8S" for 8 seconds. The tip and bar colours keep their previous
     * values.
     */
    fun showShutdownCountdown(seconds: Int) {
        waveBgView!!.setBackgroundResource(SkinManager.resolveResourceId(R.drawable.voice_assistant_wave_default))
        iconView!!.setImageResource(SkinManager.resolveResourceId(R.drawable.voice_assistant_wave_icon_default))
        val tip = tipView!!
        val template = FlutterMultiLangModel.getTextByKey("ai_assistant_record_shutdown_time_tip")
        tip.text = template.replace("{0}", "${seconds}S")
    }

    fun onRecognitionUpdate(outputLevel: Int, countdownSeconds: Int, finalTextWave: String) {
        this.countdownSeconds = countdownSeconds
        // A level of 5 or more with empty text skips the state logic completely. For example, (6,
        // 3, "") leaves the flags and views unchanged.
        if (outputLevel >= 5 && TextUtils.isEmpty(finalTextWave)) {
            return
        }

        when {
            // 倒计时阶段
            countdownSeconds in 1..10 -> {
                // Once this is set, drag feedback stays locked out until a later update above 10
                // or `showWave` clears it. Example: 7 displays "7S".
                isCountingDown = true
                showShutdownCountdown(countdownSeconds)
            }
            // 倒计时结束，触发回调
            countdownSeconds <= 0 -> {
                // The callback fires before `dismiss`, and a countdown of 0 or below reports
                // `onCancel`, not `onFinish`.
                finishCallback?.onCancel()
                dismiss()
            }
            // 正常状态
            else -> {
                // Clearing the flags does not redraw anything; the default or cancel look returns
                // on the next `showDefaultState` or `showCancelState` call.
                isCancelled = false
                isCountingDown = false
            }
        }
    }

    fun getWaveLayout(): RelativeLayout? = waveLayout

    fun getAmplitudeBarView(): VoiceAssistantAmplitudeBarView? = amplitudeBarView

    fun getFinishCallback(): VoiceAssistanceFinishCallback? = finishCallback

    fun resetBottomMargin() {
        setBottomMargin(0)
    }

    /**
     * Reposts itself until the dialog is showing and both views can be measured, then applies the
     * margin at once. It then measures again on the root's queue before calling `afterPositioned`.
     */
    fun alignToAnchor(anchorView: View, afterPositioned: (() -> Unit)?) {
        // Before `onCreate` there is no root, so this returns without ever calling
        // `afterPositioned`.
        val rootView = contentRoot ?: return

        if (!isShowing) {
            rootView.post { alignToAnchor(anchorView, afterPositioned) }
            return
        }

        if (!adjustForAnchor(rootView, anchorView)) {
            anchorView.post { alignToAnchor(anchorView, afterPositioned) }
            return
        }

        rootView.post {
            adjustForAnchor(rootView, anchorView)
            afterPositioned?.invoke()
        }
    }

    /**
     * The margin goes onto both the wave layout and the transparent bottom view, and reassigning
     * the params requests a relayout. If the wave layout already has this margin, the bottom view
     * is not checked either.
     */
    private fun setBottomMargin(bottomMargin: Int) {
        val layout = waveLayout ?: return
        val layoutParams = layout.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (layoutParams.bottomMargin == bottomMargin) return

        layoutParams.bottomMargin = bottomMargin
        layout.layoutParams = layoutParams

        val bottomView = bottomTransparentView ?: return
        val bottomParams = bottomView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        if (bottomParams.bottomMargin == bottomMargin) return

        bottomParams.bottomMargin = bottomMargin
        bottomView.layoutParams = bottomParams
    }

    /** 让波纹区域底部对齐到锚点视图顶部；尚无法测量时返回 false */
    private fun adjustForAnchor(rootView: ConstraintLayout, anchorView: View): Boolean {
        // Zero root height means the layout has not been measured yet, and a hidden anchor has no
        // useful screen position.
        if (rootView.height <= 0 || !anchorView.isShown) return false

        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)

        val rootLocation = IntArray(2)
        rootView.getLocationOnScreen(rootLocation)

        // Example: root at y=0 with height 2000 and anchor top at y=1700 gives a margin of 300. An
        // anchor below the root's bottom gives a negative value, which is clamped to 0.
        val targetMargin = (rootLocation[1] + rootView.height - anchorLocation[1]).coerceAtLeast(0)
        setBottomMargin(targetMargin)
        return true
    }

    /**
     * The view ids must exist in the dialog layout, and a missing id leaves its field null. Skin
     * colours and backgrounds are applied once here.
     */
    private fun initViews() {
        contentRoot = findViewById<ConstraintLayout>(R.id.voice_recording_dialog_main)
        waveBgView = findViewById<View>(R.id.voice_assistant_wave_bg)
        tipView = findViewById<TextView>(R.id.voice_assistant_wave_tip)
        iconView = findViewById<ImageView>(R.id.voice_assistant_wave_icon)
        waveLayout = findViewById<RelativeLayout>(R.id.voice_assistant_wave_layout)
        amplitudeBarView = findViewById<VoiceAssistantAmplitudeBarView>(R.id.voice_assistant_wave_amplitudeView)
        bottomTransparentView = findViewById<ImageView>(R.id.voice_assistant_bottom_transparent)

        tipView?.setTextColor(SkinManager.getColor(R.color.voice_assistant_wave_tip))
        bottomTransparentView?.setBackgroundResource(
            SkinManager.resolveResourceId(R.drawable.voice_assistant_bottom_transparent)
        )
    }

    /**
     * The dialog itself invokes only `onCancel`, when the countdown reaches zero.
     */
    interface VoiceAssistanceFinishCallback {
        fun onFinish()
        fun onCancel()
    }
}
