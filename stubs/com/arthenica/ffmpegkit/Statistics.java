// Stand-in for FFmpegKit's com.arthenica.ffmpegkit.Statistics (FFmpegKit is not served): progress of a
// session, time in milliseconds of output written.
package com.arthenica.ffmpegkit;

public class Statistics {
    private final double time;

    public Statistics(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
