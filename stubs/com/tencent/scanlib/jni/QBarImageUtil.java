/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.jni;

/** Image conversions for the decoder. */
public final class QBarImageUtil {
    private QBarImageUtil() {
    }

    /** ARGB pixels to their luminance (the Y plane); returns 0, or -1 when the sizes do not fit. */
    public static int transBytes(int[] argb, byte[] out, int width, int height) {
        int count = width * height;
        if (argb == null || out == null || argb.length < count || out.length < count) {
            return -1;
        }
        for (int i = 0; i < count; i++) {
            int p = argb[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            out[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        return 0;
    }
}
