/*
 * Exposes start and stop calls to page JavaScript, reads an optional JSON argument on start, and
 * forwards both calls to a callback that may be null.
 */
package com.zalterix.sdk.audiorecord

import android.text.TextUtils
import android.webkit.JavascriptInterface
import org.json.JSONException
import org.json.JSONObject

class YXTAudioRecordJSInterface(private var callback: JsInterfaceCallback?) {

    interface JsInterfaceCallback {
        fun onStartRecord(maxDuration: Int)
        fun onStopRecord()
    }

    @JavascriptInterface
    fun yxtStartAudioRecord(data: String?) {
        // The 180-second default holds only when the argument is empty or null, or when it is not
        // valid JSON.
        var maxDuration = 180
        if (!TextUtils.isEmpty(data)) {
            try {
                val jsonObject = JSONObject(data)
                // optInt gives 0 when "duration" is absent or not a number, and the web util maps
                // 0 or less back to 180 seconds.
                maxDuration = jsonObject.optInt("duration")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (callback != null) {
            callback!!.onStartRecord(maxDuration)
        }
    }

    @JavascriptInterface
    fun yxtStopAudioRecord(data: String?) {
        if (callback != null) {
            callback!!.onStopRecord()
        }
    }
}
