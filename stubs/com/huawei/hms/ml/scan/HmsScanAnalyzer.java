// Stand-in for Huawei scan kit's com.huawei.hms.ml.scan.HmsScanAnalyzer (HMS is not served): decoding
// hands on to ZXing (com.google.zxing), which reads every code of the asked types in the image.
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Only the formats picked by the options' bit flags are asked of ZXing, with TRY_HARDER; no
 * options, or ALL_SCAN_TYPE, means all thirteen in TYPES. The border is the box around ZXing's
 * result points. A 1D code's points lie on one row or column, so it gets a Rect with no height or
 * no width. A frame without a bitmap, or an image with no code, gives an empty result rather than
 * an error.
 */
public class HmsScanAnalyzer {
    private static final Object[][] TYPES = {
            {HmsScanBase.QRCODE_SCAN_TYPE, BarcodeFormat.QR_CODE},
            {HmsScanBase.AZTEC_SCAN_TYPE, BarcodeFormat.AZTEC},
            {HmsScanBase.DATAMATRIX_SCAN_TYPE, BarcodeFormat.DATA_MATRIX},
            {HmsScanBase.PDF417_SCAN_TYPE, BarcodeFormat.PDF_417},
            {HmsScanBase.CODE39_SCAN_TYPE, BarcodeFormat.CODE_39},
            {HmsScanBase.CODE93_SCAN_TYPE, BarcodeFormat.CODE_93},
            {HmsScanBase.CODE128_SCAN_TYPE, BarcodeFormat.CODE_128},
            {HmsScanBase.EAN13_SCAN_TYPE, BarcodeFormat.EAN_13},
            {HmsScanBase.EAN8_SCAN_TYPE, BarcodeFormat.EAN_8},
            {HmsScanBase.ITF14_SCAN_TYPE, BarcodeFormat.ITF},
            {HmsScanBase.UPCCODE_A_SCAN_TYPE, BarcodeFormat.UPC_A},
            {HmsScanBase.UPCCODE_E_SCAN_TYPE, BarcodeFormat.UPC_E},
            {HmsScanBase.CODABAR_SCAN_TYPE, BarcodeFormat.CODABAR},
    };

    private final HmsScanAnalyzerOptions options;

    public HmsScanAnalyzer(HmsScanAnalyzerOptions options) {
        this.options = options;
    }

    /** The codes found in the frame, keyed 0, 1, ...; empty when there are none. */
    public SparseArray<HmsScan> analyseFrame(MLFrame frame) {
        SparseArray<HmsScan> found = new SparseArray<>();
        List<HmsScan> scans = decode(frame.getPreviewBitmap());
        for (int i = 0; i < scans.size(); i++) {
            found.put(i, scans.get(i));
        }
        return found;
    }

    public Task<List<HmsScan>> analyzInAsyn(MLFrame frame) {
        return Task.call(() -> decode(frame.getPreviewBitmap()));
    }

    List<HmsScan> decode(Bitmap bitmap) {
        List<HmsScan> scans = new ArrayList<>();
        if (bitmap == null) {
            return scans;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        int types = options == null ? HmsScanBase.ALL_SCAN_TYPE : options.scanTypes;
        for (Object[] type : TYPES) {
            if (types == HmsScanBase.ALL_SCAN_TYPE || (types & (Integer) type[0]) != 0) {
                formats.add((BarcodeFormat) type[1]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            for (Result result : new GenericMultipleBarcodeReader(reader).decodeMultiple(image, hints)) {
                scans.add(new HmsScan(result.getText(), typeOf(result.getBarcodeFormat()), borderOf(result), 1.0));
            }
        } catch (NotFoundException e) {
            // no code in the image
        }
        return scans;
    }

    private static int typeOf(BarcodeFormat format) {
        for (Object[] type : TYPES) {
            if (type[1] == format) {
                return (Integer) type[0];
            }
        }
        return HmsScanBase.ALL_SCAN_TYPE;
    }

    private static Rect borderOf(Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return new Rect();
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            if (point == null) {
                continue;
            }
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        return left > right ? new Rect() : new Rect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
    }
}
