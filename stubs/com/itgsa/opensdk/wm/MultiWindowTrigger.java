package com.itgsa.opensdk.wm;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ITGSA multi-window SDK (com.itgsa.opensdk.wm): asks the phone maker's window
 * service to switch an activity to full or split screen. That service is part of the maker's
 * system image, which this device has not, so the device reports no support and no switch is
 * made.
 */
public class MultiWindowTrigger {

    public boolean isDeviceSupport(Context context) {
        return false;
    }

    public void requestSwitchToFullScreen(Activity activity) {
    }

    public void requestSwitchToSplitScreen(Activity activity, SplitScreenParams params) {
    }

    /** Without the window service the allowance never changes, so the observer is not called. */
    public void registerActivityMultiWindowAllowanceObserver(Activity activity,
            ActivityMultiWindowAllowanceObserver observer) {
    }

    public void unregisterActivityMultiWindowAllowanceObserver(Activity activity,
            ActivityMultiWindowAllowanceObserver observer) {
    }
}
