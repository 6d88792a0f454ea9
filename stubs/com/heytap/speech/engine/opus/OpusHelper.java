// Stand-in for HeyTap speech's com.heytap.speech.engine.opus.OpusHelper (the speech SDK is not served).
// The Opus codec is a native media engine that is not rebuilt: encoding fails with an exception.
package com.heytap.speech.engine.opus;

public class OpusHelper {
    private final String version;
    private int frameSize;

    public OpusHelper(String version) {
        this.version = version;
    }

    public void resetEncoder() {
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void start() {
    }

    public byte[] encode(byte[] pcm) {
        throw new UnsupportedOperationException("Opus " + version + " encoder (frame size " + frameSize + ") is not part of this build");
    }

    public void stop() {
    }

    public void release() {
    }
}
