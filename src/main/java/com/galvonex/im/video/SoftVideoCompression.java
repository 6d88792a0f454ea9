package com.galvonex.im.video;

import com.galvonex.core.YzjFoundationEnv;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * 视频压缩（RxFFmpeg 订阅者形式）：JS 桥选择视频后的压缩入口。压缩由 SoftKitVideoCompression 完成，
 * 结果转给调用方的 RxFFmpegSubscriber；调用方在订阅者回调里读 outputPath 并复位 isCompressing。
 */
public class SoftVideoCompression {

    /**
     * Set when a compression starts; the callers' subscribers set it back to false when it ends.
     */
    public static boolean isCompressing = false;

    /**
     * The compressed file of the last compression that finished.
     */
    public static String outputPath;

    /**
     * 过长边小于360的无需压缩
     */
    public static boolean shouldCompress(String path) {
        return SoftKitVideoCompression.needsCompression(path);
    }

    /**
     * 视频文件存在且小于200M时可直接使用
     */
    public static boolean isValidVideo(String path) {
        return SoftKitVideoCompression.isUnderSizeLimit(path);
    }

    /**
     * Starts compressing videoPath to resolutionRatio ("720x1280"). Returns false when it could not
     * start; the subscriber then hears nothing and the caller decides what to send. Otherwise the
     * subscriber gets the progress in percent and then onFinish (outputPath set) or onError.
     */
    public static boolean compress(String resolutionRatio, String videoPath, final RxFFmpegSubscriber subscriber) {
        final boolean[] started = {false};
        boolean result = SoftKitVideoCompression.compressVideo(YzjFoundationEnv.getApplication(), resolutionRatio,
                videoPath, new FFmpegKitCompressListener() {
                    @Override
                    public void onSuccess3(String path) {
                        outputPath = path;
                    }

                    @Override
                    public void onProgress(String progress) {
                        try {
                            subscriber.onProgress(Integer.parseInt(progress), 0L);
                        } catch (NumberFormatException ignored) {
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Errors before compressVideo returned are its false return, which the
                        // caller handles.
                        if (started[0]) {
                            subscriber.onError(error);
                        }
                    }

                    @Override
                    public void onFinish() {
                        subscriber.onFinish();
                    }
                });
        started[0] = result;
        isCompressing = result;
        return result;
    }
}
