/*
 * Maps a request to its bucket: shared requests go to the fixed "LocalStorage" bucket, all others
 * go to the caller's app id, or to null when there is no app info.
 */
package com.galvonex.web.bridge.operation.cache

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.StorageData
import com.galvonex.logsdk.YZJLog

object StorageUtils {
    fun resolveAppKey(appInfo: IAppInfo?, storageData: StorageData): String? {
        return if (storageData.shared) {
            "LocalStorage"
        } else {
            if (appInfo == null) {
                YZJLog.debugDefault("appInfo 为空")
                null
            } else {
                appInfo.getAppId()
            }
        }
    }
}
