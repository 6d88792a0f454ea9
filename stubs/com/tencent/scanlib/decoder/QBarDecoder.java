/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.decoder;

import android.graphics.Point;
import android.graphics.Rect;

import com.tencent.scanlib.jni.QbarNative;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

/** Frame decoder: crops and turns the camera frame's Y plane, then reads it with ZXing. */
public class QBarDecoder {
    private volatile boolean initialized;
    private final QbarNative.QBarZoomInfo zoomInfo = new QbarNative.QBarZoomInfo();

    void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The Y plane of an NV21 frame of the given size, cropped to cropRect (frame coordinates,
     * clamped to the frame) and turned by orientation (0, 90, 180, 270). The result's width and
     * height go to outSize.
     */
    public byte[] preprocess(byte[] frame, Point size, int orientation, Rect cropRect, int[] outSize) {
        if (frame == null || size == null || frame.length < size.x * size.y) {
            return null;
        }
        Rect crop = new Rect(0, 0, size.x, size.y);
        if (cropRect != null && !crop.intersect(cropRect)) {
            crop.set(0, 0, size.x, size.y);
        }
        int w = crop.width();
        int h = crop.height();
        int turn = ((orientation % 360) + 360) % 360;
        boolean swap = turn == 90 || turn == 270;
        int outW = swap ? h : w;
        int outH = swap ? w : h;
        byte[] out = new byte[w * h];
        for (int y = 0; y < h; y++) {
            int row = (crop.top + y) * size.x + crop.left;
            for (int x = 0; x < w; x++) {
                int ox;
                int oy;
                switch (turn) {
                    case 90:
                        ox = h - 1 - y;
                        oy = x;
                        break;
                    case 180:
                        ox = w - 1 - x;
                        oy = h - 1 - y;
                        break;
                    case 270:
                        ox = y;
                        oy = w - 1 - x;
                        break;
                    default:
                        ox = x;
                        oy = y;
                        break;
                }
                out[oy * outW + ox] = frame[row + x];
            }
        }
        outSize[0] = outW;
        outSize[1] = outH;
        return out;
    }

    public List<ScanResultWithDetect> decodeData(byte[] luminance, int width, int height) {
        return ZXingDecode.decode(luminance, width, height);
    }

    /** ZXing does not ask for zooming, so the info never says to zoom. */
    public QbarNative.QBarZoomInfo getZoomInfo() {
        return zoomInfo;
    }
}
