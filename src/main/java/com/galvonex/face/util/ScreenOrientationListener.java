package com.galvonex.face.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held: {@link #getScreenAngle()} is the nearest of 0, 90, 180 and 270
 * degrees to the sensor's last reading (0 until it reports one).
 */
public class ScreenOrientationListener extends OrientationEventListener {

    private int screenAngle;

    public ScreenOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // 45 turns to 90, 315 and above back to 0
        screenAngle = ((orientation + 45) / 90 * 90) % 360;
    }

    public int getScreenAngle() {
        return screenAngle;
    }
}
