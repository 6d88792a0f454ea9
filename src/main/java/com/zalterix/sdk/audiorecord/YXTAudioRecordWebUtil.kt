/*
 * Connects a WebView page to the shared recorder: binding registers a bridge named "android",
 * whose start call stops any capture in progress, stores a time limit, and then either asks for
 * microphone permission or starts a stop timer and capture. Audio chunks are Base64-encoded into
 * JSON and pushed to page functions as posted javascript: URLs, and stops, timeouts and errors
 * reach the page the same way. When permission had to be asked for, the host must pass
 * onRequestPermissionsResult through so that capture starts once it is granted. release cancels
 * the timer, destroys the WebView and stops the recorder.
 */
package com.zalterix.sdk.audiorecord

import android.app.Activity
import android.content.Context
import android.util.Base64
import android.util.Log
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject

class YXTAudioRecordWebUtil {

    private val logTag = "YXTAudioRecordWebUtil"
    private val requestCode = 35
    private var callback: YXTAudioRecordCallback? = null
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var webView: WebView? = null
    /**
     * Time limit in milliseconds, kept from the start request until a later permission result so
     * that capture can begin with it.
     */
    private var pendingDuration: Long = 180 * 1000L


    fun setCallback(callback: YXTAudioRecordCallback) {
        this.callback = callback
    }

    fun bindWebView(activity: Context, webView: WebView?) {
        // A null view leaves any earlier binding in place and registers no bridge.
        if (webView == null) return
        this.webView = webView
        addJsInterface(activity)
    }

    private fun hasRecordPermission(activity: Context): Boolean {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return (ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == 0)
    }

    private fun sendErrorCode(code: Int) {
        postJavascript("javascript:yxtAudioRecordError('{\"code\":$code}')")
    }

    private fun postJavascript(jsContent: String) {
        if (webView != null) {
            // Posting runs the load on the view's thread; audio data and timer stops arrive on
            // background threads.
            webView!!.post(Runnable { loadJavascript(jsContent) })
        }
    }

    private fun loadJavascript(jsContent: String) {
        if (webView != null) {
            webView!!.loadUrl(jsContent)
        }
    }

    private fun addJsInterface(context: Context) {
        if (webView != null) {
            webView!!.addJavascriptInterface(
                YXTAudioRecordJSInterface(object : YXTAudioRecordJSInterface.JsInterfaceCallback {
                    override fun onStopRecord() {
                        stopAudioCapture()
                    }

                    override fun onStartRecord(maxDuration: Int) {
                        // An active recording is stopped with no callback, so the page gets no end
                        // or error event for it before the new one starts.
                        if (YXTAudioRecorder.audioRecord != null) {
                            YXTAudioRecorder.stopRecording(null)
                            timer?.cancel()
                        }
                        // A duration of 60 becomes 60000 ms; 0 or a negative value becomes 180000
                        // ms.
                        pendingDuration = if (maxDuration > 0) maxDuration * 1000L else 180 * 1000L
                        if (!hasRecordPermission(context)) {
                            if (callback != null) {
                                callback!!.onRequestPermission()
                            }
                            // The cast requires bindWebView to have been given an Activity;
                            // otherwise it throws ClassCastException.
                            ActivityCompat.requestPermissions(
                                context as Activity,
                                arrayOf("android.permission.RECORD_AUDIO"),
                                requestCode
                            )
                            Log.e(logTag, "录音权限未开启")
                        } else {
                            // The timer starts first; when it fires, stopAudioCapture runs on the
                            // timer's own thread.
                            startTimer(pendingDuration)
                            startAudioCapture()
                        }
                    }
                }), "android"
            )
        }
    }

    private fun startTimer(duration: Long) {
        // Each start makes a new Timer and replaces the reference to the previous one.
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                stopAudioCapture()
            }
        }
        timer!!.schedule(timerTask, duration)
    }

    private fun startAudioCapture() {
        YXTAudioRecorder.startRecording(object : YXTAudioRecorder.AudioRecorderCallBack {
            override fun onAudioData(audioStream: ByteArray?) {
                val base64Audio =
                    Base64.encodeToString(audioStream, Base64.NO_WRAP)
                val jsObject = JSONObject()
                jsObject.put("data", base64Audio)
                // The JSON object's string form is placed inside single quotes as the page
                // function's argument.
                val js = "javascript:yxtReceiveAudioStream('" + jsObject + "')"
                postJavascript(js)
            }

            override fun onError(errorCode: Int) {
                sendErrorCode(errorCode)
            }
        })
    }

    private fun stopAudioCapture() {
        YXTAudioRecorder.stopRecording(object : YXTAudioRecorder.AudioRecorderStopCallBack {
            override fun onStopped(errorCode: Int) {
                // Status 0 means the recorder stopped normally; any other status goes to the
                // page's error function.
                if (errorCode == 0) {
                    postJavascript("javascript:yxtEndAudioRecord()")
                } else {
                    sendErrorCode(errorCode)
                }
                if (timer != null) {
                    // Cancelling also ends the timer thread, so a new Timer is needed for the next
                    // recording.
                    timer!!.cancel()
                    timer!!.purge()
                }
            }
        })
    }

    /**
     * Must be called from the host Activity's permission callback, and it reacts only to this
     * class's request code, 35.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            val count = permissions.size
            // One entry per requested permission; only one is requested here, so the loop normally
            // runs once.
            for (index in 0..<count) {
                if (callback != null) {
                    callback!!.onPermissionResult()
                }
                // A result of 0 (granted) reports 1 to the page and starts capture with the stored
                // pendingDuration; anything else reports 2.
                if (grantResults[index] == 0) {
                    postJavascript("javascript:yxtMicrophonePermission(1)")
                    startTimer(pendingDuration)
                    startAudioCapture()
                } else {
                    postJavascript("javascript:yxtMicrophonePermission(2)")
                }
            }
        }
    }

    fun release() {
        timer?.cancel()
        if (webView != null) {
            // The recorder is stopped only when a view was bound; an unbound instance just cancels
            // its timer.
            webView!!.removeAllViews()
            webView!!.destroy()
            YXTAudioRecorder.stopRecording(null)
        }
    }
}
