/*
 * Turns a non-empty string into an ARGB QR code bitmap at the highest error-correction level. It
 * can paint a logo over the centre and crops the blank margin. The ZXing bit matrix is copied into
 * an int array. Set modules become black, and every other pixel stays 0, which is fully
 * transparent in ARGB_8888. Null or empty input and encoding failures both return null.
 */
package com.galvonex.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.galvonex.qrcode.IQRCodeEncode;

import java.util.Hashtable;

public class ZXingQRCodeEncoder implements IQRCodeEncode {
    @Override
    public Bitmap encodeQrBitmap(String qrStr, int width, int height,
                                 Bitmap logoBitmap, String ecString) {
        try {
            if (qrStr == null || "".equals(qrStr) || qrStr.length() < 1) {
                return null;
            }
            // 把输入的文本转为二维码
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // ecString is passed as the character-set hint, not as an error-correction level; the
            // level is fixed at H.
            hints.put(EncodeHintType.CHARACTER_SET, ecString);
            hints.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.H);

            BitMatrix matrix = new QRCodeWriter().encode(qrStr,
                    BarcodeFormat.QR_CODE, width, height, hints);

            int halfW = width / 2;
            int halfH = height / 2;

            int[] pixels = new int[width * height];
            int minX = 0;
            int minY = 0;
            boolean isFirst = true;
            int logoWidth = 0;
            if (logoBitmap != null) {
                logoWidth = logoBitmap.getWidth() / 2;
            }

            // 中间区域绘制 logo，其余按矩阵填充黑色并记录第一个黑点的位置
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The logo square reaches half the logo's width on each side of the centre and
                    // uses that width for both axes. For example, a 300x300 output with a
                    // 60-pixel-wide logo gives logoWidth 30, which covers x and y from 121 to 179,
                    // sampled from logo pixels 1 to 59.
                    if (logoWidth > 0 &&
                            (x > halfW - logoWidth && x < halfW + logoWidth
                                    && y > halfH - logoWidth && y < halfH + logoWidth)) {
                        pixels[y * width + x] =
                                logoBitmap.getPixel(x - halfW + logoWidth, y - halfH + logoWidth);
                    } else if (matrix.get(x, y)) {
                        // Pixels inside the logo area are skipped, so the recorded point is the
                        // first black matrix pixel outside it in row-major order.
                        if (isFirst) {
                            minX = x;
                            minY = y;
                            isFirst = false;
                        }
                        pixels[y * width + x] = Color.BLACK;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // 裁掉二维码四周的空白边
            if (minX > 0 && minY > 0) {
                // The margin is treated as equal on all sides: a first black pixel at (20, 20) in
                // a 300x300 image yields a 260x260 crop starting there. If no black pixel was
                // found, both values stay 0 and the full image is returned.
                return Bitmap.createBitmap(bitmap, minX, minY, width - 2 * minX, height - 2 * minY);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
