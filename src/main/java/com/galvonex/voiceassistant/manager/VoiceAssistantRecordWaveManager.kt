/*
 * Captures 44.1 kHz mono 16-bit microphone audio and turns each read into 53 bar heights for an
 * amplitude view. startRecording builds and starts an AudioRecord, stores it in audioRecord,
 * raises the recording flag, then launches processAudioFrames on the IO dispatcher. That loop
 * reads chunks, computes a per-bar RMS, scales bars by the loudest value seen so far and pushes
 * them to the view on the main thread. stopRecording clears the flag and cancels the job, and the
 * loop's finally block stops and releases its recorder.
 */
package com.galvonex.voiceassistant.manager

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.wigdet.VoiceAssistantAmplitudeBarView
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceAssistantRecordWaveManager {
    companion object {
        // 音频参数
        private const val CHUNK_SIZE = 3528
        /**
         * Computed once when the companion is first used; the recorder below is given twice this
         * size.
         */
        private val minBufferSize = AudioRecord.getMinBufferSize(
            44100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )

        // 每个柱子对应的采样点数量
        private val SAMPLES_PER_BAR = CHUNK_SIZE / 53
    }


    // 状态控制
    @Volatile
    private var recording = false

    @Volatile
    private var audioRecord: AudioRecord? = null

    // 协程任务
    private var recordingJob: Job? = null

    //波形图
    private var amplitudeView: VoiceAssistantAmplitudeBarView? = null

    fun setAmplitudeView(amplitudeView: VoiceAssistantAmplitudeBarView) {
        this.amplitudeView = amplitudeView
    }

    @SuppressLint("MissingPermission")
    fun startRecording() {
        //首先检查是否在录音中，如果是则直接退出
        if (recording) return

        //必要参数检测
        if (minBufferSize == AudioRecord.ERROR || minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
            YZJLog.error("VoiceAssistantRecordWaveManager", "buffer size invalid ")

            return
        }

        recordingJob?.cancel()
        recordingJob = null

        // 初始化录音器
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            44100,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize * 2
        )

        // A recorder that failed to initialize is released at once and nothing is launched, so
        // recording stays false.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            YZJLog.error("VoiceAssistantRecordWaveManager", "AudioRecord init")
            record.release()
            audioRecord = null
            return
        }

        record.startRecording()
        audioRecord = record
        // The flag is raised only after audioRecord is set, so the loop launched next captures
        // this session's recorder.
        recording = true


        recordingJob = CoroutineScope(Dispatchers.IO).launch {
            // 处理录音数据
            processAudioFrames()
        }

    }

    /**
     * Clearing the flag ends the loop at its next check, and cancel also stops it at its next
     * suspension, the main-thread hop.
     */
    fun stopRecording() {
        recording = false
        recordingJob?.cancel()
        recordingJob = null
        amplitudeView?.resetRmsValues()
    }

    private suspend fun processAudioFrames() {
        val buffer = ShortArray(CHUNK_SIZE)
        var lastNormalizedValue = 0.000001f
        // Captured once so the finally block releases exactly the recorder this loop used, even if
        // a later session replaces audioRecord.
        val sessionRecord = audioRecord
        try {
            while (recording && coroutineContext.isActive) {
                val record = sessionRecord ?: break
                val read = record.read(buffer, 0, buffer.size)

                if (read > 0) {
                    val rmsValues = FloatArray(53)
                    // Example: a full read of 3528 samples gives 66 per bar, so the 53 bars cover
                    // 3498 samples and the last 30 are not used.
                    val samples = read / 53
                    for (i in 0 until 53) {
                        var sum = 0L
                        val startIndex = i * samples
                        // 计算每个柱子对应的采样点的RMS值
                        for (j in 0 until samples) {
                            val value = buffer[startIndex + j].toLong()
                            sum += value * value
                        }
                        val rms = sqrt(sum.toDouble() / samples)
                        val normalizedRms = (rms / Short.MAX_VALUE).toFloat()
                        rmsValues[i] = normalizedRms
                    }

                    // 找到当前最大值
                    val currentMaxValue = rmsValues.maxOrNull() ?: 0f

                    // 更新归一化基准值
                    val normalizationValue = if (currentMaxValue > lastNormalizedValue) {
                        // The baseline only grows within a session: after a peak of 0.2, a frame
                        // peaking at 0.1 is divided by 0.2, so its tallest bar is 0.5.
                        lastNormalizedValue = currentMaxValue
                        currentMaxValue
                    } else {
                        lastNormalizedValue
                    }

                    // 归一化处理
                    if (normalizationValue > 0) {
                        for (i in 0 until 53) {
                            rmsValues[i] = rmsValues[i] / normalizationValue
                        }
                    }

                    // 在主线程更新UI
                    val replaceRmsValues = rmsValues.copyOf()
                    // The IO loop waits here, so the next read starts only after setRmsValues
                    // returns.
                    withContext(Dispatchers.Main) {
                        amplitudeView?.setRmsValues(replaceRmsValues)
                    }
                }
            }
        } catch (e: CancellationException) {
            //协程被取消
            YZJLog.error("VoiceAssistantRecordWaveManager", "error $e")
        } finally {
            sessionRecord?.apply {
                stop()
                release()
            }
            // Clears the shared field only if no newer session has stored its own recorder there.
            if (audioRecord === sessionRecord) {
                audioRecord = null
            }
        }
    }
}
