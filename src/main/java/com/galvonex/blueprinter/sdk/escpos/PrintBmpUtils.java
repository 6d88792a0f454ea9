/*
 * Turns an Android bitmap into a printer raster stream by grouping rows into bands of 24. Each
 * band becomes one bit-image command holding three bytes per pixel column, followed by a line
 * feed. A header sets zero line spacing and centering, and a trailer restores the default spacing.
 * isBlackPixel decides each bit by thresholding luminance and treats pixels past the bitmap edge
 * as white, so a partial last band is padded.
 */
package com.galvonex.blueprinter.sdk.escpos;

import android.graphics.Bitmap;

public class PrintBmpUtils {

    private static int[] bitMask128 = new int[]{0, 128};
    private static int[] bitMask64 = new int[]{0, 64};
    private static int[] bitMask32 = new int[]{0, 32};
    private static int[] bitMask16 = new int[]{0, 16};
    private static int[] bitMask8 = new int[]{0, 8};
    private static int[] bitMask4 = new int[]{0, 4};
    private static int[] bitMask2 = new int[]{0, 2};

    private final int printWidth = 320;

    //灰度值计算
    private static int luminance(int r, int g, int b) {
        // The weights sum to 1, so the result stays in 0..255; pure red 255 gives 76.
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }

    /**
     * 把bitmap转成热敏型打印格式
     *
     * @param bitmap 原始bitmap
     * @return byte[] 返回byte[]数据
     */
    public static byte[] bitmapToEscPos(Bitmap bitmap) {
        int i, j;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounds the band count up: a 50-row bitmap gives 2 full bands plus a partial one, so 3.
        int blockHeight = ((int) (height / 24.0f));
        if (height % 24 > 0) {
            blockHeight += 1;
        }
        // Each band takes width*3+6 bytes, plus 8 bytes for the leading and trailing commands.
        // At 320x320 this needs 14*(6+960)+8 = 13532 bytes.
        byte[] data = new byte[blockHeight * (width * 3 + 6) + 8];
        int k = 0;
        data[k++] = 0x1B;//行间距设为0
        data[k++] = 0x33;
        data[k++] = 0;
        data[k++] = 0x1B;//居中
        data[k++] = 0x61;
        data[k++] = 0x01;


        //以下是图像数据，有多少组行像素就打印多少行
        for (i = 0; i < blockHeight; i++) {
            data[k++] = 0x1B;//24点双密度位图模式(即3*8)
            data[k++] = 0x2A;
            data[k++] = 33;
            // The column count goes out as low byte then high byte: 320 gives 64 and 1.
            data[k++] = (byte) (width % 256);//nL
            data[k++] = (byte) (width / 256);//nH

            for (j = 0; j < width; j++) {
                for (int m = 0; m < 3; m++) {
                    for (int n = 0; n < 8; n++) {
                        byte b = PrintBmpUtils.isBlackPixel(j, i * 24 + m * 8 + n, bitmap);
                        // Doubles the byte and adds the new bit, a left shift that starts from the
                        // array's zero value, so the topmost of the 8 rows ends in the high bit;
                        // bits 1, 0, 1 give 1, 2, 5.
                        data[k] += data[k] + b;
                    }
                    k++;
                }
            }
            data[k++] = 10;//换行
        }
        data[k++] = 0x1B;
        data[k++] = 0x32;//恢复默认行间距
        byte[] a = new byte[k];
        System.arraycopy(data,0,a,0,k);
        return a;
    }

    private static byte isBlackPixel(int x, int y, Bitmap bit) {
        if (x >= bit.getWidth() || y >= bit.getHeight()) {
            return 0;
        }
        int pixel = bit.getPixel(x, y);
        byte red = (byte) ((pixel & 0x00FF0000) >> 16); // 取高两位
        byte green = (byte) ((pixel & 0x0000FF00) >> 8); // 取中两位
        byte blue = (byte) (pixel & 0x000000FF); // 取低两位
        // Masking with 0xff undoes the sign of the byte casts, so a channel of 200 stays 200
        // rather than -56.
        int grey = PrintBmpUtils.luminance(red & 0xff, green & 0xff, blue & 0xff);
        if (grey < 128) {
            return 1;
        } else {
            return 0;
        }
    }
}
