// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.Log (FFmpegKit is not served): one log line of a session.
package com.arthenica.ffmpegkit;

public class Log {
    private final long sessionId;
    private final String message;

    public Log(long sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
