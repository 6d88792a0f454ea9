/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.decoder;

import android.graphics.Point;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Reads every code in a luminance image with ZXing. */
public final class ZXingDecode {
    private ZXingDecode() {
    }

    public static List<ScanResultWithDetect> decode(byte[] luminance, int width, int height) {
        List<ScanResultWithDetect> out = new ArrayList<>();
        if (luminance == null || width <= 0 || height <= 0 || luminance.length < width * height) {
            return out;
        }
        PlanarYUVLuminanceSource source =
            new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
            for (Result result : results) {
                List<Point> points = new ArrayList<>();
                if (result.getResultPoints() != null) {
                    for (ResultPoint p : result.getResultPoints()) {
                        if (p != null) {
                            points.add(new Point((int) p.getX(), (int) p.getY()));
                        }
                    }
                }
                out.add(new ScanResultWithDetect(
                    new ScanResult(result.getText(), result.getBarcodeFormat().name(), "UTF-8"), points));
            }
        } catch (NotFoundException e) {
            // no code in the image
        }
        return out;
    }
}
