/*
 * Sends a JSON array of library entries, built either from a raw dataArray or from paramsList, and
 * stamps an optional folder id on each entry. The caller sets dataArray or paramsList before the
 * body is read. A non-null dataArray wins and is converted by
 * AssistantZhijiRememberHelper.parseAddLibraryParams. The response content is ignored, and parse
 * returns an empty Resp.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper
import com.galvonex.im.chat.zhiji.AssistantZhijiRememberHelper.toJsonArray
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray

class AssistantAddLibraryRequest @JvmOverloads constructor(
    listener: Response.Listener<Resp>?,
    folderId:Long? = null
) : PureJSONRequest<AssistantAddLibraryRequest.Resp>(buildUrl(folderId), listener) {

    private companion object {
        private const val PATH = "/im-assistant/api/v1/shimo/generate-and-import"
        private const val FOLDER_ID_KEY = "folderId"
        private const val EMPTY_JSON_ARRAY = "[]"

        /**
         * With folderId 42 the URL ends in "generate-and-import?folderId=42"; with null there is
         * no query.
         */
        fun buildUrl(folderId: Long?): String {
            var url = UrlUtils.getDefaultServerUrl(PATH)
            if (folderId != null) {
                url += "?folderId=$folderId"
            }
            return url
        }
    }

    var dataArray: JSONArray? = null
    var paramsList: List<AddLibraryParam>? = null
    /**
     * The URL is fixed at construction, so changing this later only alters the folderId in the
     * body entries.
     */
    var folderId: Long? = folderId

    override fun getPureJSON(): String {
        // An empty dataArray returns "[]" straight out of getPureJSON, skipping both paramsList
        // and the folderId stamping.
        val toSendParams = dataArray
            ?.let { if (it.length() == 0) return EMPTY_JSON_ARRAY else it }
            ?.let { AssistantZhijiRememberHelper.parseAddLibraryParams(it) }
            ?: paramsList

        val jsonArray = toJsonArray(toSendParams)
        folderId?.let { id ->
            for (i in 0 until jsonArray.length()) {
                jsonArray.optJSONObject(i)?.put(FOLDER_ID_KEY, id)
            }
        }
        return jsonArray.toString()
    }

    override fun parse(result: String): Resp = Resp()

    override fun handleRawResultData(): Boolean = false

    class AddLibraryParam : IProguardKeeper {
        var content: String? = null
        var from: String? = null
        var time: String? = null
        var sourceGroup: String? = null
    }

    class Resp : IProguardKeeper
}
