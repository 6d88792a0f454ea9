// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.FFmpegSession (FFmpegKit is not served): one run of
// an FFmpeg command.
package com.arthenica.ffmpegkit;

public class FFmpegSession {
    /** The states a session goes through. */
    public enum SessionState {
        CREATED,
        RUNNING,
        FAILED,
        COMPLETED
    }

    private final String command;
    private final long startTime = System.currentTimeMillis();
    private volatile long endTime;
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    FFmpegSession(String command) {
        this.command = command;
    }

    void fail(String reason) {
        failStackTrace = reason;
        returnCode = null;
        state = SessionState.FAILED;
        endTime = System.currentTimeMillis();
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public SessionState getState() {
        return state;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    /** Milliseconds from start to end; 0 while running. */
    public long getDuration() {
        return endTime == 0 ? 0 : endTime - startTime;
    }

    @Override
    public String toString() {
        return "FFmpegSession{command='" + command + "', state=" + state + ", returnCode=" + returnCode
                + ", failStackTrace='" + failStackTrace + "'}";
    }
}
