/*
 * Sends a small JSON body carrying the classify filter and a fixed source marker, then turns the
 * raw response text into a list of file items. Parsing goes through a lazily built Gson whose
 * wrapper deserializer is custom. Empty text, a null or unsuccessful response, and any parsing
 * exception all end as an empty list.
 */
package com.galvonex.voiceassistant.ttfiles

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * 语音「热点文件」拉取请求，端点 `/im-search/recentSearch/get`。
 *
 * 解析要点：
 *  - 响应为空、解析失败或 `success` 为 false 时返回空列表；
 *  - [TtFileListItemBean.fileId] 为空或重复时**忽略**。
 */
class TtFileRecentSearchGetRequest(
    listener: Response.Listener<List<TtFileListItemBean>>
) : PureJSONRequest<List<TtFileListItemBean>>(
    UrlUtils.getDefaultServerUrl("/im-search/recentSearch/get"),
    listener
) {

    /** 过滤条件，默认 [CLASSIFY_FILES]。 */
    @JvmField
    var classify: String = CLASSIFY_FILES

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        // 本请求体很小（仅两个 key），直接用 [org.json] 拼。
        val obj = JSONObject()
        // Uses whatever classify holds when the body is built, so set it before this runs.
        obj.put("classify", classify)
        obj.put("source", SOURCE_MOBILE)
        return obj.toString()
    }

    override fun handleRawResultData(): Boolean = true

    @Throws(ParseException::class)
    override fun parse(result: String): List<TtFileListItemBean> {
        if (result.isEmpty()) return emptyList()
        // Any exception from Gson, the custom deserializer or item conversion is caught here and
        // becomes an empty list rather than reaching the listener.
        return runCatching {
            val response: TtFileRecentSearchApiResponse? =
                gson.fromJson(result, TtFileRecentSearchApiResponse::class.java)
            if (response == null) {
                emptyList<TtFileListItemBean>()
            } else if (!response.success) {
                emptyList<TtFileListItemBean>()
            } else {
                val dtos = response.data.orEmpty()
                // Remembers emitted ids so the first occurrence wins while response order is kept,
                // e.g. ids a, b, a give a, b.
                val seen = LinkedHashSet<String>()
                val out = ArrayList<TtFileListItemBean>()
                for (dto: TtFileRecentSearchListItemDto in dtos) {
                    // Entries whose conversion yields null are skipped without affecting
                    // deduplication.
                    val bean: TtFileListItemBean? = dto.toFileListItem()
                    if (bean == null) continue
                    val fileId: String = bean.fileId
                    // Whitespace-only ids are dropped too, before they can enter the seen set.
                    if (fileId.isBlank()) continue
                    if (!seen.add(fileId)) continue
                    out.add(bean)
                }
                out
            }
        }.getOrElse { emptyList() }
    }

    companion object {
        /** [classify] 的默认值。 */
        const val CLASSIFY_FILES = "files"

        /** 请求体 `source` 字段，固定 `mobile`（移动端标识）。 */
        private const val SOURCE_MOBILE = "mobile"
    }
}

/**
 * 注册了 [TtFileRecentSearchApiResponseDeserializer] 的 Gson，首次使用时创建。
 */
private val gson: Gson by lazy {
    // The custom adapter is registered only for the response wrapper type.
    GsonBuilder()
        .registerTypeAdapter(
            TtFileRecentSearchApiResponse::class.java,
            TtFileRecentSearchApiResponseDeserializer()
        )
        .create()
}

private val listItemType: Type = object : TypeToken<List<TtFileRecentSearchListItemDto>>() {}.type
