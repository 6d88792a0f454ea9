/*
 * Blurs a bitmap by running three horizontal-then-vertical box-blur passes, which approximates a
 * Gaussian; each box blur is a sliding-window average per colour channel.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps. Three box-blur passes in each direction approximate a Gaussian blur.
 */
public class GaussianBlurUtil {

    /**
     * A blurred copy of source; radius is in pixels (values below 1 give an unblurred copy).
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // The box radius is a third of the requested radius, rounded, since three passes are
        // stacked: radius 9 gives r = 3, a 7-pixel window. Any radius below 1.5 rounds to 0 and
        // the pixels are copied unchanged.
        int r = Math.max(0, Math.round(radius / 3f));
        if (r > 0) {
            int[] buffer = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                // The horizontal pass writes into buffer and the vertical pass reads it back into
                // pixels, so after every pass the result is in pixels.
                boxBlur(pixels, buffer, width, height, r, true);
                boxBlur(buffer, pixels, width, height, r, false);
            }
        }
        // The output is ARGB_8888 whatever config the source uses.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its r neighbours on either side along a row (horizontal) or a
     * column, per channel; edges repeat the border pixel.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int p = in[index(line, clamp(k, length), width, horizontal)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            // After writing position i, the sum slides by one: the pixel at i - r leaves and the
            // one at i + r + 1 enters, both clamped to the line. With r = 1 and channel values 0,
            // 30, 60, the seed 0+0+30 gives 10, then 0 leaves and 60 enters, giving 90/3 = 30;
            // integer division truncates.
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((red / window) << 16)
                        | ((green / window) << 8) | (blue / window);
                int leaving = in[index(line, clamp(i - r, length), width, horizontal)];
                int entering = in[index(line, clamp(i + r + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
