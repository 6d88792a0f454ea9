package com.galvonex.func.scan;

import android.content.Context;

/**
 * Holds the screen and the listener that a scanned code's outcome goes to.
 */
public class IMScanManager {

    private final Context context;
    private final ScanResultListener listener;

    public IMScanManager(Context context, ScanResultListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
