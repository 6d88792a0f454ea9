package com.galvonex.newWorkbench.model

import com.galvonex.logsdk.YZJLog
import com.galvonex.request.IProguardKeeper

import org.json.JSONObject

/**
 * 常用应用列表数据类
 */
data class CommonAppListInfo(
    val appList: List<CommonAppItemBean>? = null,
    val showLineType: Int = 1
) : IProguardKeeper {

    companion object {

        fun parseFromJson(json: JSONObject): CommonAppListInfo? {
            return try {
                val appListArray = json.optJSONArray("appList")
                val appList = mutableListOf<CommonAppItemBean>()

                if (appListArray != null) {
                    for (i in 0 until appListArray.length()) {
                        val item = appListArray.optJSONObject(i)
                        if (item != null) {
                            val appItem = CommonAppItemBean.parseFromJson(item)
                            if (appItem != null) {
                                appList.add(appItem)
                            }
                        }
                    }
                }

                val showLineType = json.optInt("showLineType", 1)

                CommonAppListInfo(
                    appList = appList.takeIf { it.isNotEmpty() },
                    showLineType = showLineType
                )
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("CommonAppListInfo", "解析失败: ${e.message}", e)
                null
            }
        }
    }
}
