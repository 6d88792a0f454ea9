// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFmpegKit (FFmpegKit is not served). The FFmpeg
// native engine is not rebuilt: a command runs to a failed session (no return code, the reason
// in the fail stack trace), whose callback is called on a background thread as FFmpegKit does.
package com.arthenica.ffmpegkit;

public class FFmpegKit {

    public interface FFmpegSessionCompleteCallback {
        void apply(FFmpegSession session);
    }

    public interface LogCallback {
        void apply(Log log);
    }

    public interface StatisticsCallback {
        void apply(Statistics statistics);
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        return executeAsync(command, completeCallback, null, null);
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(command);
        Thread thread = new Thread(() -> {
            String reason = "FFmpeg is not part of this build; command not run: " + command;
            if (logCallback != null) {
                logCallback.apply(new Log(0, reason));
            }
            session.fail(reason);
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        }, "ffmpegkit");
        thread.setDaemon(true);
        thread.start();
        return session;
    }
}
