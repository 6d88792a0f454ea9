/*
 * Fetches medal and work station data for one user code and turns it into four strings. The user
 * code and the stored open token are put into the query string when the object is built. Because
 * handleRawResultData returns true, parse gets the whole response body.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

class GetMedalAndStationUrlRequest(val num: String, listener: Response.Listener<MedalAndStationUrlResult>?) :
    Request<GetMedalAndStationUrlRequest.MedalAndStationUrlResult>(
        0,
        UrlUtils.getDefaultServerUrl("thirdparty/medal/getMedalUrl?userCode=$num&token=${AppSPConfigModule.getInstance().openToken}"),
        listener
    ) {
    override fun parse(data: String?): MedalAndStationUrlResult {
        // This is only a substring check. Any body that contains the text data goes to the JSON
        // path, and org.json then throws if a key further down is missing.
        return if (data != null && data.contains("data")) {
            // The fields sit two levels down, under data and then data again. An example shape is
            // {"data":{"data":{"medal":{...},"station":{...}}}}.
            val jsonObject = JSONObject(data).getJSONObject("data").getJSONObject("data")
            MedalAndStationUrlResult(
                jsonObject.getJSONObject("medal").get("count").toString(),
                jsonObject.getJSONObject("station").get("workStationDesc").toString(),
                jsonObject.getJSONObject("station").get("stationMoUrl").toString(),
                jsonObject.getJSONObject("medal").get("medalMoUrl").toString()
            )
        } else {
            // Without a data payload the result is a count of "0" and three empty strings.
            MedalAndStationUrlResult("0", "", "", "")
        }
    }

    /**
     * Hands the raw response body to parse().
     */
    override fun handleRawResultData(): Boolean {
        return true
    }

    data class MedalAndStationUrlResult(
        val count: String,
        val workStationDesc: String,
        val stationMoUrl: String,
        val medalMoUrl: String
    )

}
