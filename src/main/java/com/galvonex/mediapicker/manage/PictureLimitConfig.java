package com.galvonex.mediapicker.manage;

import java.io.Serializable;

/**
 * Limits a picked picture must keep to be sent as is (file size in bytes, width and height in
 * pixels); larger ones are compressed or refused. It travels inside the serializable
 * GalleryMConfig.
 */
public class PictureLimitConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long imageLimitSizeOfByte;
    private final int imageLimitWidthOfPx;
    private final int imageLimitHeightOfPx;

    private PictureLimitConfig(long imageLimitSizeOfByte, int imageLimitWidthOfPx, int imageLimitHeightOfPx) {
        this.imageLimitSizeOfByte = imageLimitSizeOfByte;
        this.imageLimitWidthOfPx = imageLimitWidthOfPx;
        this.imageLimitHeightOfPx = imageLimitHeightOfPx;
    }

    /** A new config with these limits (each call gives its own object). */
    public static PictureLimitConfig getInstance(long imageLimitSizeOfByte, int imageLimitWidthOfPx, int imageLimitHeightOfPx) {
        return new PictureLimitConfig(imageLimitSizeOfByte, imageLimitWidthOfPx, imageLimitHeightOfPx);
    }

    public long getImageLimitSizeOfByte() {
        return imageLimitSizeOfByte;
    }

    public int getImageLimitWidthOfPx() {
        return imageLimitWidthOfPx;
    }

    public int getImageLimitHeightOfPx() {
        return imageLimitHeightOfPx;
    }

    @Override
    public String toString() {
        return "PictureLimitConfig{size=" + imageLimitSizeOfByte + ", width=" + imageLimitWidthOfPx
                + ", height=" + imageLimitHeightOfPx + '}';
    }
}
