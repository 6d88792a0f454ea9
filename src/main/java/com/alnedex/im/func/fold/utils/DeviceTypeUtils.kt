/*
 * Reports whether the device maker is HUAWEI, ignoring case, and logs and returns false if reading
 * the maker throws.
 */
package com.alnedex.im.func.fold.utils

import android.os.Build
import com.alnedex.im.router.log.LogRouteManager

object DeviceTypeUtils {
    /**
     * 判断是否是华为
     */
    fun isHuawei(): Boolean {
        return try {
            "HUAWEI".equals(Build.MANUFACTURER, true)
        } catch (e: Exception) {
            LogRouteManager.getLogService().logException(e)
            false
        }
    }

}
