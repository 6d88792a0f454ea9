/*
 * Collects what a passkey flow needs into one map: SDK level, whether the device can use passkeys,
 * whether its maker looks domestic, and whether Google Play services is installed and enabled.
 * From the last two it derives whether the domestic passkey route is preferred. The checks run
 * independently: isDomesticDevice matches the build's manufacturer and brand against a fixed list
 * of names, and isGooglePlayServicesAvailable asks the package manager.
 */
package com.galvonex.account.passkey;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.galvonex.logsdk.YZJLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PasskeyPlatformHelper {

    private PasskeyPlatformHelper() {
    }

    public static Map<String, Object> buildPlatformInfo(Context context) {
        Map<String, Object> info = new HashMap<>();
        boolean isDomestic = isDomesticDevice();
        boolean isGmsAvailable = isGooglePlayServicesAvailable(context);
        // Prefers the domestic route when the maker is in the list or Play services is missing or
        // disabled; only an unlisted maker with Play services enabled gives false.
        boolean preferDomestic = isDomestic || !isGmsAvailable;
        boolean isDeviceSupported = PasskeyDeviceSupport.isDeviceSupported(context);
        info.put("sdk", Build.VERSION.SDK_INT);
        info.put("isDeviceSupported", isDeviceSupported);
        info.put("isDomesticDevice", isDomestic);
        info.put("isGooglePlayServicesAvailable", isGmsAvailable);
        info.put("preferDomesticPasskey", preferDomestic);
        // Null build strings go in as empty strings, so the map holds no null values.
        info.put("manufacturer", Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        info.put("brand", Build.BRAND != null ? Build.BRAND : "");
        YZJLog.infoWithTag(
                "Passkey",
                "platform_info sdk=" + Build.VERSION.SDK_INT
                        + ", deviceSupported=" + isDeviceSupported
                        + ", domestic=" + isDomestic
                        + ", gms=" + isGmsAvailable
                        + ", preferDomestic=" + preferDomestic
        );
        return info;
    }

    public static boolean isDomesticDevice() {
        String manufacturer = (Build.MANUFACTURER != null ? Build.MANUFACTURER : "");
        String brand = (Build.BRAND != null ? Build.BRAND : "");
        // Joined with a space and lower-cased with Locale.US so the match does not depend on the
        // default locale; manufacturer "ABC" and brand "Xyz" become "abc xyz". Any substring hit
        // counts.
        String value = (manufacturer + " " + brand).toLowerCase(Locale.US);
        return value.contains("oppo")
                || value.contains("vivo")
                || value.contains("xiaomi")
                || value.contains("redmi")
                || value.contains("huawei")
                || value.contains("honor")
                || value.contains("realme")
                || value.contains("oneplus")
                || value.contains("meizu")
                || value.contains("nubia")
                || value.contains("zte")
                || value.contains("lenovo")
                || value.contains("blackshark");
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.google.android.gms", 0);
            // An installed but disabled package gives false.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        } catch (Exception e) {
            YZJLog.infoWithTag("Passkey", "gms_check_error=" + e.getMessage());
            return false;
        }
    }
}
