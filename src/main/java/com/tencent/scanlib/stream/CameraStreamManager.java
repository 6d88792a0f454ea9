/*
 * A process-wide singleton that feeds camera preview frames to DecodeManager and hands decoded
 * results to a CameraStreamListener. start takes rotation and sizes from the input config,
 * computes a fill scale and the view area mapped into frame coordinates, initialises the decoder
 * and opens a session. decodeFrame queues a frame only while a non-zero session is running, not
 * paused and both sizes are known. Session callbacks drop anything tagged with another session id,
 * then dedupe, rescale and filter results for the listener. stopSession zeroes the id and pauses,
 * so later frames and callbacks are ignored.
 */
package com.tencent.scanlib.stream;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tencent.scanlib.decode.ScanPayload;
import com.tencent.scanlib.decoder.DecodeManager;
import com.tencent.scanlib.decoder.DecodeEngine;
import com.tencent.scanlib.util.LogHelper;
import com.tencent.scanlib.util.ScanResultUtil;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraStreamManager {

    // 摄像头预览显示页面上，展示的摄像头预览区域矩形
    private Rect previewRect;
    // 摄像头输出的预览尺寸
    private Point previewSize;
    /**
     * Zero means no active session; startSession sets it to the current time, and DecodeManager
     * passes it back with each callback so stale ones can be told apart.
     */
    private long sessionId = 0;
    private Map<String, ScanResultWithDetect> resultMap;
    private CameraStreamListener listener;
    private int cameraRotation;
    /**
     * Starts true so frames that arrive before start or startSession are dropped.
     */
    private boolean paused = true;
    /**
     * Set by computeScale during start and shared by mapPointToView, which divides by it, and
     * scalePoint, which multiplies by it; stays 1.0 when the config gives no preview size.
     */
    protected float scale = 1.0f;

    private boolean isRotated() {
        // True for 90 and 270 degrees, where the frame's width and height run across the view's
        // height and width.
        return cameraRotation % 180 != 0;
    }

    private static final class SingletonHolder {
        private static CameraStreamManager instance = new CameraStreamManager();
    }

    public static CameraStreamManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setListener(CameraStreamListener l) {
        this.listener = l;
    }

    public void decodeFrame(byte[] data) {
        if (sessionId == 0) {
            return;
        }
        if (paused) {
            return;
        }
        // Without both values, for instance when start got a config without sizes, frames are
        // dropped without any log.
        if (previewRect != null && previewSize != null) {
            boolean ret = DecodeManager.getInstance().addDecodeTask(data, previewSize, cameraRotation, previewRect);
            if (!ret) {
                LogHelper.getInstance().error("CameraStreamManager", "onFrameData: add decode task failed");
            }
        }
    }

    /**
     * The frame size must be stored before the preview size is handled, because computeScale reads
     * this.previewSize.
     */
    public void start(Context ctx, QbarStreamInputConfig inputConfig) {
        if (inputConfig != null) {
            cameraRotation = inputConfig.getCameraRotation();
        }
        if (inputConfig != null && inputConfig.getSize() != null) {
            previewSize = new Point(inputConfig.getSize().x, inputConfig.getSize().y);
        }
        if (inputConfig != null && inputConfig.getPreViewSize() != null) {
            // This local shadows the field: the rectangle spans the view size, while the field
            // keeps the camera frame size.
            Point previewSize = inputConfig.getPreViewSize();
            Point point = computeScale(this.previewSize, inputConfig.getPreViewSize());
            previewRect = new Rect(0, 0, previewSize.x, previewSize.y);
            /**
             * 得到实际预览画面在裁剪后的画面上的位置
             */
            previewRect = mapRect(previewRect, previewSize, point);
        }
        DecodeManager.getInstance().init(ctx);
        startSession();
    }

    /**
     * Under rotation the top-right and bottom-left view corners are mapped, because after the axis
     * swap they become the frame's top-left and bottom-right. Example with scaled frame (300,150),
     * view (100,300) and scale 3: (100,0) maps to (0,8) and (0,300) to (100,41), giving
     * Rect(0,8,100,41).
     */
    private Rect mapRect(Rect r, Point viewSize, Point previewSize) {
        Rect rect = new Rect();
        Point leftTop;
        if (isRotated()) {
            leftTop = new Point(r.right, r.top);
        } else {
            leftTop = new Point(r.left, r.top);
        }
        Point lt = mapPointToView(leftTop, viewSize, previewSize);

        Point rightBottom;
        if (isRotated()) {
            rightBottom = new Point(r.left, r.bottom);
        } else {
            rightBottom = new Point(r.right, r.bottom);
        }
        Point rb = mapPointToView(rightBottom, viewSize, previewSize);
        rect.set(lt.x, lt.y, rb.x, rb.y);
        return rect;
    }

    /**
     * Centres the view inside the scaled frame, adds that offset, then divides by scale to get
     * frame pixels. Unrotated example with scaled frame (300,150), view (300,100) and scale 3:
     * offsets are 0 and 25, so (0,0) becomes (0,25) and then (0,8).
     */
    public Point mapPointToView(Point in, Point viewSize, Point previewSize) {
        int offsetX = (previewSize.x - viewSize.x) / 2;
        int offsetY = (previewSize.y - viewSize.y) / 2;
        Point temp = new Point(in.x + offsetX, in.y + offsetY);
        if (isRotated()) {
            offsetX = (previewSize.y - viewSize.x) / 2;
            offsetY = (previewSize.x - viewSize.y) / 2;
            // Rotation swaps axes and mirrors x across the view width, with offsets taken from the
            // swapped frame dimensions.
            temp = new Point(in.y + offsetY, offsetX + (viewSize.x - in.x));
        }
        Point cur = new Point((int) (temp.x / scale), (int) (temp.y / scale));
        return cur;
    }

    /**
     * Takes the larger of the two axis ratios so the scaled frame covers the whole view, with any
     * overflow cropped. Example without rotation: frame (100,50), view (300,100) gives ratios 3
     * and 2, so scale 3 and returned point (300,150); the returned point is always in frame
     * orientation.
     */
    private Point computeScale(Point size, Point preViewSize) {
        if (isRotated()) {
            int sx = preViewSize.x;
            int sy = preViewSize.y;
            scale = Math.max(sx * 1.0f / size.y, sy * 1.0f / size.x);
        } else {
            int sx = preViewSize.x;
            int sy = preViewSize.y;
            scale = Math.max(sx * 1.0f / size.x, sy * 1.0f / size.y);
        }
        Point point = new Point((int) (size.x * scale), (int) (size.y * scale));
        return point;
    }

    /**
     * Keeps the first result for each distinct set of raw points, skips results with empty data,
     * and scales the kept points by scale. The input list is cleared and refilled in HashMap
     * order, so input order is not kept.
     */
    private List<ScanResultWithDetect> dedupeResults(List<ScanResultWithDetect> results) {
        if (resultMap == null) {
            resultMap = new HashMap<>(3);
        }
        resultMap.clear();
        for (ScanResultWithDetect entry : results) {
            if (TextUtils.isEmpty(entry.getScanResult().getData())) {
                continue;
            }
            // key is taken from the unscaled points
            String key = ScanResultUtil.pointsToString(entry);
            if (resultMap.containsKey(key)) {
                continue;
            }
            List<Point> scalePoints = new ArrayList<>(entry.points.size());
            for (Point point : entry.points) {
                // Points are multiplied by scale but not offset, unlike mapPointToView.
                scalePoints.add(scalePoint(point));
            }
            entry.setPoints(scalePoints);
            resultMap.put(key, entry);
        }
        results.clear();
        for (Map.Entry<String, ScanResultWithDetect> entry : resultMap.entrySet()) {
            results.add(entry.getValue());
        }
        return ScanResultUtil.filterResults(results);
    }

    protected Point scalePoint(Point point) {
        return new Point((int) (point.x * scale), (int) (point.y * scale));
    }

    /**
     * Does not stop the session; callbacks still arrive but find no listener.
     */
    public void release() {
        if (resultMap != null) {
            resultMap.clear();
        }
        if (listener != null) {
            listener = null;
        }
    }

    public void startSession() {
        // The engine is reset and paused cleared before the new id is published, so the first
        // frames go to a fresh session.
        DecodeEngine.getInstance().reset();
        paused = false;
        sessionId = System.currentTimeMillis();
        DecodeManager.getInstance().startSession(sessionId, new DecodeManager.DecodeSessionListener() {

            @Override
            public void onDecodeTime(long sessionId, long milliseconds) {
                if (sessionId != CameraStreamManager.this.sessionId) {
                    LogHelper.getInstance().error("CameraStreamManager", "session is not match");
                    return;
                }
                if (sessionId == 0) {
                    LogHelper.getInstance().error("CameraStreamManager", "session is 0");
                    return;
                }
            }

            @Override
            public void onDecodeResult(long sessionId, List<ScanResultWithDetect> results) {
                if (sessionId != CameraStreamManager.this.sessionId) {
                    LogHelper.getInstance().error("CameraStreamManager", "session is not match");
                    return;
                }
                if (sessionId == 0) {
                    LogHelper.getInstance().error("CameraStreamManager", "session is 0");
                    return;
                }
                if (results != null && results.size() > 0 && listener != null) {
                    List<ScanResultWithDetect> filterResults = dedupeResults(results);
                    // Results are always reported with a value of 1.0f.
                    listener.onScanResult(filterResults, 1.0f);
                }
            }

            @Override
            public void onDecodeInfo(long sessionId, ScanPayload payload) {
                if (sessionId != CameraStreamManager.this.sessionId) {
                    LogHelper.getInstance().error("CameraStreamManager", "session is not match");
                    return;
                }
                if (sessionId == 0) {
                    LogHelper.getInstance().error("CameraStreamManager", "session is 0");
                    return;
                }
                // Only Float payloads are forwarded, and they go with a null result list.
                if (payload.getValue() instanceof Float && listener != null) {
                    listener.onScanResult(null, (Float) payload.getValue());
                }
            }

            @Override
            public void onDecodeComplete() {
                // Unlike the other callbacks this one checks no session id, so it can reach the
                // listener after stopSession.
                if (listener != null) {
                    listener.onScanResult(null, 1.0f);
                }
            }
        });
    }

    public void stopSession() {
        LogHelper.getInstance().debug("CameraStreamManager", "stopCurrentSession called");
        // The current id must be handed to DecodeManager before it is zeroed.
        DecodeManager.getInstance().stopSession(sessionId);
        sessionId = 0;
        paused = true;
    }
}
