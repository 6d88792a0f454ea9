/*
 * Every 12 hours, synchronously fetches a permission flag and stores it through MMkvUtil. A null
 * or failed response returns false and stores nothing.
 */
package com.alnedex.im.app.timetask

import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.GetTencentPermissionRequest
import com.galvonex.utils.MMkvUtil
import org.json.JSONObject

class UpdateTencentPermissionTask: BaseTask() {
    override val interval: Long
        get() = 12 * 60 * 60 * 1000L

    override fun run(): Boolean {
        // 获取权限
        val response = NetManager.getInstance().executeSync(
            GetTencentPermissionRequest()
        )
        if (response == null || !response.isSuccess) return false
        (response.result as JSONObject).also {
            // 解析出权限信息，并进行存储
            if (it.has("status")) {
                // The value is saved only when "status" is present, so a reply without it keeps
                // the earlier value. A non-boolean "status" is saved as false.
                MMkvUtil.saveTencentPermission(it.optBoolean("status", false))
            }
        }
        return true
    }
}
