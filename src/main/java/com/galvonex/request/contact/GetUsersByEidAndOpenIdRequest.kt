/*
 * Looks up users by openId and eid pairs. setOpenIdsParams pairs each id with the current user's
 * open_eid, while setPersonParams uses each person's own eid. Either method can be called several
 * times before sending, and all pairs accumulate in one set of JSON strings. getPureJSON sends the
 * set as an array, and the reply is decoded with the sync-person Gson into ResultSynPerson.
 */
package com.galvonex.request.contact

import com.google.gson.JsonElement
import com.melvenix.android.domain.ResultSynPerson
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.RelatedPerson
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.utils.GsonBuilders
import org.json.JSONException
import org.json.JSONObject

class GetUsersByEidAndOpenIdRequest :
    PureJSONRequest<ResultSynPerson>(UrlUtils.getDefaultServerUrl(
        "/contact-service/client/contact/user/list-by-eid-openId"), null) {
    /**
     * Each entry is one serialised object such as {"openId":"u1","eid":"e1"}. String equality in
     * the set makes repeated pairs collapse.
     */
    private val uniqueJsonStrings = hashSetOf<String>()

    override fun parse(result: String): ResultSynPerson {
        return GsonBuilders.getSyncPersonGson().fromJson(result, ResultSynPerson::class.java)
    }

    override fun parse(data: JsonElement): ResultSynPerson {
        return GsonBuilders.getSyncPersonGson().fromJson(data, ResultSynPerson::class.java)
    }

    override fun getPureJSON(): String {
        // HashSet.toString joins the elements as "[a, b]", which is JSON array text because each
        // element is a JSON object. Element order follows the hash set, not insertion. An empty
        // set sends "[]".
        return uniqueJsonStrings.toString()
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    fun setOpenIdsParams(openIds: List<String>) {
        if (openIds.isNotEmpty()) {
            for (id in openIds) {
                val json = JSONObject()
                try {
                    json.put("openId", id)
                    json.put("eid", Me.get().open_eid)
                    val jsonStr = json.toString()
                    // A pair already present is not added again, so ["u1","u1"] leaves one entry.
                    if (!uniqueJsonStrings.contains(jsonStr)) {
                        uniqueJsonStrings.add(jsonStr)
                    }
                } catch (e: JSONException) {
                    // A pair that fails to serialise is logged and skipped, and the remaining ids
                    // are still added.
                    YZJLog.error("GetUsersByEidAndOpenIdRequest", e.toString())
                }
            }
        }
    }

    fun setPersonParams(persons: List<RelatedPerson>) {
        if (persons.isNotEmpty()) {
            for (person in persons) {
                val json = JSONObject()
                try {
                    json.put("openId", person.openId)
                    json.put("eid", person.eid)
                    val jsonStr = json.toString()
                    if (!uniqueJsonStrings.contains(jsonStr)) {
                        uniqueJsonStrings.add(jsonStr)
                    }
                } catch (e: JSONException) {
                    YZJLog.error("GetUsersByEidAndOpenIdRequest", e.toString())
                }
            }
        }
    }

}
