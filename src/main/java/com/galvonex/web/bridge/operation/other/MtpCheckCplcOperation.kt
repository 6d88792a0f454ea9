/*
 * Checks whether the device meets this operation's conditions and answers the web page with the
 * first condition that fails. handle moves the work to the UI thread. runCplcCheck then tests, in
 * a fixed order, the device family, the presence of an NFC adapter, an installed wallet found by
 * findWalletVersion, and that wallet's version against a minimum compared by isVersionLower. Any
 * exception thrown along the way becomes a FAILED callback instead of escaping.
 */
package com.galvonex.web.bridge.operation.other

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.os.Build
import com.melvenix.android.ui.push.MelvenixPushManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpCheckCplcOperation : BaseOperation() {
    /**
     * Minimum wallet version used when the args carry no non-empty minVersion.
     */
    private val defaultVersion = "5.46.0"

    private val walletPackages = arrayOf(
        "com.jalrovik.wallet",
        "com.coloros.wallet",
    )

    /**
     * Tries walletPackages in order and returns the first versionName found, skipping packages
     * that are not installed; null means none of them reported a version.
     */
    private fun findWalletVersion(): String? {
        val pm = activity.packageManager
        for (pkg in walletPackages) {
            try {
                // Android 13 (TIRAMISU) and later use the PackageInfoFlags overload; older
                // releases only have the deprecated int-flags form.
                val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(0))
                } else {
                    @Suppress("DEPRECATION")
                    pm.getPackageInfo(pkg, 0)
                }
                val versionName = info.versionName
                if (versionName != null) {
                    return versionName
                }
            } catch (_: PackageManager.NameNotFoundException) {
                continue
            }
        }
        return null
    }

    private fun runCplcCheck() {
        try {
            val args = model.args
            // A missing args object, a missing key and an empty value all fall back to
            // defaultVersion.
            val minVersion = args?.optString("minVersion")
                ?.takeIf { it.isNotEmpty() }
                ?: defaultVersion

            if (!MelvenixPushManager.isOppoFamilyDevice()) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "非Oppo系手机")
                return
            }

            val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
            if (nfcAdapter == null) {
                webJSCallHandler.sendCallbackBridge(
                    model,
                    JSCallbackCode.FAILED,
                    "没有NFC能力",
                    null,
                    null,
                    false,
                    false,
                    false,
                    10013,
                )
                return
            }

            val walletVersion = findWalletVersion()
            if (walletVersion == null) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "请前往软件商店安装钱包")
                return
            }

            val isUnder = isVersionLower(walletVersion, minVersion)
            if (isUnder) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "请前往软件商店升级钱包至最新版本")
                return
            }

            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } catch (e: Exception) {
            // Uses a fixed message when the exception has no message or only whitespace.
            val msg = e.message?.takeIf { it.isNotBlank() } ?: "CPLC检查异常"
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, msg)
        }
    }

    override fun handle() {
        activity.runOnUiThread { runCplcCheck() }
    }

    /**
     * Compares dot-separated versions numerically, segment by segment, padding the shorter one
     * with zeros and treating non-numeric segments as 0. For example, "5.9" against "5.46.0" finds
     * 9 < 46 and returns true, while "5.46" against "5.46.0" ends equal and returns false.
     */
    private fun isVersionLower(v1: String, v2: String): Boolean {
        val parts1 = v1.split(".").map { it.toIntOrNull() ?: 0 }
        val parts2 = v2.split(".").map { it.toIntOrNull() ?: 0 }
        val maxLen = maxOf(parts1.size, parts2.size)
        for (i in 0 until maxLen) {
            val n1 = if (i < parts1.size) parts1[i] else 0
            val n2 = if (i < parts2.size) parts2[i] else 0
            if (n1 < n2) return true
            if (n1 > n2) return false
        }
        return false
    }
}
