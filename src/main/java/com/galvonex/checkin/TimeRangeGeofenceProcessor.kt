/*
 * Reads the check-in points saved as JSON under SignInConstants.KEY_GEOFENCE_LIST and stops cell
 * fences by calling clearCellGeofence; a lazily built process-wide singleton.
 */
package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.google.gson.reflect.TypeToken

/**
 * 打卡点位围栏配置：读取保存的点位列表（SignInConstants.KEY_GEOFENCE_LIST），停止点位围栏监听。
 */
class TimeRangeGeofenceProcessor private constructor() {

    /** 保存的一个打卡点位 */
    data class GeofenceConfig(
        val locId: String = "",
        val name: String = ""
    )

    companion object {
        private const val TAG = "SignInTimeRangeManager#TimeRangeGeofenceProcessor"

        @Volatile
        private var instance: TimeRangeGeofenceProcessor? = null

        @JvmStatic
        fun getInstance(): TimeRangeGeofenceProcessor =
            instance ?: synchronized(this) {
                // The second check inside the lock keeps a single instance when threads race.
                instance ?: TimeRangeGeofenceProcessor().also { instance = it }
            }
    }

    fun getGeofencePoints(context: Context): List<GeofenceConfig> {
        val json = SignInAppPrefs.getInstance().getStringOrDefault(SignInConstants.KEY_GEOFENCE_LIST, "")
        // An absent key, JSON null or unparsable text all give an empty list; parse errors are
        // only logged.
        if (json.isEmpty()) return emptyList()
        return try {
            GsonUtils.gson.fromJson<List<GeofenceConfig>>(json, object : TypeToken<List<GeofenceConfig>>() {}.type)
                ?: emptyList()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "getGeofencePoints: 解析点位列表失败: ${e.message}", e)
            emptyList()
        }
    }

    /** 停止点位围栏监听：移除系统中注册的 Cell 围栏 */
    suspend fun stopGeofence(context: Context) {
        clearCellGeofence(context)
    }
}
