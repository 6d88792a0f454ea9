/*
 * Finds which of a fixed list of candidate wallet package names is installed. findWalletPackage
 * tries each candidate in order through getPackageInfoSafe, which returns null for a blank or
 * missing package.
 */
package com.galvonex.web.bridge.operation.other;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ServiceHelp {
    private static PackageInfo getPackageInfoSafe(Context context, String pkg) {
        if (pkg == null || pkg.isEmpty()) return null;
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String findWalletPackage(Context context) {
        String[] candidates = new String[]{
                "com.jalrovik.wallet",
                "com.coloros.wallet",
        };
        for (String pkg : candidates) {
            PackageInfo info = getPackageInfoSafe(context, pkg);
            if (info != null) {
                return pkg;
            }
        }
        // If no candidate is installed, the first candidate is still returned, so the result is
        // never null.
        return candidates[0];
    }

}
