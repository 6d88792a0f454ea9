package com.galvonex.scan.handle;

/**
 * One camera preview frame sent to the decode handler: its NV21 bytes and size, when it was
 * captured (elapsedRealtime) and its sequence number (-1 when it has none).
 */
public final class ScanFramePayload {

    public final byte[] nv21;
    public final int width;
    public final int height;
    public final long timestampRt;
    public final long seq;

    public ScanFramePayload(byte[] nv21, int width, int height, long timestampRt, long seq) {
        this.nv21 = nv21;
        this.width = width;
        this.height = height;
        this.timestampRt = timestampRt;
        this.seq = seq;
    }
}
