/*
 * Runs a fixed sequence of location sanity checks and reports the outcome through a
 * TamperDetectionCallback. detectTampering checks, in order, for a null location, an emulator
 * build (via isDeviceTampered and isEmulator), and missing location permissions. The first failing
 * check reports its TamperType and reason and stops; if all pass, onNoTamper is called. Each call
 * therefore triggers exactly one callback method, invoked directly on the caller's thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog

/**
 * 定位数据校验工具类
 *
 * 该工具类用于校验定位数据的真实性，防止定位被篡改或修改
 *
 */
object LocationDataCheckUtils  {
    private const val TAG = "UnifiedLocationTamperDetector"
    /**
     * Fetched from the application when this object is first initialized, so the application must
     * already be available by then.
     */
    private val locationManager = YzjFoundationEnv.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    enum class TamperType {
        NULL_LOCATION,           // 空定位数据
        MULTI_SOURCE_CONFLICT,   // 多源一致性校验失败
        DEVICE_TAMPERED,         // 设备被篡改
        NETWORK_ANOMALY,         // 网络异常
        PERMISSION_VIOLATION,    // 权限违规
    }

    interface TamperDetectionCallback {
        fun onTamperDetected(type: TamperType, reason: String)
        fun onNoTamper()
    }

    /**
     * 检测设备是否被篡改，包括：模拟器检测等常见篡改
     */
    private fun isDeviceTampered(): Boolean {
        // Any exception from the emulator check is logged, and the device is then reported as not
        // tampered.
        var ret = false
        try {
            if (isEmulator()) {
                YZJLog.warn(TAG, "检测到模拟器环境")
                ret = true
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "检测设备篡改异常", e)
        }
        return ret
    }

    /**
     * 检测定位权限是否被拒绝
     *
     * @return 如果定位权限被拒绝则返回true，否则返回false
     */
    private fun isPermissionDenied(): Boolean {
        // Fine and coarse permissions must both be granted; holding only coarse location still
        // counts as denied.
        return (ContextCompat.checkSelfPermission(YzjFoundationEnv.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(YzjFoundationEnv.getApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                )
    }

    /**
     * 检测是否为模拟器环境
     *
     * @return 是否为模拟器
     */
    private fun isEmulator(): Boolean {
        // Any single one of these Build field matches is enough to report an emulator.
        return Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.startsWith("unknown") ||
                Build.MODEL.contains("google_sdk") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for x86") ||
                Build.MANUFACTURER.contains("Genymotion") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                ("google_sdk" == Build.PRODUCT)
    }

    /**
     * 检测定位数据篡改
     *
     * @param baseLoc  基础定位结果
     * @param callback 检测回调
     */
    fun detectTampering(
        baseLoc: KDLocation?,
        callback: TamperDetectionCallback
    ) {
        if (baseLoc == null) {
            callback.onTamperDetected(TamperType.NULL_LOCATION, "定位结果为空")
            return
        }
        // The emulator check runs before the permission check, so an emulator lacking permissions
        // reports DEVICE_TAMPERED.
        if (isDeviceTampered()) {
            callback.onTamperDetected(TamperType.DEVICE_TAMPERED, "设备可能被篡改")
            return
        }
        // 定位权限被拒绝
        if (isPermissionDenied()) {
            callback.onTamperDetected(TamperType.PERMISSION_VIOLATION, "定位权限异常")
            return
        }
        callback.onNoTamper()
    }

}
