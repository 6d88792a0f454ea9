/*
 * Builds and sends an error report as a JSON body to the mtp-open-service/error/report endpoint of
 * the default server. Callers create it with a listener, fill the report fields through setParams,
 * then enqueue it. The body is assembled in getPureJSON, which also adds values read at that
 * moment, such as the app name, the browser kernel label and the network type. The response text
 * is parsed into a JSONObject for the listener.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.UrlUtils
import com.melvenix.android.util.WebViewByWorkbenchSensorsTrackUtil
import com.galvonex.common.util.AppUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.web.bridge.operation.net.MtpGetNetworkTypeOperation
import com.galvonex.web.view.SampleWebView
import org.json.JSONException
import org.json.JSONObject

class ErrorReportRequest : PureJSONRequest<JSONObject?> {

    /**
     * Every field starts as an empty string, so a request sent without setParams reports empty
     * values rather than failing.
     */
    private var errorType: String = ""
    private var errorContent: String = ""
    private var sessionId: String = ""
    private var appId: String = ""
    private var pageUrl: String = ""
    private var networkDelay: String = ""
    private var ip: String = ""

    constructor(listener: Response.Listener<JSONObject?>?) : super(
        UrlUtils.getDefaultServerUrl("mtp-open-service/error/report"),
        listener
    )

    @Throws(ParseException::class)
    override fun parse(result: String): JSONObject? {
        // Malformed response text becomes a null result instead of a ParseException, so listeners
        // must handle null.
        return try {
            JSONObject(result)
        } catch (e: JSONException) {
            null
        }
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val params = JSONObject()
        params.put("appId", appId)
        // A null app name from the tracking utility is sent as an empty string.
        params.put("qingAppName", WebViewByWorkbenchSensorsTrackUtil.getQingAppName()?:"")
        params.put("pageUrl", pageUrl)
        params.put("errorType", errorType)
        params.put("errorContent", errorContent)
        params.put("sessionId", sessionId)
        params.put("appName", AppUtils.getAppName())
        // Sends a fixed vendor kernel label when SampleWebView.isOppoCore is true, otherwise
        // "system".
        params.put("browserKernel", if (SampleWebView.isOppoCore) "OPPO" else "system")
        params.put("networkType", MtpGetNetworkTypeOperation.getNetworkType(YzjFoundationEnv.getApplication()))
        params.put("networkDelay", networkDelay)
        params.put("ip", ip)
        return params.toString()
    }

    fun setParams(
        errorType: String, errorContent: String, sessionId: String, appId: String, pageUrl: String,
        networkDelay: String, ip: String
    ) {
        this.errorType = errorType
        this.errorContent = errorContent
        this.sessionId = sessionId
        this.appId = appId
        this.pageUrl = pageUrl
        this.networkDelay = networkDelay
        this.ip = ip
    }
}
