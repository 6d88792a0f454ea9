/*
 * Captures 16 kHz mono 16-bit PCM from the microphone, cuts it into fixed-size frames,
 * Opus-encodes each frame on an IO worker and passes the bytes to a listener. Meanwhile a
 * main-thread timer reports one-second ticks and stops recording at 60 seconds. startRecord
 * creates a fresh encoder and calls startAudio, which opens AudioRecord and starts the encoder,
 * the timer and the worker. stopRecordThen clears the recording flag, cancels the worker and
 * releases AudioRecord. The encoder is shared between the worker and the controlling thread:
 * busyHelper marks the one a worker still holds, and this object's monitor guards swapping and
 * releasing it.
 */
package com.galvonex.voiceassistant.manager;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.speech.engine.opus.OpusHelper;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.voiceassistant.wigdet.VoiceAssistantAmplitudeBarView;

import java.util.Arrays;
import java.util.concurrent.Future;

/**
 * 录音管理类
 */
public class VoiceAssistantRecordManager {
    private static final String TAG = "VoiceRecordManager";


    public interface OnRecordStatusListener {
        /**
         * 音频数据回调
         * @param data 音频数据
         * @param size 数据大小
         */
        void onAudioData(byte[] data, int size);

        /**
         * 时长刻度更新（每1秒）
         */
        void onDurationTick(int elapsedSeconds, int remainingSeconds);

        /**
         * 录音完成
         */
        void onRecordComplete(int totalTime);


        /**
         * 录音取消
         */
        void onCancel();

        /**
         * 录音错误
         */
        void onError(@NonNull String errorMessage);
    }

    /**
     * The worker re-reads this field on each pass and exits once a stop has set it to null.
     */
    AudioRecord audioRecord;
    private Future<?> encodeTask;
    OnRecordStatusListener listener;
    VoiceAssistantAmplitudeBarView amplitudeBarView;
    /**
     * Clearing this flag is what ends both the worker loop and the timer.
     */
    boolean recording = false;
    /**
     * elapsedSeconds is recomputed by the timer from this start time and reported on completion.
     */
    long recordStartTime = 0;
    int elapsedSeconds = 0;

