/*
 * init must run first, else startIdentify finds no manager and reports onFailed(false). Each
 * mismatch counts a try: with maxAvailableTimes 3, the first two report 2 and 1 left and the third
 * cancels and reports onFailed(false). A lockout before any mismatch reports
 * onStartFailedByDeviceLocked.
 */
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify), which no registry
 * here serves. A device: it asks the platform's fingerprint service, and reports the outcome of an
 * identification of at most maxTimes tries to the listener.
 */
@SuppressWarnings("deprecation")
public class FingerprintIdentify {

    private static final int FINGERPRINT_ERROR_LOCKOUT = 7;
    private static final int FINGERPRINT_ERROR_LOCKOUT_PERMANENT = 9;

    private final Context context;
    private FingerprintManager manager;
    private CancellationSignal cancellationSignal;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    /** Looks up the platform's fingerprint service. */
    public void init() {
        try {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (RuntimeException e) {
            manager = null;
        }
    }

    /** True when the device has a sensor and at least one enrolled finger. */
    public boolean isFingerprintEnable() {
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void startIdentify(final int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            listener.onFailed(false);
            return;
        }
        cancelIdentify();
        cancellationSignal = new CancellationSignal();
        final int[] tries = {0};
        try {
            manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    listener.onSucceed();
                }

                @Override
                public void onAuthenticationFailed() {
                    tries[0]++;
                    int left = maxAvailableTimes - tries[0];
                    if (left > 0) {
                        listener.onNotMatch(left);
                    } else {
                        cancelIdentify();
                        listener.onFailed(false);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    if (cancellationSignal == null || cancellationSignal.isCanceled()) {
                        return;
                    }
                    boolean locked = errorCode == FINGERPRINT_ERROR_LOCKOUT || errorCode == FINGERPRINT_ERROR_LOCKOUT_PERMANENT;
                    if (locked && tries[0] == 0) {
                        listener.onStartFailedByDeviceLocked();
                    } else {
                        listener.onFailed(locked);
                    }
                }
            }, null);
        } catch (SecurityException e) {
            listener.onFailed(false);
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
