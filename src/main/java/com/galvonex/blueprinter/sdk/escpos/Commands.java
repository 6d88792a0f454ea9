/*
 * Builds ESC/POS command bytes for a receipt printer; each static method returns a new array that
 * callers write into the printer stream in whatever order they need. setFontScale feeds into
 * setCharacterSize. createQrCode draws a QR code into a bitmap and passes it to
 * PrintBmpUtils.bitmapToEscPos, so what it returns is raster image data rather than a printer-side
 * QR command.
 */
package com.galvonex.blueprinter.sdk.escpos;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class Commands {

    public static byte[] cutPaper() {
        return new byte[]{29, (byte)86, (byte)66, (byte)1};
    }

    public static byte[] feedPaperDots(int dots) {
        // dots is narrowed to one byte, so values above 255 wrap: 300 becomes 44.
        return new byte[]{(byte)27, (byte)74, (byte)dots};
    }

    /**
     * Repeats the scale digit in both hex nibbles, so 3 gives 0x33 and both nibbles carry the same
     * factor. Zero, negatives and values above 7 fall through with param 0.
     */
    public static byte[] setFontScale(int scale) {
        int param = 0;
        switch (scale) {
            case 1:
                param = 0x11;
                break;
            case 2:
                param = 0x22;
                break;
            case 3:
                param = 0x33;
                break;
            case 4:
                param = 0x44;
                break;
            case 5:
                param = 0x55;
                break;
            case 6:
                param = 0x66;
                break;
            case 7:
                param = 0x77;
                break;
        }
        return setCharacterSize(param);
    }

    public static byte[] initializePrinter() {
        return new byte[]{0x1b, (byte) 0x40};  // 初始化打印机
    }

    public static byte[] newLine() {
        return new byte[]{(byte)0x0a};
    }

    /**
     * The 320 by 320 module matrix becomes opaque black or white pixels, which are then converted
     * band by band. A WriterException yields an empty array, so appending the result prints
     * nothing.
     */
    public static byte[] createQrCode(String content) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            //设置二维码字符编码
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter qRCodeWriter = new QRCodeWriter();
            int width = 320;
            int height = 320;
            BitMatrix bitMatrix = qRCodeWriter.encode(content,  BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer: pixel (x, y) sits at y * width + x, the layout Bitmap.setPixels
            // expects with stride width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return PrintBmpUtils.bitmapToEscPos(bitmap);
        } catch (WriterException e) {
            return new byte[]{};
        }
    }

    public static byte[] setAlignment(int alignment) {
        // 0 居左, 1 居中, 2 居右
        return new byte[]{0x1b, 0x61, (byte) alignment};
    }

    /**
     * The argument is cast to a byte, so only its low eight bits are sent.
     */
    public static byte[] setCharacterSize(int sizes) {
        return new byte[]{0x1d, 0x21, (byte) sizes};
    }

    public static byte[] cancelBold() {
        return new byte[]{0x1b, 0x45,(byte)0};
    }

    public static byte[] setBold() {
        return new byte[]{0x1b, 0x45,(byte)1};
    }
}
