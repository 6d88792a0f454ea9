/*
 * Encodes one finished WAV recording to AMR-WB off the calling thread. prepare() sets the target
 * file and must run before startEncode(). The posted task passes AudioRecoder the bytes after the
 * header, then reports once on the main thread.
 */
package com.galvonex.euterpelib.audiorecord;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.euterpelib.audiorecord.audiorecoder.AudioRecoder;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 把录好的 WAV 文件（16 kHz、单声道、16 位 PCM）在给定线程池上编码为 AMR-WB 文件。
 * 结束时在主线程回调一次进度：成功为 100，失败为 -1。
 */
public class AmrEncoderWarp {

    /** WAV 文件头长度，编码从其后的 PCM 数据开始 */
    private static final int WAV_HEADER_SIZE = 44;

    /**
     * Gets only a final value, 100 or -1, never intermediate steps.
     */
    public interface OnEncodeProgressListener {
        void onEncodeProgress(int progress);
    }

    /**
     * Supplied by the caller and not shut down here.
     */
    private final ExecutorService executor;
    private final File audioFile;
    private final String targetAmrFilePath;
    private final OnEncodeProgressListener listener;
    /**
     * Set by prepare(); null until it runs.
     */
    private File targetFile;

    public AmrEncoderWarp(ExecutorService executor, File audioFile, String targetAmrFilePath,
                          OnEncodeProgressListener listener) {
        this.executor = executor;
        this.audioFile = audioFile;
        this.targetAmrFilePath = targetAmrFilePath;
        this.listener = listener;
    }

    /**
     * 准备目标文件：建好所在目录，删掉同名旧文件
     */
    public void prepare() {
        targetFile = new File(targetAmrFilePath);
        File dir = targetFile.getParentFile();
        // If the directory cannot be made, opening the target during encoding throws and the
        // result is -1.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
    }

    /**
     * 在线程池上开始编码，每次送入 bufferSize 字节
     */
    public void startEncode(final int bufferSize) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int progress;
                try {
                    // Skipping the 44-byte header keeps it from being encoded as sound.
                    AudioRecoder.encodePcmToAmr(audioFile, WAV_HEADER_SIZE, targetFile, bufferSize);
                    progress = 100;
                } catch (Exception e) {
                    LogUtil.log("AmrEncoderWarp encode failed: " + e.getMessage());
                    // A partly written AMR file is deleted before the failure is reported.
                    targetFile.delete();
                    progress = -1;
                }
                // The posted Runnable needs an effectively final copy, since progress is set in
                // two branches.
                final int result = progress;
                if (listener != null) {
                    // The listener always hears on the main looper, whichever pool thread ran.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEncodeProgress(result);
                        }
                    });
                }
            }
        });
    }
}
