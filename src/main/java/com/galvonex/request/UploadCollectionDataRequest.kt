/*
 * Reports a collection action on a search item. The constructor fixes the item id, behaviour,
 * category and optional root org id. getPureJSON serialises these with a fixed "mobile" source,
 * and parse returns the reply as a JSONObject.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class UploadCollectionDataRequest(
    private val mTid: String, private val mBehavior: String, private val mClassify: String,
    private val rootOrgFlagId: String?, listener: Response.Listener<JSONObject>?
) :
    PureJSONRequest<JSONObject>(
        UrlUtils.getDefaultServerUrl("/im-search/recentSearch/collection"), listener
    ) {
    @Throws(ParseException::class)
    override fun parse(result: String): JSONObject? {
        return try {
            JSONObject(result)
        } catch (e: Throwable) {
            null
        }
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        json.put("tid", mTid)
        json.put("behavior", mBehavior)
        json.put("classify", mClassify)
        json.put("source", "mobile")
        // A null rootOrgFlagId removes the key, so "rootOrgId" is left out of the body.
        json.put("rootOrgId", rootOrgFlagId)
        return json.toString()
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

}
