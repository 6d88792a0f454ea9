/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.jni;

import android.content.Context;
import android.graphics.Point;

import com.tencent.scanlib.model.ScanResultWithDetect;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The QBar session API: Init opens a session, ScanImage reads the codes of a luminance image
 * (with ZXing), and GetCodeDetectInfo / GetResultsWithDetectInfo hand out what the last scan of
 * the session found. The licence check always refuses (there is no licence server here).
 */
public class QbarNative {
    public static class QbarAiModelParam {
        public String super_resolution_model_path;
        public String detection_model_path;
        public String seg_model_path;
        public String reverse_cls_model_path;
        public boolean enable_reverse_cls;
        public boolean detect_model_use_fp16;
    }

    public static class QBarCodeDetectInfo {
        public int readerId;
        public float prob;
    }

    public static class QBarPoint {
        public int point_cnt;
        public float x0;
        public float y0;
        public float x1;
        public float y1;
        public float x2;
        public float y2;
        public float x3;
        public float y3;
    }

    public static class QBarResultWithDetect {
        public String typeName;
        public String charset;
        public byte[] data;
        public float prob;
    }

    public static class QBarZoomInfo {
        public boolean isZoom;
        public float zoomFactor = 1f;
    }

    private static final AtomicInteger NEXT_SESSION = new AtomicInteger();
    private final ConcurrentHashMap<Integer, List<ScanResultWithDetect>> lastScan = new ConcurrentHashMap<>();

    public static String GetVersion() {
        return "zxing";
    }

    /** The licence server's answer arrives here; there is no licence server, so it is dropped. */
    public static void setNetWorkResult(int code, int httpCode, String result) {
    }

    public void nativeInit(String path, String licenseId, String licenseKey) {
    }

    public void auth(Context context, String packageName, String signature, String path, String licenseUrl,
        Object authResult) {
        refuse(authResult);
    }

    public void auth(Context context, String packageName, String signature, String uuid, String path,
        String licenseUrl, Object authResult) {
        refuse(authResult);
    }

    /** Fills the auth result (its errorCode and errorMsg) with a refusal, as the native library would. */
    private static void refuse(Object authResult) {
        try {
            Field code = authResult.getClass().getDeclaredField("errorCode");
            code.setAccessible(true);
            code.setInt(authResult, -1);
            Field msg = authResult.getClass().getDeclaredField("errorMsg");
            msg.setAccessible(true);
            msg.set(authResult, "licence refused: no licence service");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("licence refused", e);
        }
    }

    /** No update check runs; 1 leaves the stored check time as it is. */
    public long startCheck(Context context, String packageName, String signature, String path, long lastCheckTime) {
        return 1;
    }

    public int Init(int mode, int searchMode, String inputCharset, String outputCharset, QbarAiModelParam param) {
        int id = NEXT_SESSION.getAndIncrement();
        lastScan.put(id, new ArrayList<>());
        return id;
    }

    public int SetReaders(int[] readers, int count, int sessionId) {
        return lastScan.containsKey(sessionId) ? 0 : -1;
    }

    /** Reads the codes of a luminance image of the given size; returns their count, or -1. */
    public int ScanImage(byte[] luminance, int width, int height, int sessionId) {
        if (!lastScan.containsKey(sessionId)) {
            return -1;
        }
        List<ScanResultWithDetect> results = com.tencent.scanlib.decoder.ZXingDecode.decode(luminance, width, height);
        lastScan.put(sessionId, results);
        return results.size();
    }

    public int GetCodeDetectInfo(QBarCodeDetectInfo[] infos, QBarPoint[] points, int sessionId) {
        List<ScanResultWithDetect> results = lastScan.get(sessionId);
        if (results == null) {
            return -1;
        }
        int n = Math.min(results.size(), Math.min(infos.length, points.length));
        for (int i = 0; i < n; i++) {
            ScanResultWithDetect r = results.get(i);
            infos[i].readerId = readerId(r.getScanResult().getTypeName());
            infos[i].prob = 1f;
            List<Point> pts = r.getPoints();
            QBarPoint p = points[i];
            p.point_cnt = Math.min(4, pts.size());
            float[] xy = new float[8];
            for (int j = 0; j < p.point_cnt; j++) {
                xy[2 * j] = pts.get(j).x;
                xy[2 * j + 1] = pts.get(j).y;
            }
            p.x0 = xy[0];
            p.y0 = xy[1];
            p.x1 = xy[2];
            p.y1 = xy[3];
            p.x2 = xy[4];
            p.y2 = xy[5];
            p.x3 = xy[6];
            p.y3 = xy[7];
        }
        return n;
    }

    public int GetResultsWithDetectInfo(QBarResultWithDetect[] out, int sessionId) {
        List<ScanResultWithDetect> results = lastScan.get(sessionId);
        if (results == null) {
            return -1;
        }
        int n = Math.min(results.size(), out.length);
        for (int i = 0; i < n; i++) {
            ScanResultWithDetect r = results.get(i);
            out[i].typeName = r.getScanResult().getTypeName();
            out[i].charset = "UTF-8";
            out[i].data = r.getScanResult().getData().getBytes(StandardCharsets.UTF_8);
            out[i].prob = 1f;
        }
        return n;
    }

    /** QBar's reader ids: 1 one-dimensional, 2 QR, 3 data matrix, 4 PDF417, 5 aztec. */
    private static int readerId(String typeName) {
        switch (typeName) {
            case "QR_CODE":
                return 2;
            case "DATA_MATRIX":
                return 3;
            case "PDF_417":
                return 4;
            case "AZTEC":
                return 5;
            default:
                return 1;
        }
    }
}
