/*
 * Queries the status of the initial knowledge import with a GET that takes no parameters and no
 * body. Both parse overloads map the reply to ZhijiImportProgress through GsonUtils, one from raw
 * text and one from a JsonElement. Both rethrow any error as ParseException.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.google.gson.JsonElement
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request
import com.galvonex.zhiji.model.ZhijiImportProgress

/**
 * 查询初始化导入状态请求
 * GET /im-assistant/api/v1/knowledge/init-status
 */
class ZhijiImportStatusRequest :
    Request<ZhijiImportProgress>(
        0, // GET
        UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/init-status"),
        null
    ) {

    /**
     * This is the raw-text path, and a mapping error becomes a ParseException carrying the
     * original exception.
     */
    override fun parse(result: String): ZhijiImportProgress? {
        return try {
            GsonUtils.fromJson(result, ZhijiImportProgress::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    /**
     * This is the JsonElement path, with the same target type and error handling as the text
     * overload.
     */
    override fun parse(data: JsonElement): ZhijiImportProgress? {
        return try {
            GsonUtils.fromJsonElement(data, ZhijiImportProgress::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
