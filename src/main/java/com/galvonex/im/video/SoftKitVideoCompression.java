/*
 * Compresses chat videos to a target resolution. It tries Media3 first and falls back to an FFmpeg
 * command run through FFmpegKit when Media3 reports an error. compressVideo checks its inputs,
 * picks an output path under the cache directory and orients the requested size to match the
 * source. All results reach the caller through the FFmpegKitCompressListener, whether they come
 * from the Media3 callbacks or from the FFmpeg session callbacks. The static fields compressing,
 * outputPath and lastDurationMs are shared by all calls, and lastDurationMs is the divisor for
 * FFmpeg progress percentages. needsCompression and isUnderSizeLimit are separate checks on
 * dimensions and file size.
 */
package com.galvonex.im.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils;
import com.galvonex.common.util.FileUtils;
import com.galvonex.logsdk.YZJLog;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * FFmpeg软件编解码
 */
public class SoftKitVideoCompression {
    public static final String LOG_TAG = "SoftKitVideoCompression";

    /**
     * Set true when compressVideo starts a job and again when it falls back to FFmpeg. The Media3
     * success callback clears it.
     */
    public static boolean compressing = false;
    /**
     * Overwritten by each compressVideo call; the FFmpeg success callback reports the output path
     * of its own session.
     */
    public static String outputPath;
    /**
     * The divisor for FFmpeg progress percentages. While it is zero or less, reportProgress sends
     * nothing.
     */
    private static long lastDurationMs;

    /**
     * On success, the callers in this class call onSuccess3 and then onFinish. On failure,
     * notifyError calls onSuccess3 with an empty string and then onError.
     */
    public interface IFFmpegListener {
        void onProgress(String progress);

        void onError(String error);

        void onFinish();
    }

    /**
     * 使用FFmpeg压缩视频（提供给 Media3 Compressor 失败后兜底）。
     */
    public static void compressWithFFmpeg(String ffmpegCmd, String inputPath, final String outPath,
                                          final FFmpegKitCompressListener listener) {
        // Completion goes to handleSessionComplete, log lines to logFFmpegMessage and statistics
        // to reportProgress. lastDurationMs is set here to the input's length and again when the
        // session completes.
        lastDurationMs = FileUtils.getVideoDuration(inputPath);
        // executeAsync returns at once, and the three callbacks run later while the session
        // executes and when it ends.
        FFmpegKit.executeAsync(ffmpegCmd, session -> {
            handleSessionComplete(listener, session, outPath);
        }, SoftKitVideoCompression::logFFmpegMessage, statistics -> {
            reportProgress(listener, statistics);
        });
    }

    /**
     * Paths are quoted in one space-separated command, so they may contain spaces. Example:
     * "720" and "1280" give "-s 720x1280 -aspect 720:1280".
     */
    public static String buildFFmpegCommand(String width, String height, String inputPath,
                                            String outPathNew) {
        String aspect = width + ":" + height;
        String videoSize = width + "x" + height;
        // -y overwrites an existing output. The video is encoded as H.264 with the ultrafast
        // preset, CRF 25 and 30 fps, and the audio as stereo AAC at 44.1 kHz and 96 kbit/s.
        return "-y -i \"" + inputPath
                + "\" -strict -2 -c:v libx264 -preset ultrafast -crf 25 -r 30 -acodec aac -ar 44100 "
                + "-ac 2 -b:a 96k -s " + videoSize + " -aspect " + aspect + " \"" + outPathNew + "\"";
    }

    /**
     * type 1 is bytes, 2 is KB, 3 is MB and 4 is GB, and any other value falls back to MB. The
     * value is rounded to two decimals through the format. US symbols keep a dot as the separator,
     * so parseDouble reads it in any default locale. Example: 157286400 with type 3 gives 150.0.
     */
    private static double convertSize(long size, int type) {
        if (size <= 0L) {
            return 0d;
        }

        NumberFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        switch (type) {
            case 1:
                return Double.parseDouble(df.format((double) size));
            case 2:
                return Double.parseDouble(df.format((double) size / 1024d));
            case 3:
                return Double.parseDouble(df.format((double) size / 1024d / 1024d));
            case 4:
                return Double.parseDouble(df.format((double) size / 1024d / 1024d / 1024d));
        }
        return Double.parseDouble(df.format((double) size / 1024d / 1024d));
    }

    /**
     * 过长边小于360的无需进行压缩，统一在外面做判断
     */
    public static boolean needsCompression(String path) {
        // Starts false, so an empty path, unreadable metadata or any thrown error all answer
        // false.
        boolean result = false;
        try {
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            int[] dim = readDisplaySize(path);
            if (dim == null) {
                return false;
            }
            int displayW = dim[0];
            int displayH = dim[1];
            int longEdge = Math.max(displayW, displayH);
            YZJLog.debug("RxFFmpegInvoke",
                    "isHandleVideoCompress#displayW:" + displayW + ",displayH:" + displayH + "," +
                            "longEdge:" + longEdge);
            // Judged on display size after rotation. Example: 640x352 has a long edge of 640 and
            // needs compression; 320x240 does not.
            result = longEdge >= 360;
        } catch (Throwable e) {
            YZJLog.errorDefault("RxFFmpegInvoke#isHandleVideoCondense e:" + e.getMessage());
        }
        return result;
    }

