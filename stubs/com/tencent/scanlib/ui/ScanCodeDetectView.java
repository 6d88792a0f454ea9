/* Stand-in for the Tencent QBar scanner SDK (com.tencent.scanlib): decoding hands on to ZXing core, which reads the codes in the image it is given; there is no native QBar library. */
package com.tencent.scanlib.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.scanlib.kit.QBarCustomerUICallback;

/**
 * The SDK's own camera scan view. There is no camera preview in this stand-in, so the view finds
 * nothing: it keeps its life-cycle state and the callback, and the app's other scan paths (camera
 * frames through QBarCodeKit, pictures) do the decoding.
 */
public class ScanCodeDetectView extends FrameLayout {
    private QBarCustomerUICallback callback;
    private boolean flashOpen;
    private boolean running;

    public ScanCodeDetectView(Context context) {
        super(context);
    }

    public ScanCodeDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomerUICallback(QBarCustomerUICallback callback) {
        this.callback = callback;
    }

    public void openHardWareAcc(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    public void setFlashIsOpen(boolean open) {
        flashOpen = open;
    }

    public void onCreate() {
        running = false;
    }

    public void onResume() {
        running = true;
    }

    public void onPause() {
        running = false;
    }

    public void onStop() {
        running = false;
    }

    public void onDestroy() {
        running = false;
        callback = null;
    }
}
