package com.galvonex.scan.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scan handler's camera stream: frames of a QR code fed to the bridge as the handler feeds
 * them, a result delivered (which stops the stream), and the stream started again for the same
 * frame size, as the handler does for the next frame that reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QBarCameraStreamBridgeTest {

    private static final int SIZE = 240;

    private final QBarCameraStreamBridge bridge = new QBarCameraStreamBridge();
    private final List<String> read = new CopyOnWriteArrayList<>();

    @After
    public void release() {
        bridge.release();
    }

    /** An NV21 frame whose Y plane is the text's QR code. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                nv21[y * SIZE + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    /** ensureStarted for the frame's size, then the frame fed; waits for the read codes. */
    private void feed(byte[] nv21, int expected) throws Exception {
        assertTrue(bridge.ensureStarted(RuntimeEnvironment.getApplication(), SIZE, SIZE,
                new Point(SIZE, SIZE), 0, results -> {
                    for (ScanResultWithDetect result : results) {
                        read.add(result.getScanResult().getData());
                    }
                }));
        bridge.feedFrame(nv21);
        long until = System.currentTimeMillis() + 5000;
        while (read.size() < expected && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theStreamReadsAgainAfterAResultForTheSameFrameSize() throws Exception {
        byte[] nv21 = frame("https://page.example/scan/86");
        feed(nv21, 1);
        assertEquals(List.of("https://page.example/scan/86"), read);

        feed(nv21, 2);
        assertEquals(List.of("https://page.example/scan/86", "https://page.example/scan/86"), read);
    }
}
