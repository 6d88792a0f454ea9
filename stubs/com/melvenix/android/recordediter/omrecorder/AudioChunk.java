package com.melvenix.android.recordediter.omrecorder;

/**
 * Stand-in for the outside audio recorder library's AudioChunk: one read of 16-bit PCM samples
 * from the microphone, of which RecordEditerDialog takes the peak for its live wave view.
 */
public class AudioChunk {
    private final short[] samples;
    private final int length;

    public AudioChunk(short[] samples, int length) {
        this.samples = samples;
        this.length = length;
    }

    /** Largest absolute sample value in the chunk, 0..32768. */
    public double maxAmplitude() {
        int max = 0;
        for (int i = 0; i < length; i++) {
            int value = Math.abs((int) samples[i]);
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
}
