/*
 * Opens an app store detail page for this app's own package so the user can update it. openMarkets
 * runs only when Build.BRAND matches one of three fixed values. It tries each store package in
 * turn through openMarketForUpdate, which launches only when that store is installed.
 */
package com.melvenix.android.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.galvonex.common.util.AppUtils
import com.galvonex.logsdk.YZJLog

object MarketUtils {
    @JvmStatic
    fun openMarketForUpdate(
        context: Context,
        pkg: String?,
        vCode: Int,
        vCodeV4: Int,
        versionCode: String
    ): Boolean {
        var result = false
        var vCodev = vCode
        try {
            if (pkg != null && AppUtils.isAppInstalled(pkg)) {
                // Example: vCodeV4 = 120 with versionCode "120" sends v_code=120; otherwise vCode
                // is used, and a value of 0 leaves the v_code parameter out.
                if (vCodeV4.toString() == versionCode) {
                    vCodev = vCodeV4
                }

                YZJLog.infoWithTag("showUpdateProcess", "vCode = $vCodev")

                val query = if (vCodev != 0) "&v_code=$vCodev" else ""
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("market://details?id=${context.packageName}&atd=true$query")
                // The store package is set on the intent so the link opens in that store only, and
                // NEW_TASK lets a non-Activity context start it.
                intent.setPackage(pkg)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                result = true
            }
        } catch (e: Exception) {
            YZJLog.error("showUpdateProcess", e.message)
        }
        return result
    }

    @JvmStatic
    fun openMarkets(
        context: Context,
        markets: List<String>,
        vCode: Int,
        vCodeV4: Int,
        versionCode: String
    ): Boolean {
        var result = false
        if (isOppoFamilyDevice()) {
            // The loop does not stop at the first success, so every installed store in the list
            // gets its own launch.
            markets.forEach { pkg ->
                if (openMarketForUpdate(context, pkg, vCode, vCodeV4, versionCode)) {
                    result = true
                }
            }
        }
        return result
    }

    fun isOppoFamilyDevice(): Boolean {
        return when (Build.BRAND) {
            "OPPO", "ONEPLUS", "REALME" -> true
            else -> false
        }
    }
}
