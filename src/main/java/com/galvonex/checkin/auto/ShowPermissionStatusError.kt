/*
 * Shows a failed permission status lookup in the activity's status view, styled in red.
 */
package com.galvonex.checkin.auto

import android.view.View

internal fun showPermissionStatusError(activity: AlarmWakeUpTestActivity, e: Exception) {
    with(activity) {
        // The exception message is inserted as is, so a null message shows as the text "null".
        tvPermissionStatus.text = "❌ 获取权限状态失败: ${e.message}"
        // The hex literals are ARGB values with full alpha; toInt converts the Long literal into
        // the Int that the color setters take.
        tvPermissionStatus.setBackgroundColor(0xFFFFEBEE.toInt()) // 浅红色背景
        tvPermissionStatus.setTextColor(0xFFC62828.toInt()) // 深红色文字
        tvPermissionStatus.visibility = View.VISIBLE
    }
}
