/*
 * Fetches one page of the knowledge folder tree by GET, passing page, size and the optional query
 * and parentId as request parameters. A reply may arrive as raw text or as an already parsed
 * JsonElement. Either form is mapped to ZhijiFolderListResponse through GsonUtils. Any mapping
 * failure is rethrown as ParseException.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils
import com.google.gson.JsonElement
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request
import com.galvonex.zhiji.model.ZhijiFolderListResponse

/**
 * 文件夹目录（树）结构请求。
 *
 * GET /im-assistant/api/v1/knowledge/folders
 */
class ZhijiFolderListRequest(
    private val page: Int,
    private val size: Int,
    private val query: String? = null,
    private val parentId: Long? = null
) : Request<ZhijiFolderListResponse>(
    0, // GET
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/knowledge/folders"),
    null
) {
    /**
     * Any exception from Gson mapping leaves this method as a ParseException that wraps the
     * original.
     */
    override fun parse(result: String): ZhijiFolderListResponse? {
        return try {
            GsonUtils.fromJson(result, ZhijiFolderListResponse::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    /**
     * This is the JsonElement path, with the same target type and error wrapping as the text
     * overload.
     */
    override fun parse(data: JsonElement): ZhijiFolderListResponse? {
        return try {
            GsonUtils.fromJsonElement(data, ZhijiFolderListResponse::class.java)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    /**
     * page and size are always sent, and each optional entry is added only when it carries a
     * value.
     */
    override fun getParams(): Map<String, String> {
        val params = mutableMapOf(
            "page" to page.toString(),
            "size" to size.toString()
        )
        // Query is trimmed before the emptiness check, so " ab " is sent as "ab" and a
        // whitespace-only query such as "   " is left out.
        query?.trim()?.takeIf { it.isNotEmpty() }?.let { params["query"] = it }
        // A null parentId omits the key entirely, unlike the folder-create body, which sends an
        // explicit null.
        parentId?.let { params["parentId"] = it.toString() }
        return params
    }
}
