/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.decoder;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.tencent.scanlib.decode.ScanPayload;
import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the camera frames of the current session through the decoder, one at a time on a worker
 * thread; results go to the session's listener.
 */
public class DecodeManager {
    /** Listener of a decode session; the frame task's calls hand on to the four session calls. */
    public interface DecodeSessionListener {
        void onDecodeTime(long sessionId, long milliseconds);

        void onDecodeResult(long sessionId, List<ScanResultWithDetect> results);

        void onDecodeInfo(long sessionId, ScanPayload payload);

        void onDecodeComplete();

        default void onResults(long sessionId, List<ScanResultWithDetect> results) {
            onDecodeResult(sessionId, results);
        }

        default void onZoomInfo(long sessionId, ScanPayload payload) {
            onDecodeInfo(sessionId, payload);
        }

        default void onEmpty(long sessionId, long delayed) {
            onDecodeTime(sessionId, delayed);
        }

        default void onNoResults() {
        }
    }

    private static final DecodeManager INSTANCE = new DecodeManager();

    private final QBarDecoder decoder = new QBarDecoder();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "qbar-decode");
        t.setDaemon(true);
        return t;
    });
    private volatile long sessionId;
    private volatile DecodeSessionListener listener;
    private volatile boolean decoding;

    public static DecodeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        decoder.init();
    }

    public void retryInit() {
        decoder.init();
    }

    public QBarDecoder getDecoder() {
        return decoder;
    }

    public DecodeSessionListener getListener() {
        return listener;
    }

    public long getSessionId() {
        return sessionId;
    }

    public boolean isDecoding() {
        return decoding;
    }

    public void setDecoding(boolean decoding) {
        this.decoding = decoding;
    }

    /** A new frame of the session starts; the decoder keeps nothing between frames. */
    public void resetSession() {
    }

    public void startSession(long id, DecodeSessionListener sessionListener) {
        sessionId = id;
        listener = sessionListener;
        decoding = false;
    }

    public void stopSession(long id) {
        if (sessionId == id) {
            sessionId = 0;
            listener = null;
        }
    }

    /**
     * Queues a frame unless one is being decoded; returns whether it was queued. The frame's Y
     * plane is cropped and turned by the decoder, read, and the results (or none) go to the
     * session's listener if the session is still current.
     */
    public boolean addDecodeTask(byte[] data, Point previewSize, int rotation, Rect cropRect) {
        long sid = sessionId;
        if (sid == 0 || decoding) {
            return false;
        }
        decoding = true;
        worker.execute(() -> {
            List<ScanResultWithDetect> results = null;
            try {
                int[] size = new int[2];
                byte[] luminance = decoder.preprocess(data, previewSize, rotation, cropRect, size);
                if (luminance != null) {
                    results = decoder.decodeData(luminance, size[0], size[1]);
                }
            } finally {
                decoding = false;
            }
            DecodeSessionListener l = listener;
            if (l != null && sid == sessionId) {
                if (results != null && !results.isEmpty()) {
                    l.onResults(sid, results);
                } else {
                    l.onNoResults();
                }
            }
        });
        return true;
    }
}
