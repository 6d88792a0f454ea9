/*
 * Fetches change info for a list of person ids. The ids given at construction are sent as one
 * comma-separated string. The reply is decoded with the sync-person Gson into ResultSynPerson,
 * from either raw text or a JsonElement.
 */
package com.galvonex.request.contact

import com.google.gson.JsonElement
import com.melvenix.android.domain.ResultSynPerson
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.utils.GsonBuilders
import org.json.JSONException
import org.json.JSONObject

class GetUsersByPersonIdsRequest(
    val personIds: List<String>) :
    PureJSONRequest<ResultSynPerson>(UrlUtils.getDefaultServerUrl(
        "/contact-service/client/contact/change/info"), null) {

    override fun parse(result: String): ResultSynPerson {
        return GsonBuilders.getSyncPersonGson().fromJson(result, ResultSynPerson::class.java)
    }

    override fun parse(data: JsonElement): ResultSynPerson {
        return GsonBuilders.getSyncPersonGson().fromJson(data, ResultSynPerson::class.java)
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        // ["a","b"] becomes {"personIds":"a,b"}, and an empty list sends an empty string.
        json.put("personIds", personIds.joinToString(","))
        return json.toString()
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

}
