package com.galvonex.qrcode.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.galvonex.qrcode.QRCodeResult;
import com.galvonex.qrcode.utils.DecodeUtils;
import com.google.zxing.ICodePhotoRecognize;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.camera.CameraManager;

/**
 * Reads codes from the camera preview of an {@link ICodePhotoRecognize.View}: it asks the view's
 * CameraManager for one frame at a time, decodes it on a background thread and hands a code to
 * the view on the main thread. After a code no frame is asked for until
 * {@link #restartPreviewAndDecode()}.
 */
public class CodePhotoRecognizePresentor {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODED = 2;

    private final ICodePhotoRecognize.View view;
    private final String codeFormatType;
    private final Handler handler;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private volatile boolean decoding;

    /**
     * @param codeFormatType "barCode", "qrCode" or null for every code (see DecodeUtils)
     */
    public CodePhotoRecognizePresentor(ICodePhotoRecognize.View view, String codeFormatType) {
        this.view = view;
        this.codeFormatType = codeFormatType;
        handler = new Handler(Looper.getMainLooper(), this::onDecoded);
        decodeThread = new HandlerThread("CodePhotoDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), this::onFrame);
    }

    /** The main-thread handler that the decoded codes go through. */
    public Handler getHandler() {
        return handler;
    }

    /** Redraws the scan frame and asks for frames again. */
    public void restartPreviewAndDecode() {
        decoding = true;
        view.drawViewfinder();
        requestFrame();
    }

    /** Stops asking for frames; a frame being decoded is dropped. */
    public void pause() {
        decoding = false;
        decodeHandler.removeMessages(MSG_DECODE);
        handler.removeMessages(MSG_DECODED);
    }

    public void quit() {
        pause();
        decodeThread.quitSafely();
    }

    private void requestFrame() {
        if (decoding) {
            view.getCameraManager().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    private boolean onFrame(Message msg) {
        if (msg.what != MSG_DECODE || !decoding) {
            return true;
        }
        byte[] data = (byte[]) msg.obj;
        int width = msg.arg1;
        int height = msg.arg2;
        CameraManager cameraManager = view.getCameraManager();
        if (cameraManager.isPortrait()) {
            // The frame is in the sensor's landscape orientation: turned upright (luminance plane
            // only) so that barcodes held across the portrait screen read along their bars.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int swap = width;
            width = height;
            height = swap;
        }
        QRCodeResult result = DecodeUtils.decode(
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false), codeFormatType);
        if (result == null) {
            requestFrame();
        } else {
            handler.obtainMessage(MSG_DECODED, result).sendToTarget();
        }
        return true;
    }

    private boolean onDecoded(Message msg) {
        if (msg.what == MSG_DECODED && decoding) {
            decoding = false;
            view.handleDecode((QRCodeResult) msg.obj);
        }
        return true;
    }
}