    /**
     * 判断视频文件大小是否小于200M
     */
    public static boolean isUnderSizeLimit(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        long srcSize = FileUtils.getFileSize(path);
        // A size of zero or less answers false, the same as an empty path.
        if (srcSize <= 0L) {
            return false;
        }
        double size = convertSize(srcSize, 3);
        // Compared in MB. Example: 104857600 bytes is 100.0 MB, which is under the limit;
        // 209715200 bytes is 200.0 MB, which is not.
        return size < 200;
    }

    private static void handleSessionComplete(FFmpegKitCompressListener listener, FFmpegSession session,
                                              String outPath) {
        ReturnCode returnCode = session.getReturnCode();
        lastDurationMs = session.getDuration();

        // On failure the listener gets onSuccess3("") and then onError. On success it gets
        // onSuccess3 with this session's outPath and then onFinish.
        if (!(ReturnCode.isSuccess(returnCode))) {
            YZJLog.debug(LOG_TAG, String.format(
                    "Encode failed with state %s and rc %s.%s",
                    session.getState(),
                    returnCode,
                    session
            ));
            // The caller gets the fail stack trace, while the log line above prints the whole
            // session.
            notifyError(listener, String.format(
                    "Encode failed with state %s and rc %s.%s",
                    session.getState(),
                    returnCode,
                    session.getFailStackTrace()
            ));
            return;
        }

        YZJLog.debug(LOG_TAG, String.format(
                "Encode completed successfully in %d milliseconds; playing video.",
                session.getDuration()
        ));
        if (listener != null) {
            listener.onSuccess3(outPath);
            listener.onFinish();
        }
    }

    private static void logFFmpegMessage(Log message) {
        YZJLog.debug(LOG_TAG, message.getMessage());
    }

    private static void reportProgress(FFmpegKitCompressListener listener, Statistics statistics) {
        // Statistics with a negative time are skipped, as is a null one.
        if (statistics == null || statistics.getTime() < 0) {
            return;
        }

        double time = statistics.getTime();
        // The percentage is rounded half up to a whole number. Example: time 4500 with
        // lastDurationMs 9000 gives 4500 * 100 / 9000 = "50", and 1000 over 3000 gives "33".
        if (lastDurationMs > 0) {
            BigDecimal big100 = new BigDecimal(100);
            String percent = new BigDecimal(time).multiply(big100)
                    .divide(new BigDecimal(lastDurationMs), 0, BigDecimal.ROUND_HALF_UP)
                    .toString();
            YZJLog.debug(LOG_TAG, String.format("Encoding video: %% %s.", percent));
            if (listener != null) {
                listener.onProgress(percent);
            }
        }
    }

    /**
     * A null listener gets nothing. Otherwise onSuccess3 with an empty string comes before
     * onError.
     */
    private static void notifyError(FFmpegKitCompressListener listener, String error) {
        if (listener != null) {
            listener.onSuccess3("");
            listener.onError(error);
        }
    }

