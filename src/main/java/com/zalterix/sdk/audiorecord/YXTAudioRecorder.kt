/*
 * Captures 16 kHz mono 16-bit PCM from the microphone on a background thread and passes each
 * successful read to a callback. A single shared AudioRecord and a volatile recording flag hold
 * the state: startRecording begins capture when idle, but when already recording it stops and
 * releases instead and reports error 1. stopRecording clears the flag, which ends the read loop,
 * then releases the recorder and reports status 0.
 */
package com.zalterix.sdk.audiorecord

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import org.json.JSONException

/*
* 录音工具类
*/
@Suppress("unused")
object YXTAudioRecorder {

    private val tag: String = "YXTAudioRecorder"

    private const val audioSource: Int = MediaRecorder.AudioSource.MIC

    private const val sampleRate: Int = 16000

    private const val channelConfig = AudioFormat.CHANNEL_IN_MONO

    private const val audioFormat = AudioFormat.ENCODING_PCM_16BIT

    /**
     * Volatile so that the reading thread sees a stop made from another thread.
     */
    @Volatile
    private var recording: Boolean = false

    /**
     * Sized once at init and reused for every read, so each callback gets the same array, which
     * the next read overwrites.
     */
    private lateinit var audioBuffer: ByteArray

    var audioRecord: AudioRecord? = null
        private set

    init {
        allocateBuffer()
    }

    private fun computeBufferSize(): Int {
        return AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
    }

    private fun allocateBuffer() {
        val minBufferSize = computeBufferSize()
        audioBuffer = ByteArray(minBufferSize)
    }

    @SuppressLint("MissingPermission")
    private fun toggleRecording(back: AudioRecorderCallBack?) {
        if (!recording) {
            val minBufferSize = computeBufferSize()
            audioRecord = AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, minBufferSize)
            // Set before the state check and cleared again if the recorder failed to initialize;
            // that failure is not reported to the callback.
            recording = true
            audioRecord?.apply {
                if (state == AudioRecord.STATE_INITIALIZED) {
                    startRecording()
                    Thread { readLoop(back) }.start()
                } else {
                    recording = false
                    release()
                    audioRecord = null
                }
            }
        } else {
            recording = false
            audioRecord?.run {
                stop()
                release()
                audioRecord = null
            }
            back?.onError(1)
        }
    }

    private fun readLoop(back: AudioRecorderCallBack?) {
        try {
            while (recording) {
                // Ends the loop if another thread has already released and cleared the recorder.
                val audioRecord = audioRecord ?: break
                // Only reads that return more than 0 bytes are delivered, but the whole buffer is
                // passed whatever the byte count.
                if (audioRecord.read(
                        audioBuffer,
                        0,
                        audioBuffer.size
                    ) > 0
                ) back?.onAudioData(audioBuffer)
            }
        } catch (e: Exception) {
            // Error code 2 covers any exception in the loop, including a JSONException thrown by
            // onAudioData.
            back?.onError(2)
            e.printStackTrace()
        }
    }

    fun startRecording(back: AudioRecorderCallBack?) {
        toggleRecording(back)
    }

    fun stopRecording(back: AudioRecorderStopCallBack?) {
        recording = false
        try {
            audioRecord?.run {
                // stop is skipped for a recorder that never initialized, but release still runs.
                if (state == AudioRecord.STATE_INITIALIZED) stop()
                release()
                audioRecord = null
            }
            back?.onStopped(0)
        } catch (e: InterruptedException) {
            back?.onStopped(3)
            e.printStackTrace()
        }
    }

    interface AudioRecorderCallBack {
        @Throws(JSONException::class)
        fun onAudioData(audioStream: ByteArray?)
        fun onError(errorCode: Int)
    }

    interface AudioRecorderStopCallBack {
        fun onStopped(status: Int)
    }
}
