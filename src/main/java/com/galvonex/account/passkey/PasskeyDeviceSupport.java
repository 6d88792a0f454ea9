/*
 * Decides whether the device can hold passkeys. It needs a context, Android 9 (API 28, P) or
 * newer, a package manager, and at least one of the fingerprint, face or iris system features.
 * Each early false and the final answer are logged under the Passkey tag, with the reason or the
 * feature flags.
 */
package com.galvonex.account.passkey;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvonex.logsdk.YZJLog;

public final class PasskeyDeviceSupport {

    private PasskeyDeviceSupport() {
    }

    public static boolean isDeviceSupported(Context context) {
        if (context == null) {
            YZJLog.infoWithTag("Passkey", "device_support=false, reason=context_null");
            return false;
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < Build.VERSION_CODES.P) {
            YZJLog.infoWithTag("Passkey", "device_support=false, reason=sdk<" + Build.VERSION_CODES.P + ", sdk=" + sdk);
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            YZJLog.infoWithTag("Passkey", "device_support=false, reason=package_manager_null");
            return false;
        }
        boolean hasFinger = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        boolean hasFace = packageManager.hasSystemFeature(PackageManager.FEATURE_FACE);
        boolean hasIris = packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS);
        // One sensor is enough: a phone with only fingerprint gives true, and none of the three
        // gives false.
        boolean supported = hasFinger || hasFace || hasIris;
        YZJLog.infoWithTag(
                "Passkey",
                "device_support=" + supported
                        + ", sdk=" + sdk
                        + ", fingerprint=" + hasFinger
                        + ", face=" + hasFace
                        + ", iris=" + hasIris
        );
        return supported;
    }
}
