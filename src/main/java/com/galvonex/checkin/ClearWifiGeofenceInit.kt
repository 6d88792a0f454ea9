/*
 * Logs a debug line, then calls initNetFencingClient on the shared SystemGeofenceManager; the
 * expression body returns that call's result. Only the log text differs from the cell version.
 */
package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.logsdk.YZJLog

/**
 * 初始化网络围栏客户端（NetFencingClient）
 */
internal suspend fun initWifiNetFencingClient(targetContext: Context) =
    YZJLog.debug(SignInTimeRangeManager.getTag(), "clearWifiGeofence: 在主线程初始化 NetFencingClient").let {
        val systemGeofenceManager = SystemGeofenceManager.getInstance()
        systemGeofenceManager.initNetFencingClient(targetContext)
    }
