/*
 * Turns a press-and-hold on a view into a voice recording that streams audio to a WebSocket
 * recognizer, shown in a full-screen dialog. onTouch is the entry point: ACTION_DOWN schedules a
 * start 100 ms later, ACTION_MOVE checks the finger against the dialog's cancel, to-text and
 * recording views, and ACTION_UP or ACTION_CANCEL stops recording and chooses between sending,
 * cancelling or keeping the text for editing. The record manager pushes audio chunks into the
 * WebSocket manager, whose results return to the dialog through a weakly held callback. Shared
 * boolean flags gate each step, and reset or release tear the session down.
 */
package com.galvonex.im.chat.helper

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.voiceassistant.dialog.VoiceRecordFullScreenDialog
import com.galvonex.voiceassistant.dialog.VoiceRecordFullScreenDialog.ButtonState
import com.galvonex.voiceassistant.manager.VoiceAssistantRecordManager
import com.galvonex.voiceassistant.websocket.VoiceAssistantWebSocketManager
import java.lang.ref.WeakReference

class VoiceTransferTextHelper(
    private val context: Context,
    private val callback: Callback,
) {
    /**
     * The host is told when recording starts (onStart), how it stopped (onStop, with whether to
     * keep the result and whether to send it at once), when each gesture ends (onFinish), when the
     * dialog confirms non-blank text (onTextResult) and when the dialog reports a cancel
     * (onCancel2).
     */
    interface Callback {
        fun onStart()
        fun onCancel2()
        fun onStop(isConfirmed: Boolean, isDirectSend: Boolean)
        fun onFinish()
        fun onTextResult(result: String)
    }

    /**
     * Passes recognized text into the dialog; open and close events are ignored and failures are
     * only logged.
     */
    private class SafeWebSocketCallback(
        dialog: VoiceRecordFullScreenDialog
    ) : VoiceAssistantWebSocketManager.WebSocketCallback {
        // Weak reference so the callback does not keep the dialog alive
        private val dialogRef = WeakReference(dialog)

        override fun onOpen2() {
            // no-op
        }

        /**
         * A result is dropped if the dialog has been collected or is no longer showing.
         */
        override fun onResult(text: String, type: String) {
            val dialog = dialogRef.get()
            if (dialog?.isShowing == true) {
                dialog.updateRecognizedText(text, type)
            }
        }

        override fun onClosed2(code: Int, reason: String) {
            // no-op
        }

        override fun onFailure(error: Throwable) {
            YZJLog.errorWithThrowable(TAG, "websocket error", error)
        }

        /**
         * Called from release so later WebSocket results find no dialog to update.
         */
        fun clear() {
            dialogRef.clear()
        }
    }

    companion object {
        private const val TAG = "VoiceTransferTextHelper"
    }

    private val recordDialog = VoiceRecordFullScreenDialog(context)

    /**
     * The listener reads webSocketManager and isStopping only when its methods run, so those
     * later-declared properties exist by then unless a callback fires during construction.
     */
    private val recordManager = VoiceAssistantRecordManager().also { manager ->
        manager.setListener(object : VoiceAssistantRecordManager.OnRecordStatusListener {
            override fun onAudioData(audioData: ByteArray, size: Int) {
                webSocketManager.sendAudio(audioData)
            }

            override fun onDurationTick(seconds: Int, progress: Int) {
                if (recordDialog.isShowing) {
                    recordDialog.setShutdownTime(progress)
                }
            }

            // When the recorder ends on its own, the recognizer is told to finish; while
            // stopRecord is running it is skipped, because stopRecord's follow-up already stops or
            // cancels the socket.
            override fun onRecordComplete(durationSeconds: Int) {
                YZJLog.debug(TAG, "record complete: long: ${durationSeconds}s")
                if (!isStopping) {
                    webSocketManager.stopRecognize2()
                }
            }

            override fun onCancel() {
                YZJLog.debug(TAG, "recording cancel")
            }

            override fun onError(error: String) {
                YZJLog.error(TAG, "recording error: $error")
            }
        })
    }
    private val webSocketManager = VoiceAssistantWebSocketManager()
    /**
     * One instance, bound to the dialog, is attached again on each startRecording.
     */
    private val safeWebSocketCallback = SafeWebSocketCallback(recordDialog)

    private var isRecording = false
    /**
     * True from the moment stopRecord begins until its follow-up runnable has run.
     */
    private var isStopping = false
    private var isPressed = false
    /**
     * These three flags record which dialog button the finger is currently over.
     */
    private var isCancelSelected = false
    private var isToTextSelected = false
    private var isRecordingSelected = false
    private var pressTimeMillis = 0L
    private var longPressRunnable: Runnable? = null
    private var pressedView: View? = null

    init {
        recordDialog.setCallBackListener(object : VoiceRecordFullScreenDialog.OnRecodingDialogCallBackListener {
            override fun onCancel() {
                callback.onCancel2()
            }

            override fun onShutdownCountdown(remainingSeconds: Int) {
                // The countdown reaching 0 counts as a stop. Other ticks leave isRecording unchanged.
                if (remainingSeconds == 0) {
                    callback.onStop(true, false)
                    isRecording = false
                }
            }

            // submitText drops blank content, so onTextResult only receives non-blank text.
            override fun onConfirm(content: String) {
                submitText(content)
            }
        })
    }

    /**
     * DOWN, MOVE, UP and CANCEL are always consumed; any other action returns false.
     */
    fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedView = view
                isPressed = true
                pressTimeMillis = SystemClock.uptimeMillis()
                // Drops a start still pending from an earlier press, so a quick second press
                // cannot leave two queued starts.
                longPressRunnable?.let { view.removeCallbacks(it) }
                // Recording starts only after the press has been held for 100 ms
                val runnable = object : Runnable {
                    override fun run() {
                        val duration = SystemClock.uptimeMillis() - pressTimeMillis
                        // If the finger lifts before 100 ms, finishTouch clears isPressed and
                        // removes this runnable. For a press at 1000 ms that runs at 1100 ms,
                        // duration is 100 and recording starts.
                        if (isPressed && !isRecording && duration >= 100) {
                            startRecording()
                        }
                    }
                }
                longPressRunnable = runnable
                view.postDelayed(runnable, 100)
                YZJLog.debug(TAG, "ACTION_DOWN")
                true
            }

            MotionEvent.ACTION_MOVE -> {
                // Moves made before recording begins are consumed but ignored.
                if (!isRecording) return true
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                // event.x and y are relative to the view, so adding its screen position gives
                // screen coordinates that isPointInView can compare. A view at (40, 900) touched
                // at (10, 20) gives (50, 920).
                val rawX = location[0] + event.x
                val rawY = location[1] + event.y
                updateTouchState(rawX, rawY)
                true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                finishTouch(view, event.action)
                true
            }
            else -> false
        }
    }

    /**
     * Discards any recording by cancelling the recognizer, reports onStop(false, false), closes
     * the dialog and clears all flags; unlike finishTouch it does not call onFinish.
     */
    fun reset() {
        longPressRunnable?.let { pressedView?.removeCallbacks(it) }
        longPressRunnable = null
        pressedView = null
        isPressed = false
        if (isRecording) {
            stopRecord(false)
            callback.onStop(false, false)
        }
        if (recordDialog.isShowing) {
            recordDialog.dismiss()
        }
        resetState()
        isRecording = false
    }

    /**
     * After this the recorder has no listener and is released.
     */
    fun release() {
        reset()
        safeWebSocketCallback.clear()
        recordManager.setListener(null)
        recordManager.release2()
    }

    /**
     * The socket connects before the recorder starts so the first audio chunks have somewhere to
     * go. If startRecord fails, the connection is cancelled and no flags change. Without
     * permission it only requests it; a new press is needed after it is granted.
     */
    private fun startRecording() {
        if (isRecording) return
        if (hasRecordPermission()) {
            webSocketManager.setCallback(safeWebSocketCallback)
            webSocketManager.connect2()
            if (recordManager.startRecord()) {
                isRecording = true
                // Starts true, matching the pointer being on the recording control, and
                // updateRecordingState calls the dialog only when this changes.
                isRecordingSelected = true
                callback.onStart()
                showDialog()
                YZJLog.debug(TAG, "start recording...")
            } else {
                webSocketManager.cancel()
            }
        } else {
            requestRecordPermission()
        }
    }

    /**
     * A true signal asks the recognizer to finish and deliver final text; false cancels it. The
     * socket call runs only after the recorder reports it has stopped, and isStopping is cleared
     * in finally even if that call throws.
     */
    private fun stopRecord(signal: Boolean) {
        if (isStopping) {
            YZJLog.debug(TAG, "stopRecord ignored: stopping in progress")
            return
        }
        isStopping = true
        recordManager.stopRecordThen(Runnable {
            try {
                if (signal) {
                    webSocketManager.stopRecognize2()
                } else {
                    webSocketManager.cancel()
                }
            } finally {
                isStopping = false
            }
        })
    }

    private fun updateTextMode() {
        // The wave view shows unless the finger is over the to-text button.
        recordDialog.switchWaveView(!isToTextSelected)
    }

    private fun updateCancelState(selected: Boolean) {
        // Returning on an unchanged value stops the phone vibrating on every move while the finger
        // stays in one zone.
        if (selected == isCancelSelected) return
        isCancelSelected = selected
        if (isCancelSelected) {
            vibrate()
        }
        recordDialog.setCancelButtonState(
            if (isCancelSelected) ButtonState.SELECTED else ButtonState.NORMAL
        )
    }

    private fun updateRecordingState(selected: Boolean) {
        if (selected == isRecordingSelected) return
        isRecordingSelected = selected
        recordDialog.setSendButtonState(
            if (isRecordingSelected) ButtonState.SELECTED else ButtonState.NORMAL
        )
    }

    private fun updateToTextState(selected: Boolean) {
        if (selected == isToTextSelected) return
        isToTextSelected = selected
        if (isToTextSelected) {
            vibrate()
        }
        recordDialog.setMicButtonState(
            if (isToTextSelected) ButtonState.SELECTED else ButtonState.NORMAL
        )
    }

    private fun vibrate() {
        // Without a vibrator service or hardware this returns quietly; otherwise it gives one 100
        // ms pulse at amplitude 10 on the 1 to 255 scale.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.vibrate(VibrationEffect.createOneShot(100, 10))
    }

    private fun isInsideCancel(rawX: Float, rawY: Float): Boolean {
        // If the dialog's window or the view cannot be found, the point counts as outside.
        val window = recordDialog.window ?: return false
        val decorView = window.decorView ?: return false
        val cancelView = decorView.findViewById<View>(R.id.tvCancel) ?: return false
        return isPointInView(cancelView, rawX, rawY)
    }

    private fun isInsideRecording(rawX: Float, rawY: Float): Boolean {
        val window = recordDialog.window ?: return false
        val decorView = window.decorView ?: return false
        val recordingView = decorView.findViewById<View>(R.id.dialog_relayout_recording) ?: return false
        return isPointInView(recordingView, rawX, rawY)
    }

    private fun isInsideToText(rawX: Float, rawY: Float): Boolean {
        val window = recordDialog.window ?: return false
        val decorView = window.decorView ?: return false
        val editTextView = decorView.findViewById<View>(R.id.tvEditText) ?: return false
        return isPointInView(editTextView, rawX, rawY)
    }

    private fun showDialog() {
        if (!recordDialog.isShowing) {
            recordDialog.show()
        }
    }

    private fun dismissDialog() {
        if (recordDialog.isShowing) {
            recordDialog.dismiss()
        }
    }

    private fun hasRecordPermission(): Boolean {
        return context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestRecordPermission() {
        // Needs an Activity; with any other context nothing is requested and no toast appears.
        val activity = context as? Activity ?: return
        TTPermissionUtils.requestPermissions(activity, object : PermissionListener {
            override fun onSucceed(requestCode: Int, grantedPermissions: List<String>?) {
                YZJLog.warn(TAG, "recording permission granted")
            }

            override fun onFailed(requestCode: Int, deniedPermissions: List<String>?) {
                YZJLog.warn(TAG, "no recording permission")
                ToastUtils.showShortToastText(
                    context,
                    FlutterMultiLangModel.getFormattedText("toast_check_recoding_failed_try_permission", null)
                )
            }
        }, Manifest.permission.RECORD_AUDIO)
    }

    private fun resetState() {
        isCancelSelected = false
        isToTextSelected = false
        isRecordingSelected = false
    }

    private fun updateTouchState(rawX: Float, rawY: Float) {
        updateCancelState(isInsideCancel(rawX, rawY))
        updateToTextState(isInsideToText(rawX, rawY))
        updateRecordingState(isInsideRecording(rawX, rawY))
        // Runs after updateToTextState so the wave view reflects the new to-text flag.
        updateTextMode()
    }

    /**
     * Release over cancel, or ACTION_CANCEL, gives signal false and cancels recognition. Release
     * over to-text gives signal true but sendDirectly false and keeps the dialog open for editing.
     * Release anywhere else gives true and true and dismisses the dialog.
     */
    private fun finishTouch(v: View, action: Int) {
        isPressed = false
        longPressRunnable?.let { v.removeCallbacks(it) }
        YZJLog.debug(TAG, "ACTION_UP/CANCEL: cancel=$isCancelSelected, toText=$isToTextSelected")
        if (isRecording) {
            val signal = action != MotionEvent.ACTION_CANCEL && !isCancelSelected
            val sendDirectly = signal && !isToTextSelected
            stopRecord(signal)
            callback.onStop(signal, sendDirectly)
            if (isCancelSelected) {
                dismissDialog()
            } else if (isToTextSelected) {
                // Empty recognized text shows the no-text state instead of the editable idle
                // state.
                if (TextUtils.isEmpty(recordDialog.getInputText())) {
                    recordDialog.showNoTextState()
                } else {
                    recordToText()
                }
            } else {
                dismissDialog()
            }
            isRecording = false
        }
        // The flags are cleared and onFinish is called even after a short tap that never started
        // recording.
        resetState()
        callback.onFinish()
    }

    private fun recordToText() {
        YZJLog.debug(TAG, "recording to text")
        recordDialog.showIdleState()
    }

    private fun submitText(inputText: String?) {
        // Null or blank input shows a too-short toast and onTextResult is not called.
        if (inputText.isNullOrBlank()) {
            ToastUtils.showShortToastText(
                context,
                FlutterMultiLangModel.getTextByKey("ai_assistant_audio_to_text_speak_too_short_tip")
            )
            return
        }
        callback.onTextResult(inputText)
    }

    private fun isPointInView(view: View, x: Float, y: Float): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0].toFloat()
        val top = location[1].toFloat()
        val right = left + view.width
        val bottom = top + view.height
        // Bounds are inclusive and in screen coordinates: a view at (100, 200) sized 80 by 40
        // accepts x from 100 to 180 and y from 200 to 240.
        return x in left..right && y in top..bottom
    }
}
