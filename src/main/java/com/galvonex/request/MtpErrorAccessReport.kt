/*
 * Reports an abnormal access event to the mtp error service. Callers build an
 * ErrorAccessReportData and pass it in with setReportData, and getPureJSON then serialises it as
 * the request body. getMethod returns 1. The response string goes to the listener unchanged.
 * ErrorAccessReportData adds the current user's jobNo when it is serialised and compares by value
 * over its six constructor fields.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

/**
 *
 * mtp 异常数据上报
 *
 */
class MtpErrorAccessReport(listener: Response.Listener<String>) :
    PureJSONRequest<String>(
        UrlUtils.getDefaultServerUrl("/mtp-open-service/error/access/report"),
        listener
    ) {

    private var requestData: ErrorAccessReportData? = null

    override fun getMethod(): Int {
        return 1
    }

    override fun getPureJSON(): String {
        // Without report data, or if serialising throws JSONException, the body falls back to the
        // empty object "{}".
        var jsonStr = "{}"
        try {
            requestData?.toJson()?.let { jsonStr = it }
        } catch (ex: JSONException) {
        }
        return jsonStr
    }

    override fun parse(result: String): String {
        return result
    }

    fun setReportData(data: ErrorAccessReportData) {
        this.requestData = data
    }

    class ErrorAccessReportData(
        private val appId: String?,
        private val url: String,
        private val accessMode: String,
        private val abnormalType: String,
        private val abnormalCause: String,
        private val accessTime: Long
    ) {
        fun toJson(): String {
            val data = JSONObject()
            // appId is nullable and is left out of the JSON entirely when null, while every other
            // field is always written.
            appId?.let {
                data.put("appId", appId)
            }
            data.put("url", url)
            data.put("accessMode", accessMode)
            data.put("abnormalType", abnormalType)
            data.put("abnormalCause", abnormalCause)
            // jobNo comes from Me.get() when toJson runs, not when the data object is created, and
            // it takes no part in equals or hashCode.
            data.put("jobNo", Me.get().jobNo)
            data.put("accessTime", accessTime)
            return data.toString()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorAccessReportData) return false

            if (appId != other.appId) return false
            if (url != other.url) return false
            if (accessMode != other.accessMode) return false
            if (abnormalType != other.abnormalType) return false
            if (abnormalCause != other.abnormalCause) return false
            if (accessTime != other.accessTime) return false

            return true
        }

        override fun hashCode(): Int {
            // This is a 31-multiplier hash over the same six fields that equals compares, with 0
            // standing in for a null appId, so objects that are equal also hash alike.
            var result = appId?.hashCode() ?: 0
            result = 31 * result + url.hashCode()
            result = 31 * result + accessMode.hashCode()
            result = 31 * result + abnormalType.hashCode()
            result = 31 * result + abnormalCause.hashCode()
            result = 31 * result + accessTime.hashCode()
            return result
        }

        override fun toString(): String {
            return "ErrorAccessReportData(appId=$appId, url=$url, accessMode=$accessMode, abnormalType=$abnormalType, abnormalCause=$abnormalCause, accessTime=$accessTime)"
        }

    }
}
