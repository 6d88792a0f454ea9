/*
 * Fetches details for a list of public account ids. getPureJSON sends the ids under "ids" as a
 * JSON array. parse turns each object in the response's "list" array into a PersonDetail through
 * PersonDetailTransformer.
 */
package com.galvonex.publicaccounts.requests

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.helper.PersonDetailTransformer
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

class PublicAccountInfoRequest(
    val ids: List<String>
) : PureJSONRequest<List<PersonDetail>>(
    UrlUtils.getDefaultServerUrl(
        "/xuntong/ecLite/convers/pubacct/publicAccountsInfo.action"
    ),
    null
) {

    override fun parse(result: String): List<PersonDetail> {
        // A body that is not a JSON object makes this constructor throw.
        val jsonObject = JSONObject(result)
        val personDetails = ArrayList<PersonDetail>()
        // A response without a "list" array yields an empty list rather than an error.
        val array = jsonObject.optJSONArray("list") ?: return personDetails
        for (i in 0 until array.length()) {
            val personDetail =
                PersonDetailTransformer.json2PersonDetailOfPublicAccount(array.getJSONObject(i))
            personDetails.add(personDetail)
        }
        return personDetails
    }

    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("ids", JSONArray(ids))
        }.toString()

    }
}
