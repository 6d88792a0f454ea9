/*
 * Mirrors a video file left to right in place with FFmpegKit. flipVideo runs FFmpeg asynchronously
 * into a temporary file in the same directory. onFlipFinished then swaps that file in for the
 * original and calls the IFlipVideo callback. The callback runs after every finished session,
 * success or failure, but not when the input file is missing.
 */
package com.galvonex.camera.util;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.galvonex.camera.business.IFlipVideo;
import com.galvonex.logsdk.YZJLog;

import java.io.File;

public class VideoUtils {
    private static void onFlipFinished(File originalFile, File tempFile,IFlipVideo flipVideo, FFmpegSession session) {
        if (ReturnCode.isSuccess(session.getReturnCode())) {
            YZJLog.infoWithTag("FFmpeg", "视频转换成功");
            // 用翻转后的文件替换原文件
            if (originalFile.delete()) {
                tempFile.renameTo(originalFile); // 恢复文件名
                YZJLog.infoWithTag("FFmpeg", "视频已原地翻转");
            } else {
                YZJLog.error("FFmpeg", "删除原文件失败");
            }
        } else {
            YZJLog.error("FFmpeg", "视频转换失败原因: " +
                    (session.getFailStackTrace() != null ? session.getFailStackTrace() : "未知错误（可能权限或路径问题）"));
        }
        // Called with no result passed, whatever the session's outcome.
        flipVideo.flipVideo();
    }
    public static void flipVideo(String videoPath,IFlipVideo flipVideo) {
        final File originalFile = new File(videoPath);
        if (!originalFile.exists()) {
            YZJLog.error("FFmpeg", "输入文件不存在");
            return;
        }
        final File tempFile = new File(originalFile.getParent(), "temp_flipped.mp4");
        // hflip mirrors the frames and the video is re-encoded with libx264 ultrafast. Audio is
        // copied unchanged, and -y overwrites any existing temp file.
        String command = "-i " + quotePath(videoPath)
                + " -vf hflip -c:v libx264 -preset ultrafast -c:a copy -y " + quotePath(tempFile.getAbsolutePath());
        // executeAsync returns at once; the callback receives the finished FFmpegSession, here
        // named sessionId.
        FFmpegKit.executeAsync(command,sessionId -> onFlipFinished(originalFile,tempFile,flipVideo,sessionId));
    }
    static String quotePath(String path) {
        // Wraps the path in double quotes and escapes inner quotes so spaces stay in one argument;
        // e.g. my clip.mp4 becomes "my clip.mp4".
        return "\"" + path.replace("\"", "\\\"") + "\"";
    }
}
