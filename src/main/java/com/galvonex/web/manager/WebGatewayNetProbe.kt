/*
 * Turns a raw underscore-separated probe string into a Result and renders it as short text, adding
 * the current transport and signal. parseResult and buildResult each read a network snapshot
 * through readNetSnapshot. readNetSnapshot picks a transport from the active network's
 * capabilities and hands off to the Wi-Fi RSSI reader or the cellular type and level readers.
 * summarize joins the describeResult label with the net type and signal. The readers turn a
 * missing service, missing data or a thrown exception into a fallback label or -1 rather than
 * failing.
 */
package com.galvonex.web.manager

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.melvenix.android.config.MelvenixApplication
import com.galvonex.logsdk.YZJLog

/**
 * 网关探测结果的解析与描述，附带当前网络类型与信号强度。
 */
object WebGatewayNetProbe {

    private val lock = Any()
    private val callbacks: MutableList<(Result) -> Unit> = mutableListOf()

    /**
     * One probe outcome. avgTimeMs is -1 on failure, and code is 0 only on success.
     * completedElapsed comes from SystemClock.elapsedRealtime, so compare it only with other
     * elapsed-realtime values. signal is -1 when unknown.
     */
    data class Result(
        val avgTimeMs: Int,
        val code: Int,
        val ip: String,
        val host: String,
        val port: Int,
        val shared: Boolean,
        val completedElapsed: Long,
        val netType: String,
        val signal: Int
    )

