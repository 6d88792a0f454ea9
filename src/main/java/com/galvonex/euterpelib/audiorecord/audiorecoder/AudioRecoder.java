/*
 * Converts voice files between 16 kHz mono PCM and AMR-WB with MediaCodec. encode and decode queue
 * a job on one shared single-thread executor, so jobs run one at a time in the order they were
 * submitted. Each job creates the target, runs a codec loop and then calls the listener on that
 * worker thread. Both loops alternate feeding one input buffer with draining all ready output
 * through drain. AmrEncoderWarp calls the public encodePcmToAmr directly so that it can skip a WAV
 * header.
 */
package com.galvonex.euterpelib.audiorecord.audiorecoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.galvonex.euterpelib.audiorecord.IAudioTransformListener;
import com.galvonex.euterpelib.utils.FileUtil;
import com.galvonex.euterpelib.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 语音文件转码：录音（16 kHz、单声道、16 位 PCM）编码为 AMR-WB，AMR 文件解码回 PCM 供 AudioTrack 播放。
 * 转码在后台线程依次进行，结束后在该线程回调 IAudioTransformListener（目标目录和文件名）。
 */
public class AudioRecoder {

    /**
     * The encoder is told 16 kHz mono; PCM at another rate would be encoded as if it were 16 kHz.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * 23850 bps is the highest AMR-WB mode.
     */
    private static final int BIT_RATE = 23850;
    /**
     * Magic line of the AMR-WB file format; the encoder emits bare frames, so this is written
     * before them.
     */
    private static final byte[] AMR_WB_HEADER = "#!AMR-WB\n".getBytes();
    /**
     * Each dequeue waits at most 10 ms before the loop moves on.
     */
    private static final long TIMEOUT_US = 10000;

    /**
     * Its one thread serialises every encode and decode.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 把 dir 下的 PCM 文件 srcName 编码为 AMR-WB 文件 dstName
     */
    public static void encode(String dir, String srcName, String dstName, IAudioTransformListener listener) {
        transform(true, dir, srcName, dstName, listener);
    }

    /**
     * 把 dir 下的 AMR 文件 srcName 解码为 PCM 文件 dstName
     */
    public static void decode(String dir, String srcName, String dstName, IAudioTransformListener listener) {
        transform(false, dir, srcName, dstName, listener);
    }

    /**
     * Runs the encode or decode on the background thread. A failed target file is deleted.
     */
    private static void transform(final boolean encode, final String dir, final String srcName, final String dstName,
                                  final IAudioTransformListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    File src = new File(dir, srcName);
                    File dst = FileUtil.createFile(dir, dstName);
                    if (encode) {
                        encodePcmToAmr(src, dst);
                    } else {
                        decodeAmrToPcm(src, dst);
                    }
                    success = true;
                } catch (Exception e) {
                    LogUtil.log("AudioRecoder " + (encode ? "encode" : "decode") + " failed: " + e.getMessage());
                    // On any failure the target is removed before the listener hears false.
                    FileUtil.deleteFile(dir, dstName);
                    success = false;
                }
                if (listener != null) {
                    // Runs on the executor thread, so a listener that touches views must switch
                    // threads itself.
                    listener.onTransformFinished(success, dir, dstName);
                }
            }
        });
    }

    private static void encodePcmToAmr(File src, File dst) throws Exception {
        // A plain PCM file has no header, so the offset is 0 and reads are at most 4096 bytes.
        encodePcmToAmr(src, 0, dst, 4096);
    }

    /**
     * 把 src 中从 offset 字节起的 PCM（16 kHz、单声道、16 位）编码为 AMR-WB 文件 dst，每次送入 chunkSize 字节
     */
    public static void encodePcmToAmr(File src, long offset, File dst, int chunkSize) throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_WB, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_WB);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(dst))) {
            // Moves past offset bytes, e.g. 44 for a WAV file, so the header is not encoded.
            in.skip(offset);
            // The header goes first, then each encoded frame as drain delivers it.
            out.write(AMR_WB_HEADER);
            byte[] chunk = new byte[chunkSize];
            boolean inputDone = false;
            boolean outputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(inIndex);
                        buffer.clear();
                        // Reads no more than the input buffer holds, so put cannot overflow: with
                        // a 4096-byte chunk and 2048 bytes remaining, it reads 2048.
                        int read = in.read(chunk, 0, Math.min(chunk.length, buffer.remaining()));
                        // At end of file an empty buffer flagged END_OF_STREAM makes the codec
                        // flush; its flagged last output ends the loop through drain.
                        if (read <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(chunk, 0, read);
                            codec.queueInputBuffer(inIndex, 0, read, 0, 0);
                        }
                    }
                }
                // Draining after every input step frees output buffers; otherwise the codec can
                // stall with no free input buffer.
                outputDone = drain(codec, info, out);
            }
        } finally {
            // Stop and release run even when an exception is thrown.
            codec.stop();
            codec.release();
        }
    }

    private static void decodeAmrToPcm(File src, File dst) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(src.getPath());
            // An AMR file has a single audio track, at index 0.
            extractor.selectTrack(0);
            MediaFormat format = extractor.getTrackFormat(0);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // Flag 0 configures a decoder with no surface, since the output is raw PCM.
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
            throw e;
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dst))) {
            boolean inputDone = false;
            boolean outputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(inIndex);
                        // Returns -1 once the extractor has no samples left.
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // Passes the sample's own timestamp, then advance moves to the next
                            // frame.
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                outputDone = drain(codec, info, out);
            }
        } finally {
            codec.stop();
            codec.release();
            extractor.release();
        }
    }

    /**
     * Writes every output buffer the codec has ready; true once the end of stream came out.
     */
    private static boolean drain(MediaCodec codec, MediaCodec.BufferInfo info, OutputStream out) throws Exception {
        while (true) {
            // A negative index (try again later, or format or buffers changed) ends this round;
            // the caller feeds more input and drains again.
            int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (outIndex < 0) {
                return false;
            }
            ByteBuffer buffer = codec.getOutputBuffer(outIndex);
            // Codec-config buffers carry setup data, not audio, and empty buffers carry nothing;
            // both are released but not written.
            if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                byte[] data = new byte[info.size];
                // Copies exactly info.size bytes starting at info.offset.
                buffer.position(info.offset);
                buffer.get(data);
                out.write(data);
            }
            codec.releaseOutputBuffer(outIndex, false);
            // The flag is checked after writing, so a last buffer that carries data is still
            // saved.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                return true;
            }
        }
    }
}
