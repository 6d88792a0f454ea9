/*
 * Requests one page of knowledge documents by GET from the v2 documents endpoint. The request can
 * be narrowed by the optional autoReply, query and parentId parameters. Replies, as raw text or as
 * a JsonElement, are mapped to ZhijiListResponse with GsonUtils, and mapping failures surface as
 * ParseException.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.google.gson.JsonElement
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request
import com.galvonex.zhiji.model.ZhijiListResponse

/**
 * 智记文件列表请求。
 */
class ZhijiMaterialListRequest(
    private val page: Int,
    private val size: Int,
    private val autoReply: Boolean?,
    private val query: String? = null,
    private val parentId: Long? = null
) : Request<ZhijiListResponse>(
    0, // GET
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v2/knowledge/documents"),
    null
) {
    /**
     * Any Gson mapping exception is wrapped in a ParseException.
     */
    override fun parse(result: String): ZhijiListResponse? {
        return try {
            GsonUtils.fromJson(result, ZhijiListResponse::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun parse(data: JsonElement): ZhijiListResponse? {
        return try {
            GsonUtils.fromJsonElement(data, ZhijiListResponse::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    /**
     * page and size are always present, and each optional filter is added only when it is
     * non-null.
     */
    override fun getParams(): Map<String, String> {
        val params = mutableMapOf(
            "page" to page.toString(),
            "size" to size.toString()
        )
        // The Boolean is sent as "true" or "false", and null sends no autoReply key at all.
        autoReply?.let { params["autoReply"] = it.toString() }
        // The query is trimmed before the emptiness check, so " x " goes as "x" and whitespace
        // alone is dropped.
        query?.trim()?.takeIf { it.isNotEmpty() }?.let { params["query"] = it }
        // A parentId of 0 is still sent, as "0"; only null omits it.
        parentId?.let { params["parentId"] = it.toString() }
        return params
    }
}
