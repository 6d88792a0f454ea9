/*
 * Decodes one camera frame as a reusable task: a caller fills it with setFrameParams, runs decode,
 * and can clear it with reset before reuse. decode checks that the shared decoder is ready and
 * idle and has it preprocess the frame into the given crop and orientation. It decodes only when
 * the task's session id still matches the manager's current session. decodeFrame marks the manager
 * busy, decodes, and reports zoom hints, results or no results to the manager's listener. After
 * preprocessing, decode ends with onEmpty(0); the uninitialized path sends onEmpty(2000) instead,
 * and the busy path returns with no callback.
 */
package com.tencent.scanlib.decode;

import android.graphics.Point;
import android.graphics.Rect;

import com.tencent.scanlib.decoder.DecodeManager;
import com.tencent.scanlib.decoder.QBarDecoder;
import com.tencent.scanlib.jni.QbarNative;
import com.tencent.scanlib.model.ScanResultWithDetect;
import com.tencent.scanlib.util.LogHelper;

import java.util.List;

public class FrameDecodeTask {

    private long sessionId;
    private byte[] frameData;
    private Point cropPoint;
    private Rect cropRect;
    private int orientation;
    /**
     * preprocess writes the output width into index 0 and the height into index 1, and decodeFrame
     * passes them to decodeData; reset leaves this array as it is.
     */
    private int[] frameSize = new int[2];

    public void reset() {
        sessionId = -1;
        frameData = null;
        cropPoint = null;
        cropRect = null;
        orientation = -1;
    }

    public void setFrameParams(long sessionId, byte[] frameData, Point cropPoint, Rect cropRect, int orientation) {
        this.sessionId = sessionId;
        this.frameData = frameData;
        this.cropPoint = cropPoint;
        this.cropRect = cropRect;
        this.orientation = orientation;
    }

    private void notifyEmpty(long delayed) {
        DecodeManager.DecodeSessionListener listener = DecodeManager.getInstance().getListener();
        if (listener != null) {
            listener.onEmpty(DecodeManager.getInstance().getSessionId(), delayed);
        } else {
            LogHelper.getInstance().error("FrameDecodeTask", "ScanDecodeCallBack is null!");
        }
    }

    /**
     * Precondition: preImageData comes from preprocess, which also filled frameSize. The decoding
     * flag is set before the decode and cleared at the end, so the next decode call is not turned
     * away as busy.
     */
    private void decodeFrame(byte[] preImageData) {
        QBarDecoder qBarDecoder = DecodeManager.getInstance().getDecoder();
        if (!qBarDecoder.isInitialized()) {
            DecodeManager.getInstance().retryInit();
            LogHelper.getInstance().error("FrameDecodeTask", "qBarAIDecoder is not init, retryInitQBar!");
            return;
        }
        DecodeManager.getInstance().setDecoding(true);
        DecodeManager.getInstance().resetSession();
        List<ScanResultWithDetect> resultList = qBarDecoder.decodeData(preImageData, frameSize[0], frameSize[1]);
        QbarNative.QBarZoomInfo zoomInfo = qBarDecoder.getZoomInfo();
        Float ratio = null;
        // A zoom ratio is reported only when nothing was decoded and the decoder asks to zoom. For
        // example, empty results with isZoom true and factor 2.0 give onZoomInfo with ratio 2.0
        // and count 0.
        if (zoomInfo != null && (resultList == null || resultList.isEmpty()) && zoomInfo.isZoom) {
            ratio = zoomInfo.zoomFactor;
        }
        // return result
        DecodeManager.DecodeSessionListener listener = DecodeManager.getInstance().getListener();
        if (listener != null) {
            if (ratio != null) {
                // This call passes the task's own session id, while onResults below passes the
                // manager's session id as read at call time.
                listener.onZoomInfo(sessionId, new ScanPayload(ratio, resultList == null ? 0 : resultList.size()));
            }
            if (resultList != null && !resultList.isEmpty()) {
                listener.onResults(DecodeManager.getInstance().getSessionId(), resultList);
            } else {
                listener.onNoResults();
            }
        } else {
            LogHelper.getInstance().error("FrameDecodeTask", "current call back is null!");
        }
        DecodeManager.getInstance().setDecoding(false);
    }

    private void notifyNoResult() {
        DecodeManager.DecodeSessionListener listener = DecodeManager.getInstance().getListener();
        if (listener != null) {
            listener.onNoResults();
        }
    }


    public void decode() {
        QBarDecoder qBarDecoder = DecodeManager.getInstance().getDecoder();
        if (!qBarDecoder.isInitialized()) {
            LogHelper.getInstance().error("FrameDecodeTask", "qBarAIDecoder is not init!, try reiInit");
            DecodeManager.getInstance().retryInit();
            // Passes 2000 as the delay to onEmpty, where the normal path at the end of decode
            // passes 0.
            notifyEmpty(2000);
            return;
        }

        // Only one frame decodes at a time; a frame that arrives while another is decoding is
        // dropped without any listener callback.
        if (DecodeManager.getInstance().isDecoding()) {
            LogHelper.getInstance().error("FrameDecodeTask", "current has some frame is decoding!");
            return;
        }
        byte[] preImageData = qBarDecoder.preprocess(frameData, cropPoint, orientation, cropRect, frameSize);
        // A frame from an older session, or one that preprocess could not produce, gets
        // onNoResults instead of a decode.
        if (preImageData != null && sessionId == DecodeManager.getInstance().getSessionId()) {
            decodeFrame(preImageData);
        } else {
            LogHelper.getInstance().error("FrameDecodeTask", "isDecoding! or session != cursession session: " + DecodeManager.getInstance().getSessionId());
            notifyNoResult();
        }
        // Runs after both the decode branch and the stale-frame branch, so each frame that got
        // past the two checks above ends with onEmpty(0).
        notifyEmpty(0);
    }
}
