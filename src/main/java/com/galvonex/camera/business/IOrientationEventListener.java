package com.galvonex.camera.business;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the last orientation the sensor reported, in degrees (0..359), so that a picture can be
 * turned upright when it is taken. Stays at 0 until the sensor reports one.
 */
public class IOrientationEventListener extends OrientationEventListener {

    private int currentOrientation;

    public IOrientationEventListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        currentOrientation = orientation;
    }

    public int getCurrentOrientation() {
        return currentOrientation;
    }
}
