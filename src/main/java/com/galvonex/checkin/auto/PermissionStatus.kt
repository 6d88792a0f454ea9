/*
 * Shows the caller-built permission check lines in the permission status view and colours it green
 * only when every condition passes, yellow otherwise. The exact-alarm permission is queried here
 * instead of being passed in.
 */
package com.galvonex.checkin.auto

import android.app.AlarmManager
import android.content.Context
import android.os.Build
import android.view.View

/**
 * 显示权限和系统设置状态
 */
internal fun AlarmWakeUpTestActivity.showPermissionStatus(
    statusList: MutableList<String>,
    autostartEnabled: Boolean?,
    batteryOptimized: Boolean,
    locationAlwaysAllowed: Boolean,
    locationEnabled: Boolean,
    capacity: Int?
) {
    // 显示检查结果
    tvPermissionStatus.text = statusList.joinToString("\n")

    // 判断是否所有权限都已授权
    val canScheduleExact = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Exact-alarm scheduling is checked only on Android 12 (S) and above; earlier versions
        // count as allowed.
        val am = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.canScheduleExactAlarms()
    } else {
        true
    }
    // A null autostart result does not block success; only an explicit false does. Capacity must
    // be exactly 3, so null or any other value keeps the yellow styling.
    val allPermissionsGranted = autostartEnabled != false &&
        batteryOptimized &&
        locationAlwaysAllowed &&
        canScheduleExact &&
        locationEnabled &&
        capacity == 3

    // 根据权限状态设置背景色
    if (allPermissionsGranted) {
        // 所有权限已授权，使用淡绿色背景
        tvPermissionStatus.setBackgroundColor(0xFFE8F5E9.toInt())
        tvPermissionStatus.setTextColor(0xFF2E7D32.toInt())
    } else {
        // 存在权限问题，使用淡黄色背景
        tvPermissionStatus.setBackgroundColor(0xFFFFF9C4.toInt())
        tvPermissionStatus.setTextColor(0xFFF57C00.toInt())
    }

    tvPermissionStatus.visibility = View.VISIBLE
}
