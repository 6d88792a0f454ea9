package com.galvonex.newWorkbench.model

import com.google.gson.annotations.SerializedName
import com.galvonex.logsdk.YZJLog
import com.galvonex.request.IProguardKeeper

import org.json.JSONObject

/**
 * 常用应用单个应用数据类
 */
data class CommonAppItemBean(
    val appId: Any? = null,
    val appName: String? = null,
    val multiAppName: String? = null,
    @SerializedName("applogo")
    val logoUrl: String? = null,
    val webUrl: String? = null,
    val deskUrl: String? = null,
    val appAdress: String? = null,
    val appType: Int = 0,
    val pid: String? = null,
    val lastTime: Long = 0L,
    val type: String? = null,
    val categoryName: String? = null,
    val tagName: String? = null,
    val multiTagName: String? = null,
    val miniApp: Boolean = false,
    val openType: Int = 0,
    val mobileShowSign: Boolean = false,
    val badge: Int = 0
) : IProguardKeeper {

    companion object {

        fun parseFromJson(json: JSONObject): CommonAppItemBean? {
            return try {
                CommonAppItemBean(
                    appId = json.opt("appId")?.let { if (it is Number || it is String) it else null },
                    appName = json.optString("appName").takeIf { it.isNotEmpty() },
                    multiAppName = json.optString("multiAppName").takeIf { it.isNotEmpty() },
                    logoUrl = json.optString("applogo").takeIf { it.isNotEmpty() },  // 使用 applogo 字段
                    webUrl = json.optString("webUrl").takeIf { it.isNotEmpty() },
                    deskUrl = json.optString("deskUrl").takeIf { it.isNotEmpty() },
                    appAdress = json.optString("appAdress").takeIf { it.isNotEmpty() },
                    appType = json.optInt("appType", 0),
                    pid = json.optString("pid").takeIf { it.isNotEmpty() },
                    lastTime = json.optLong("lastTime", 0L),
                    type = json.optString("type").takeIf { it.isNotEmpty() },
                    categoryName = json.optString("categoryName").takeIf { it.isNotEmpty() },
                    tagName = json.optString("tagName").takeIf { it.isNotEmpty() },
                    multiTagName = json.optString("multiTagName").takeIf { it.isNotEmpty() },
                    miniApp = json.optBoolean("miniApp", false),
                    openType = json.optInt("openType", 0),
                    mobileShowSign = json.optBoolean("mobileShowSign", false),
                    badge = json.optInt("badge", 0)
                )
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("CommonAppItemBean", "解析失败: ${e.message}", e)
                null
            }
        }
    }
}
