/*
 * Decodes one code from a luminance source with ZXing's MultiFormatReader, trying harder and
 * reading text as UTF-8. The Bitmap overload copies the pixels into an RGB source and allows every
 * format. codeFormatType picks which symbologies are tried. toFormat then folds ZXing's format
 * into the three QRCodeFormat values.
 */
package com.galvonex.qrcode.utils;

import android.graphics.Bitmap;

import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.QRCodeResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a QR code or barcode with ZXing.
 */
public class DecodeUtils {

    /**
     * This list is both the filter for "qrCode" and the set that toFormat reports as QR_CODE, so
     * editing it changes both.
     */
    private static final List<BarcodeFormat> MATRIX_FORMATS = Arrays.asList(
            BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417);
    private static final List<BarcodeFormat> LINEAR_FORMATS = Arrays.asList(
            BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
            BarcodeFormat.ITF);

    /**
     * @return the decoded code, or null when the bitmap is null or holds no code
     */
    public static QRCodeResult decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 2048 x 2048 bitmap takes 4,194,304 ints, about 16 MB, for this
        // copy.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), null);
    }

    /**
     * @param codeFormatType "barCode" reads only barcodes, "qrCode" only two-dimensional codes,
     *                       anything else both
     * @return the decoded code, or null when the image holds none
     */
    public static QRCodeResult decode(LuminanceSource source, String codeFormatType) {
        // A new hints map and a new reader on each call, so concurrent calls share no reader
        // state.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // When no POSSIBLE_FORMATS hint is set, for null or any other value, the reader tries all
        // the formats it supports.
        if ("barCode".equals(codeFormatType)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, LINEAR_FORMATS);
        } else if ("qrCode".equals(codeFormatType)) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, MATRIX_FORMATS);
        }
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return new QRCodeResult(result.getText(), toFormat(result.getBarcodeFormat()));
        } catch (ReaderException e) {
            return null;
        }
    }

    private static QRCodeFormat toFormat(BarcodeFormat format) {
        if (format == BarcodeFormat.MAXICODE) {
            return QRCodeFormat.MAXICODE;
        }
        // Matrix formats become QR_CODE. Anything else, for example EAN_13 or ITF, becomes
        // CODE_128.
        return MATRIX_FORMATS.contains(format) ? QRCodeFormat.QR_CODE : QRCodeFormat.CODE_128;
    }
}
