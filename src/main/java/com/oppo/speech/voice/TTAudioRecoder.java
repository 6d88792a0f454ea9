/*
 * Records 16 kHz mono 16-bit PCM from the microphone in a blocking loop on the calling thread.
 * Each chunk is handed to the listener and written to a file until stopRecording clears the shared
 * flag from another thread, and every fourth chunk also updates a 0–100 loudness level. When the
 * loop ends, onRecordFinished reports success only if the stop asked to translate; otherwise the
 * file is deleted. A failure to create the file, size the buffer or record reports failure
 * instead.
 */
package com.oppo.speech.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.oppo.speech.recognize.AsrWebsocket;
import com.galvonex.euterpelib.utils.FileUtil;
import com.galvonex.euterpelib.utils.IoUtil;
import com.galvonex.euterpelib.utils.LogUtil;
import com.galvonex.logsdk.YZJLog;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class TTAudioRecoder {

    /**
     * Static, so a stop on any instance ends the loop of every instance; resetRecordingState
     * clears it together with the websocket's recognizing flag.
     */
    private static final AtomicBoolean recording = new AtomicBoolean(false);
    private static int volumeLevel = 0;
    boolean stopAndTranslate = false;

    /**
     * Computes mean power in decibels. dSize is a byte count, so dividing the sum of squares by
     * dSize/2 averages it per sample. Example: samples of amplitude 1000 give a mean square of
     * 1e6, and 10·log10 gives 60. Silence gives log10(0) = -infinity and a zero-length read gives
     * NaN; the cast and clamp turn both into 0.
     */
    private void computeVolume(byte[] buffer, double dSize) {
        long dataSum = 0;
        for (int i = 0; i + 1 < dSize; i += 2) {
            // Samples are little-endian: the high byte keeps its sign and the low byte is masked
            // to unsigned.
            int sample = (buffer[i + 1] << 8) | (buffer[i] & 0xff);
            dataSum += (long) sample * sample;
        }
        double volume = dataSum / dSize * 2;
        volumeLevel = (int) (10 * Math.log10(volume));
        if (volumeLevel <= 0) {
            volumeLevel = 0;
        }
        if (volumeLevel >= 100) {
            volumeLevel = 100;
        }
    }

    public static void resetRecordingState() {
        recording.set(false);
        AsrWebsocket.recognizing.set(false);
    }

    public void startRecording(String filePath,
                               String fileName,
                               IAudioRecordListener audioRecordListener) {
        LogUtil.log("startAudioRecoder");
        YZJLog.debug("TTAudioRecoder", "startAudioRecoder");
        File file = FileUtil.createFile(filePath, fileName);
        if (file == null) {
            if (audioRecordListener != null) {
                audioRecordListener.onRecordFinished(false, "", "");
            }
            YZJLog.debug("TTAudioRecoder", "startAudioRecoder error ,file is empty");

            return;
        }
        LogUtil.markRecordStart();
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        DataOutputStream dataOutputStream = null;
        AudioRecord audioRecord = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            dataOutputStream = new DataOutputStream(bufferedOutputStream);
            recording.set(true);
            int rate = 16000;
            int channelConfig = AudioFormat.CHANNEL_IN_MONO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int audioDataLen = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
            // getMinBufferSize returns a negative error code for an unsupported format, and in
            // that case the recorder is never created.
            if (audioDataLen <= 0) {
                recording.set(false);
                LogUtil.log("录音失败：errorCode: " + audioDataLen);
                YZJLog.debug("TTAudioRecoder", "录音失败：errorCode: " + audioDataLen);

                if (audioRecordListener != null) {
                    audioRecordListener.onRecordFinished(false, "", "");
                }
                return;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
            rate, channelConfig, audioFormat, audioDataLen);
            byte[] audiodata = new byte[audioDataLen];
            audioRecord.startRecording();
            audioRecordListener.start();
            YZJLog.debug("TTAudioRecoder", "正在录音");

            LogUtil.log("正在录音");
            int i = 0;
            while (recording.get()) {
                int read = audioRecord.read(audiodata, 0, audioDataLen);
                YZJLog.debug("TTAudioRecoder", "startAudioRecoder: read =" + read);

                // Negative results are error codes. They are skipped, and the loop keeps polling
                // until the flag is cleared.
                if (read < 0) {
                    continue;
                }
                if (i % 4 == 0) {
                    computeVolume(audiodata, read);
                }
                // A full read passes the reused buffer itself, which the next read overwrites, so
                // the listener must consume or copy it before returning. Partial reads get a
                // trimmed copy.
                audioRecordListener.onAudioData(read == audioDataLen ? audiodata : Arrays.copyOf(audiodata, read));
                dataOutputStream.write(audiodata, 0, read);
                i++;
            }
            YZJLog.debug("TTAudioRecoder", "录音完成");

            LogUtil.log("录音完成");
            audioRecord.stop();
            audioRecord.release();
            dataOutputStream.flush();
            bufferedOutputStream.flush();
            fileOutputStream.flush();
        } catch (Throwable e) {
            recording.set(false);
            if (audioRecord != null) {
                audioRecord.release();
            }
            if (audioRecordListener != null) {
                audioRecordListener.onRecordFinished(false, "", "");
            }
            YZJLog.debug("TTAudioRecoder", "录音异常#e:" + e.getMessage());
            return;
        } finally {
            IoUtil.closeQuietly(dataOutputStream);
            IoUtil.closeQuietly(bufferedOutputStream);
            IoUtil.closeQuietly(fileOutputStream);
        }
        LogUtil.markRecordEnd();
        if (file.length() <= 0) {
            audioRecordListener.onRecordFinished(false, "", "");
            YZJLog.debug("TTAudioRecoder", "录音异常#录音文件异常");
            return;
        }
        // The success flag carries the stop mode, not an error state: a stop without translation
        // reports false, and the file is then removed.
        audioRecordListener.onRecordFinished(stopAndTranslate, filePath, fileName);
        if (!stopAndTranslate && file.exists()) {
            try {
                //删除录音文件
                file.delete();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only sets flags, which the recording thread sees after its current read returns. A null
     * argument throws on unboxing.
     */
    public void stopRecording(Boolean stopAndTranslate) {
        LogUtil.log("stopAudioRecoder");
        this.stopAndTranslate = stopAndTranslate;
        recording.set(false);
    }

    /**
     * Callbacks arrive on the recording thread: start once capture begins, onAudioData for each
     * chunk, then onRecordFinished. Early failures skip start and call onRecordFinished(false)
     * directly.
     */
    interface IAudioRecordListener {
        /**
         * 录音结束
         *
         * @param isSuccess      是否成功
         * @param amrFilePath    录音文件存放的路径
         * @param amrFileName    录音文件名字
         */
        void onRecordFinished(boolean isSuccess, String amrFilePath, String amrFileName);
        void onAudioData(byte[] audio);

        void start();
    }
}
