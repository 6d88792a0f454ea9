package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * Registers the user (job number) as a watermark object; the result is the object's uuid, or empty when the object exists already.
 */
open class WaterMarkAddObjectRequest protected constructor(path: String, listener: Response.Listener<String>?) :
    PureJSONRequest<String>(UrlUtils.getDefaultServerUrl(path), listener) {

    constructor(listener: Response.Listener<String>?) : this("/mtp-open-service/watermark/add-object", listener)

    fun setParams(token: String?, jobNo: String?, type: Int) {
        this.token = token
        this.jobNo = jobNo
        this.type = type
    }

    /**
     * Returns the trimmed body, or an empty string for null.
     */
    override fun parse(s: String?): String {
        return s?.trim() ?: ""
    }

    override fun getPureJSON(): String {
        return JSONObject().also {
            it.put("token", token)
            it.put("jobNo", jobNo)
            it.put("type", type)
        }.toString()
    }

    private var token: String? = null
    private var jobNo: String? = null
    private var type = 0

}
