/*
 * Plain callback for result code, status and position changes, without binder.
 */
package com.oplus.ocs.location;

public interface IPhoneCarCallback {
    void onResultCode(int resultCode);
    void onStatusChanged(int status);
    void onPositionChanged(float x, float y);
}