    /**
     * The timer runs on the main thread, so tick callbacks arrive there.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    Runnable timerTask;
    VoiceAssistantRecordWaveManager waveManager = new VoiceAssistantRecordWaveManager();

    // PCM bytes handed to the Opus encoder per call
    private static final int FRAME_SIZE = 40 * 32;
    private OpusHelper opusHelper;
    // Encoder still held by a running worker, which then stops and releases it itself.
    private OpusHelper busyHelper;
    /**
     * At this rate, FRAME_SIZE's 1280 bytes hold 640 16-bit samples, which is 40 ms of audio and
     * the same 640 passed to setFrameSize in startRecord.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int FORMAT_WAV = AudioFormat.ENCODING_PCM_16BIT;


    /**
     * The buffer is at least twice the minimum and never smaller than one frame. Example: a
     * minimum of 1280 gives 2560. recording is set before the worker is submitted, or the loop
     * would exit at once. busyHelper is set before submitting so release paths leave the worker's
     * encoder alone. On an exception, stopRecord cleans up whatever was started and then the error
     * is reported.
     */
    @SuppressLint("MissingPermission")
    private boolean startAudio() {
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, FORMAT_WAV);
            // getMinBufferSize reports failures as negative error codes, and zero is also
            // unusable.
            if (minSize <= 0) {
                if (listener != null) {
                    listener.onError("startRecordWithStream record failed：invalid bufferSize: " + minSize);
                }
                return false;
            }
            final int bufferSize = Math.max(minSize * 2, FRAME_SIZE);
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE, CHANNEL, FORMAT_WAV, bufferSize);
            // startRecord has already started the wave manager, so this failure path stops it
            // again.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                audioRecord = null;
                waveManager.stopRecording();
                if (listener != null) {
                    listener.onError("startRecordWithStream AudioRecord init failed");
                }
                return false;
            }
            opusHelper.resetEncoder();
            opusHelper.start();

            recording = true;
            recordStartTime = System.currentTimeMillis();
            elapsedSeconds = 0;

            audioRecord.startRecording();

            startTimer();

            busyHelper = opusHelper;
            encodeTask = OCDThreadUtils.INSTANCE.getIoExecutorService().submit(() -> recordLoop(bufferSize));

            YZJLog.debug(TAG, "start record (PCM -> OpusHelper)");
            return true;
        } catch (Exception e) {
            stopRecord();
            if (listener != null) {
                String errorMsg = e.getMessage() != null ? e.getMessage() : "";
                listener.onError("startRecordWithStream record failed: " + errorMsg);
            }
            return false;
        }
    }

    /**
     * The worker captures the encoder at entry so it keeps using its own one even if startRecord
     * later replaces opusHelper. Partial frames carry over between reads. Example: with
     * frameOffset 720, a read of 2560 bytes copies 560 and encodes, then copies 1280 and encodes,
     * leaving 720 bytes pending.
     */
    private void recordLoop(int bufferSize) {
        final OpusHelper helper = opusHelper;
        final byte[] buffer = new byte[bufferSize];
        final byte[] frame = new byte[FRAME_SIZE];
        int frameOffset = 0;
        try {
            // The loop also ends on the interrupt sent by encodeTask.cancel(true).
            while (recording && !Thread.currentThread().isInterrupted()) {
                AudioRecord record = audioRecord;
                if (record == null) {
                    break;
                }
                int read = record.read(buffer, 0, bufferSize);
                // A zero-byte read is retried, while a negative result is an AudioRecord error and
                // ends the loop.
                if (read <= 0) {
                    if (read < 0) {
                        YZJLog.error(TAG, "startRecordWithStream read audio data failed: " + read);
                        break;
                    }
                    continue;
                }
                int consumed = 0;
                while (consumed < read) {
                    int copy = Math.min(frame.length - frameOffset, read - consumed);
                    System.arraycopy(buffer, consumed, frame, frameOffset, copy);
                    frameOffset += copy;
                    consumed += copy;
                    if (frameOffset == frame.length) {
                        encodeFrame(helper, frame);
                        frameOffset = 0;
                    }
                }
            }
            // pad and flush the last partial frame
            if (frameOffset > 0) {
                // Zero padding keeps the frame at exactly FRAME_SIZE, because encodeFrame drops
                // any frame of another length.
                Arrays.fill(frame, frameOffset, frame.length, (byte) 0);
                encodeFrame(helper, frame);
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "startRecordWithStream record thread error", e);
        } finally {
            // Synchronized with startRecord and release2, which also swap or release encoders
            // under this monitor.
            synchronized (this) {
                try {
                    // The encoder is stopped however the loop exits, and released if a newer
                    // session has replaced it.
                    helper.stop();
                    if (helper != opusHelper) {
                        helper.release();
                    }
                } catch (Exception e) {
                    YZJLog.errorWithThrowable(TAG, "OpusHelper.stop failed", e);
                }
                // The busy mark is cleared only if it still names this worker's encoder, so a
                // newer session's mark is kept.
                if (busyHelper == helper) {
                    busyHelper = null;
                }
            }
        }
    }

    /**
     * Without a listener the frame is skipped before encoding. Empty encoder output is not
     * forwarded. An encode exception is logged and only that frame is lost; the loop keeps going.
     */
    private void encodeFrame(OpusHelper helper, byte[] frame) {
        if (listener == null) {
            return;
        }
        if (frame == null || frame.length != FRAME_SIZE) {
            return;
        }
        try {
            byte[] encoded = helper.encode(frame);
            if (encoded.length > 0) {
                listener.onAudioData(encoded, encoded.length);
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "OpusHelper.encode failed", e);
        }
    }

    /**
     * The first tick is posted at once and reports 0 elapsed and 60 remaining. Each tick
     * recomputes seconds from the wall clock, so late ticks still report real time. Example: at
     * 60.4 s elapsed it reports 60 and 0, then stops through stopRecord with no after-stop
     * callback.
     */
    private void startTimer() {
        stopTimer();
        timerTask = new Runnable() {
            @Override
            public void run() {
                // Covers a tick that was already dispatched before stopTimer removed the callback.
                if (!recording) {
                    return;
                }
                long elapsed = System.currentTimeMillis() - recordStartTime;
                elapsedSeconds = (int) (elapsed / 1000);

                if (listener != null) {
                    listener.onDurationTick(elapsedSeconds, 60 - elapsedSeconds);
                }
                if (elapsedSeconds >= 60) {
                    stopRecord();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(timerTask);
    }

    private void stopTimer() {
        if (timerTask != null) {
            handler.removeCallbacks(timerTask);
            timerTask = null;
        }
    }

    /**
     * onCancel is reported even when nothing was recording, and onRecordComplete is never sent on
     * this path.
     */
    public void cancelRecord2() {
        YZJLog.debug(TAG, "cancelRecord()");
        try {
            stopRecordThen(null, false);
            if (listener != null) {
                listener.onCancel();
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "cancelRecord failed:", e);
        }
    }

    /**
     * After cancelling an active session, the encoder is released here only if no worker holds it.
     * Because opusHelper then becomes null, a still-running worker sees its encoder replaced and
     * releases it itself.
     */
    public void release2() {
        YZJLog.error(TAG, "release()");
        if (recording) {
            cancelRecord2();
        }
        stopTimer();
        try {
            synchronized (this) {
                if (opusHelper != null && opusHelper != busyHelper) {
                    opusHelper.release();
                }
                opusHelper = null;
            }
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "release OpusHelper.stop failed", e);
        }
    }

    public void setListener(OnRecordStatusListener listener) {
        this.listener = listener;
    }

    public void setAmplitudeBarView(VoiceAssistantAmplitudeBarView amplitudeBarView) {
        this.amplitudeBarView = amplitudeBarView;
    }

    /**
     * Refuses while recording. The previous encoder is released under the monitor unless a worker
     * still holds it. The wave manager starts before startAudio, and startAudio's init-failure
     * path stops it.
     */
    public boolean startRecord() {
        if (recording) {
            YZJLog.warn(TAG, "is recording...");
            return false;
        }
        if (amplitudeBarView != null) {
            waveManager.setAmplitudeView(amplitudeBarView);
        }
        waveManager.startRecording();
        synchronized (this) {
            if (opusHelper != null && opusHelper != busyHelper) {
                opusHelper.release();
            }
            opusHelper = new OpusHelper("opus_1.2.1");
        }
        opusHelper.setFrameSize(640);
        return startAudio();
    }

    /**
     * Stops recording; also called when the record hits 60 seconds.
     */
    public boolean stopRecord() {
       return stopRecordThen(null);
    }

    /**
     * Overload to execute a callback after recording stops.
     * The callback is always invoked, even if no recording was in progress.
     */
    public boolean stopRecordThen(@Nullable Runnable afterStop) {
        return stopRecordThen(afterStop, true);
    }

    /**
     * notifyComplete false skips onRecordComplete, as a cancel reports onCancel instead.
     */
    private synchronized boolean stopRecordThen(@Nullable Runnable afterStop, boolean notifyComplete) {
        YZJLog.error(TAG, "stopRecord isRecording:" + recording);
        if (!recording) {
            if (afterStop != null) {
                afterStop.run();
            }
            return false;
        }
        waveManager.stopRecording();
        recording = false;
        stopTimer();
        try {
            // A running worker stops the encoder itself after its last frame.
            if (opusHelper != null && encodeTask == null) {
                opusHelper.stop();
            }
            if (encodeTask != null) {
                // cancel(true) interrupts the worker, but its finally block still stops the
                // encoder, so the final flush may finish after this method has returned.
                encodeTask.cancel(true);
                encodeTask = null;
            }
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
            if (listener != null && notifyComplete) {
                listener.onRecordComplete(elapsedSeconds);
            }
            if (afterStop != null) {
                afterStop.run();
            }
            return true;
        } catch (Exception e) {
            YZJLog.errorWithThrowable(TAG, "stopRecord failed:", e);
            if (audioRecord != null) {
                try {
                    audioRecord.release();
                } catch (Exception e2) {
                    YZJLog.errorWithThrowable(TAG, "stopRecord release AudioRecord failed:", e2);
                }
                audioRecord = null;
            }
            if (listener != null) {
                String errorMsg = e.getMessage() != null ? e.getMessage() : "";
                listener.onError("stopRecord failed: " + errorMsg);
            }
            if (afterStop != null) {
                afterStop.run();
            }
            return false;
        }
    }
}
