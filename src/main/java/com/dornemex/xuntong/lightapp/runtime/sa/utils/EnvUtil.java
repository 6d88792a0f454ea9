/*
 * Maps the app's server setting to one of the environment names dev, sit, uat or prd. The stored
 * server-type flags are checked first, in a fixed order. Only when none is set does it read the
 * open_endpoint manifest meta-data value and match substrings, and it falls back to prd when that
 * value is missing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;

public class EnvUtil {
    public static String getEnvName() {
        if (AppPrefs.isServerTypeFour()) {
            return "sit";
        } else if (AppPrefs.isServerTypeOne()) {
            return "dev";
        } else if (AppPrefs.isServerTypeTen()) {
            return "uat";
        } else if (AppPrefs.isServerTypeNine()) {
            return "prd";
        } else {
            String endpoint = getOpenEndpoint();
            if (endpoint != null) {
                // Order matters: an endpoint containing both dev and test yields dev, and one
                // containing none of the three substrings yields prd.
                if (endpoint.contains("dev")) {
                    return "dev";
                } else if (endpoint.contains("test")) {
                    return "sit";
                } else if (endpoint.contains("uat")) {
                    return "uat";
                } else {
                    return "prd";
                }
            }
        }
        return "prd";
    }

    private static String getOpenEndpoint() {
        String openEndpoint = null;
        try {
            ApplicationInfo appInfo = MelvenixApplication.getContext().getPackageManager().getApplicationInfo(MelvenixApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            openEndpoint = appInfo.metaData.getString("open_endpoint");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return openEndpoint;
    }
}
