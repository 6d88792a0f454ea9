/*
 * Mutable holder of a buffer size, watermark bytes and int masks for the native generator; the
 * setters keep the given arrays themselves, not copies, and hashCode keeps the identity-based
 * Object hash.
 */
package com.ixvolix.template.api;

public class WatermarkInfo {

    private int buffSize;
    private byte[] webWaterMarkData;
    private int[] masks;

    public int getBuffSize() {
        return buffSize;
    }

    public int[] getMasks() {
        return masks;
    }

    public byte[] getWaterMarkData() {
        return webWaterMarkData;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setBuffSize(int buffSize) {
        this.buffSize = buffSize;
    }

    public void setMasks(int[] masks) {
        this.masks = masks;
    }

    public void setWaterMarkData(byte[] buff) {
        this.webWaterMarkData = buff;
    }

}
