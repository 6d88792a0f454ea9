/*
 * Relays position, status and result-code events from a binder callback stub to a held
 * IPhoneCarCallback, logging each event before forwarding it unchanged.
 */
package com.oplus.ocs.location;

import android.util.Log;

class LocationUnitImpl$5 extends IOcsPhoneCarCallback.Stub {
    /**
     * Receives every forwarded event; it is dereferenced without a null check, so it must be set
     * before the first event arrives.
     */
    IPhoneCarCallback callback;

    LocationUnitImpl$5() {
    }

    @Override
    public void onPositionChanged(float x, float y) {
        Log.d("LocationSdk", " <- onCarInfoUpdated: " + x + ", " + y);
        this.callback.onPositionChanged(x, y);
    }

    @Override
    public void onStatusChanged(int errorCode) {
        Log.d("LocationSdk", " <- onErrorCodeChanged: " + errorCode);
        this.callback.onStatusChanged(errorCode);
    }

    @Override
    public void onResultCode(int code) {
        Log.d("LocationSdk", " <- onCarStatusChanged: " + code);
        this.callback.onResultCode(code);
    }
}
