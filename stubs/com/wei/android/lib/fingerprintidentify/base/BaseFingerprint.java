package com.wei.android.lib.fingerprintidentify.base;

/**
 * Stand-in for FingerprintIdentify's base (com.wei.android.lib.fingerprintidentify), which no
 * registry here serves: only the listener of an identification.
 */
public abstract class BaseFingerprint {

    private BaseFingerprint() {
    }

    public interface IdentifyListener {
        void onSucceed();

        /** A finger did not match; availableTimes tries are left. */
        void onNotMatch(int availableTimes);

        /** Identification stopped: too many tries (isDeviceLocked) or another error. */
        void onFailed(boolean isDeviceLocked);

        /** Identification could not start because the sensor is locked out. */
        void onStartFailedByDeviceLocked();
    }
}
