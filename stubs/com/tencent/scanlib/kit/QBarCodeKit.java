/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.kit;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.scanlib.decoder.ZXingDecode;
import com.tencent.scanlib.jni.QBarImageUtil;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;
import com.tencent.scanlib.stream.CameraStreamListener;
import com.tencent.scanlib.stream.CameraStreamManager;
import com.tencent.scanlib.stream.QbarStreamInputConfig;

import java.util.ArrayList;
import java.util.List;

/** Entry of the scanner: decodes pictures, and runs the camera stream (CameraStreamManager). */
public class QBarCodeKit {
    /** Reader ids to use (1 one-dimensional, 2 QR, 3 data matrix, 4 PDF417, 5 aztec); null is all. */
    public static int[] readers;

    private static final QBarCodeKit INSTANCE = new QBarCodeKit();

    public static QBarCodeKit getInstance() {
        return INSTANCE;
    }

    /** Forgets the stream's state, so the next frames start a new session. */
    public void reset() {
        CameraStreamManager.getInstance().stopSession();
    }

    public List<ScanResultWithDetect> decodeImageWithDetect(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return new ArrayList<>();
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] luminance = new byte[w * h];
        if (QBarImageUtil.transBytes(pixels, luminance, w, h) != 0) {
            return new ArrayList<>();
        }
        return ZXingDecode.decode(luminance, w, h);
    }

    public List<ScanResult> decodeImageWithQBar(Bitmap bitmap, Context context) {
        List<ScanResult> out = new ArrayList<>();
        for (ScanResultWithDetect r : decodeImageWithDetect(bitmap, context)) {
            out.add(r.getScanResult());
        }
        return out;
    }

    public void initCameraStream(Context context, QbarStreamInputConfig config, CameraStreamListener listener) {
        CameraStreamManager.getInstance().setListener(listener);
        CameraStreamManager.getInstance().start(context, config);
    }

    /** An NV21 frame of the size given in the stream's config. */
    public void onCameraStreamFrameData(byte[] nv21) {
        CameraStreamManager.getInstance().decodeFrame(nv21);
    }

    public void onStopCameraStreamCurrent() {
        CameraStreamManager.getInstance().stopSession();
    }

    public void onReStartCameraStreamCurrent() {
        CameraStreamManager.getInstance().startSession();
    }

    public void releaseWithStream() {
        CameraStreamManager.getInstance().stopSession();
        CameraStreamManager.getInstance().release();
    }
}
