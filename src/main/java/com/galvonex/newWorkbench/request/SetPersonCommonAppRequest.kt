/*
 * Saves the user's common apps with a POST, and getParams supplies the appIds string as the only
 * request parameter. parse is lenient: only an explicit failure marker, or an exception while
 * reading, makes it false.
 */
package com.galvonex.newWorkbench.request

import com.google.gson.JsonObject
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.Request

/**
 * 保存个人常用应用
 * <p>
 * 接口：POST /portal-service/comAppGroups/user/setPersonCommonApp
 * </p>
 */
class SetPersonCommonAppRequest(
    private val appIds: String
) : Request<Boolean>(
    Method.POST,
    UrlUtils.getDefaultServerUrl("/portal-service/comAppGroups/user/setPersonCommonApp"),
    null
) {

    override fun parse(result: String): Boolean? {
        return try {
            // An empty body or the literal text "null" counts as success, and so does a body that
            // Gson reads to null on the next line.
            if (result.isBlank() || result == "null") {
                return true
            }
            val jsonObj = GsonUtils.fromJson(result, JsonObject::class.java) ?: return true
            // "success" takes priority over "code" when both are present. With only a code, "0" or
            // "200" means success and any other value, such as "500", means failure. An object
            // with neither key counts as success.
            when {
                jsonObj.has("success") -> jsonObj.get("success")?.asBoolean ?: true
                jsonObj.has("code") -> {
                    val code = jsonObj.get("code")?.asString
                    code == "0" || code == "200"
                }
                else -> true
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("SetPersonCommonAppRequest", "解析失败: ${e.message}", e)
            false
        }
    }

    override fun getParams(): Map<String, String> = mapOf("appIds" to appIds)

    override fun handleRawResultData(): Boolean = true
}