    /**
     * Returns {width, height} as shown on screen, or null when the file cannot be read. Missing
     * width or height metadata makes parseInt throw, which is caught and also gives null.
     */
    private static int[] readDisplaySize(String path) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            int width = Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int rotation = TextUtils.isEmpty(rotationStr) ? 0 : Integer.parseInt(rotationStr);
            // A quarter turn swaps the axes. Example: a 1920x1080 stream with rotation 90 gives
            // {1080, 1920}.
            if (rotation == 90 || rotation == 270) {
                int tmp = width;
                width = height;
                height = tmp;
            }
            return new int[]{width, height};
        } catch (Throwable e) {
            YZJLog.error(LOG_TAG, "readDisplaySize error: " + e.getMessage());
            return null;
        } finally {
            if (retriever != null) {
                try {
                    // An error from release is ignored, so it cannot replace the result already
                    // returned.
                    retriever.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 根据原视频横竖屏调整目标宽高（横屏视频对调 width/height）。
     */
    private static int[] orientedSize(String path, int qualityWidth, int qualityHeight) {
        // A landscape source gets the requested pair swapped. Example: requested 720x1280 and
        // source 1920x1080 give {1280, 720}. A portrait or square source, or one that cannot be
        // read, keeps the order as given.
        int[] dim = readDisplaySize(path);
        if (dim != null && dim[0] > dim[1]) {
            return new int[]{qualityHeight, qualityWidth};
        }
        return new int[]{qualityWidth, qualityHeight};
    }

    /**
     * Returns true once Media3 has been started, and the outcome arrives later through the
     * listener. Returns false after a failed check or a thrown error, and by then the listener has
     * had notifyError.
     */
    public static boolean compressVideo(Context context, String resolutionRatio, String videoPath, final FFmpegKitCompressListener listener) {
        try {
            if (context == null) {
                notifyError(listener, "context is null");
                return false;
            }
            String inFileName = FilenameUtils.getName(videoPath);
            if (TextUtils.isEmpty(inFileName)) {
                notifyError(listener, "inFileName error");
                return false;
            }
            // Example: "clip.mp4" splits into "clip" and ".mp4". A name without a dot makes
            // substring throw, which the outer catch reports as "runVideoCompress error".
            int index = inFileName.lastIndexOf(".");
            String inFileFirstName = inFileName.substring(0, index);
            String videoFormat = inFileName.substring(index);
            if (TextUtils.isEmpty(videoFormat) || videoFormat.length() < 1) {
                notifyError(listener, "videoFormat error");
                return false;
            }
            if (TextUtils.isEmpty(resolutionRatio)) {
                notifyError(listener, "resolutionRatio error");
                return false;
            }
            // Output goes to a video_compress folder under the app cache directory, which is
            // created on first use.
            File outDir = new File(context.getApplicationContext().getCacheDir(), "video_compress");
            if (!outDir.exists() && !outDir.mkdirs()) {
                notifyError(listener, "cannot create cache dir for compressed video");
                return false;
            }
            // Example: "clip.mp4" becomes clip_Compress_ followed by the current milliseconds,
            // then ".mp4".
            String outFileName = inFileFirstName + "_Compress_" + System.currentTimeMillis()
                    + videoFormat;
            outputPath = new File(outDir, outFileName).getAbsolutePath();
            YZJLog.errorDefault("RxFFmpegInvoke#runVideoCompress videoFormat:" + videoFormat + ",output path " + outputPath);

            File outputFile = new File(outputPath);
            // Any file already at this path is deleted before the job starts.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            compressing = true;
            // Example: "720x1280" splits into 720 and 1280. A value without "x" fails the length
            // check, and parts after the second are ignored.
            String[] qualitys = resolutionRatio.split("x");
            if (qualitys.length < 2) {
                notifyError(listener, "resolutionRatio format error");
                return false;
            }
            int qualityWidth;
            int qualityHeight;
            try {
                qualityWidth = Integer.parseInt(qualitys[0]);
                qualityHeight = Integer.parseInt(qualitys[1]);
            } catch (NumberFormatException e) {
                notifyError(listener, "resolutionRatio parse error");
                return false;
            }
            int[] targetSize = orientedSize(videoPath, qualityWidth, qualityHeight);
            int targetWidth = targetSize[0];
            int targetHeight = targetSize[1];
            YZJLog.debug(LOG_TAG, "runVideoCompress quality=" + qualityWidth + "x" + qualityHeight
                    + ", target=" + targetWidth + "x" + targetHeight);

            // A final local keeps this call's path for the callbacks, even if a later
            // compressVideo call overwrites the static outputPath.
            final String outputPathRef = outputPath;
            final String finalWidth = String.valueOf(targetWidth);
            final String finalHeight = String.valueOf(targetHeight);
            // The FFmpeg command is built now from the oriented size, and it runs only if Media3
            // reports an error.
            final String ffmpegCmd = buildFFmpegCommand(finalWidth, finalHeight, videoPath, outputPath);

            Media3VideoCompressor.compress(
                    context.getApplicationContext(),
                    videoPath,
                    outputPathRef,
                    targetWidth,
                    targetHeight,
                    new Media3VideoCompressor.Callback() {
                        @Override
                        public void onProgress(String progress) {
                            if (listener != null) {
                                listener.onProgress(progress);
                            }
                        }

                        @Override
                        public void onSuccess(String outputPath) {
                            // On Media3 success, FFmpeg never runs and the listener gets the path
                            // Media3 passes back.
                            compressing = false;
                            YZJLog.debug(LOG_TAG, "Media3 compress success, skip FFmpeg");
                            if (listener != null) {
                                listener.onSuccess3(outputPath);
                                listener.onFinish();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            YZJLog.error(LOG_TAG, "Media3 compress failed, fallback FFmpeg: " + error);
                            // Any partial Media3 output is deleted before FFmpeg writes to the
                            // same path.
                            File staleFile = new File(outputPathRef);
                            if (staleFile.exists()) {
                                staleFile.delete();
                            }
                            compressing = true;
                            compressWithFFmpeg(ffmpegCmd, videoPath, outputPathRef, listener);
                        }
                    }
            );
            return true;
        } catch (Throwable e) {
            // Any error thrown while setting up is logged and reported to the listener, and the
            // call returns false.
            YZJLog.errorDefault("RxFFmpegInvoke#runVideoCondense e:" + e.getMessage());
            notifyError(listener, "runVideoCompress error");
            return false;
        }
    }
}