    @JvmStatic
    fun readNetSnapshot(context: Context?): Pair<String, Int> {
        // A null context gets the same fallback as a missing service, so callers never receive
        // null.
        if (context == null) return Pair("unknown", -1)
        return try {
            val appCtx = context.applicationContext
            val cm = appCtx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return Pair("unknown", -1)
            // No active network is reported as "none"; "unknown" covers a missing service, missing
            // capabilities or an unmatched transport.
            val network = cm.activeNetwork ?: return Pair("none", -1)
            val caps = cm.getNetworkCapabilities(network) ?: return Pair("unknown", -1)

            // Wi-Fi is checked before cellular, so a network reporting both transports counts as
            // wifi; ethernet carries no signal value.
            when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    Pair("wifi", readWifiRssi(appCtx, caps))
                }
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    val tm = appCtx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    Pair(readCellularType(tm), readCellularSignalLevel(appCtx, tm))
                }
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> Pair("ethernet", -1)
                else -> Pair("unknown", -1)
            }
        } catch (e: Exception) {
            YZJLog.error("WebGatewayNetProbe", "readNetSnapshot error: ${e.message}")
            Pair("unknown", -1)
        }
    }

    private fun readWifiRssi(context: Context, caps: NetworkCapabilities): Int {
        return try {
            // On Q and above the RSSI comes from the capabilities' transportInfo; below Q, or when
            // that is not a WifiInfo, it falls back to WifiManager.connectionInfo.
            val info = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                caps.transportInfo as? WifiInfo
            } else {
                null
            }) ?: (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
                ?.connectionInfo

            val rssi = info?.rssi
            when {
                rssi == null -> -1
                // Readings outside -126..0 dBm are reported as -1: a reading of 5 gives -1, while
                // -60 passes through.
                rssi !in -126..0 -> -1
                else -> rssi
            }
        } catch (e: Exception) {
            YZJLog.error("WebGatewayNetProbe", "readWifiRssi error: ${e.message}")
            -1
        }
    }

    private fun readCellularType(tm: TelephonyManager?): String {
        if (tm == null) return "cellular"
        return try {
            val type = tm.dataNetworkType
            // Maps the data network type to a generation label. IWLAN is grouped with LTE as "4g",
            // and NR is only compared on Q and above. Anything unmatched, including unknown types,
            // yields "cellular".
            when (type) {
                TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_IWLAN -> "4g"
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_EHRPD -> "3g"
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_IDEN,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT -> "2g"
                else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    type == TelephonyManager.NETWORK_TYPE_NR
                ) "5g" else "cellular"
            }
        } catch (e: SecurityException) {
            // A SecurityException is logged separately from other errors, but both fall back to
            // "cellular".
            YZJLog.error("WebGatewayNetProbe", "cellularType permission: ${e.message}")
            "cellular"
        } catch (e: Exception) {
            YZJLog.error("WebGatewayNetProbe", "cellularType error: ${e.message}")
            "cellular"
        }
    }

    private fun readCellularSignalLevel(context: Context, tm: TelephonyManager?): Int {
        if (tm == null) return -1
        // READ_PHONE_STATE is checked first, so a missing permission returns -1 without calling
        // into TelephonyManager.
        val granted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED
        if (!granted) return -1
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val strength = tm.signalStrength
                // level must fall in 0..4; a null strength or any value outside that range gives
                // -1.
                strength?.level?.takeIf { it in 0..4 } ?: -1
            } else {
                // getSignalStrength 需要 API 28 及以上
                -1
            }
        } catch (e: Exception) {
            YZJLog.error("WebGatewayNetProbe", "readCellularSignalLevel error: ${e.message}")
            -1
        }
    }

    /**
     * 解析探测返回的字符串，服务于上报。
     * 以 "_" 分隔：首段为状态，末段为 IP，至少三段时倒数第二段为平均耗时（ms）。
     */
    @JvmStatic
    fun parseResult(raw: String?): Result {
        val resolvedHost = "probe-gateway.example"
        val (netType, signal) = readNetSnapshot(MelvenixApplication.getContext())
        // Null or blank input becomes code -12 with avgTimeMs -1, shown by describeResult as the
        // probe-error text.
        if (raw.isNullOrBlank()) {
            return buildResult(resolvedHost, -12, shared = true)
        }
        // Example: "ok_23_ip" splits into three parts, so first is "ok", ip is "ip" and avg is 23.
        // "unavailable_0" has two parts, so ip is "0" and avg stays 0.
        val parts = raw.trim().split("_")
        val first = parts.firstOrNull().orEmpty()
        val ip = if (parts.size >= 2) parts.last() else ""
        // A non-numeric second-to-last segment parses as 0, so it is treated as a failure instead
        // of throwing.
        val avg = if (parts.size >= 3) parts[parts.lastIndex - 1].toIntOrNull() ?: 0 else 0

        // An IP of "0" means no address and is stored as empty.
        val normalizedIp = if (ip == "0") "" else ip
        // The failure code depends only on the first segment: "unavailable" gives -11 and anything
        // else -12. It is used only when avg is not positive.
        val code = when {
            first == "unavailable" -> -11
            else -> -12
        }

        // Any positive average counts as success with code 0, whatever the status segment says.
        return if (avg > 0) {
            Result(
                avgTimeMs = avg,
                code = 0,
                ip = normalizedIp,
                host = resolvedHost,
                port = 80,
                shared = true,
                completedElapsed = SystemClock.elapsedRealtime(),
                netType = netType,
                signal = signal
            )
        } else {
            // The failure path keeps the parsed ip and this call's snapshot. For -11 the net type
            // is forced to "none" even if a network is active.
            buildResult(resolvedHost, code, shared = true).copy(
                ip = normalizedIp,
                netType = if (code == -11) "none" else netType,
                signal = signal
            )
        }
    }

    private fun buildResult(
        host: String,
        code: Int,
        shared: Boolean
    ): Result {
        // Reads its own snapshot, so the result carries the current net type and signal even
        // without a caller-supplied one.
        val (netType, signal) = readNetSnapshot(MelvenixApplication.getContext())
        return Result(
            avgTimeMs = -1,
            code = code,
            ip = "",
            host = host,
            port = 80,
            shared = shared,
            completedElapsed = SystemClock.elapsedRealtime(),
            netType = if (code == -11) "none" else netType, // 无网络时网络类型为 "none"
            signal = signal
        )
    }

    @JvmStatic
    fun summarize(result: Result): String {
        // Example: avgTimeMs 40 on wifi with signal -60 gives "良好_40_net_wifi_sig_-60".
        return describeResult(result) +
            "_net_${result.netType}" +
            "_sig_${result.signal}"
    }

    private fun describeResult(result: Result): String {
        val avg = result.avgTimeMs
        // Non-positive averages fall through to the failure text, which is chosen by code.
        if (avg > 0) {
            // Bounds are inclusive: 30 still gets the best level, and 31 moves to the next.
            val level = when {
                avg <= 30 -> "很好"
                avg <= 50 -> "良好"
                avg <= 200 -> "一般"
                else -> "差"
            }
            return "${level}_$avg" // 等级 + 时延
        }
        val failText = when (result.code) {
            -12 -> "探测异常"
            -11 -> "无网络"
            -10 -> "域名异常"
            -2 -> "连接失败"
            -3 -> "连接超时"
            -4 -> "域名解析失败"
            -1 -> "连接停止"
            else -> "探测失败"
        }
        // A failure keeps the raw average in the text; for example, code -11 with avg -1 gives
        // "无网络_-1".
        return "${failText}_$avg"
    }
}
