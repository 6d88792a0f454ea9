/*
 * Parses one recognition frame from JSON into its action, status code, message and request id.
 * Only when the code is 200 does it also parse the payload chain Data, then Asr, then Base. Each
 * level reads its nested object as text with optString and parses that text again. Outside code
 * can read action, code and data, while msg and requestId appear only in toString.
 */
package com.oppo.speech.recognize.bean

import org.json.JSONException
import org.json.JSONObject

class AsrResultFrame {
    var action: String? = null
        private set
    var code: Int = 0
        private set
    var data: Data? = null
        private set
    private var msg: String? = null
    private var requestId: String? = null

    override fun toString(): String {
        return "AsrResultFrame{" +
                "action='" + action + '\''.toString() +
                ", code=" + code +
                ", data=" + data +
                ", msg='" + msg + '\''.toString() +
                ", requestId='" + requestId + '\''.toString() +
                '}'.toString()
    }

    companion object {
        /**
         * Makes parse callable from Java as AsrResultFrame.parse without going through Companion.
         */
        @JvmStatic
        fun parse(json: String?): AsrResultFrame? {
            try {
                val obj = JSONObject(json)
                val frame = AsrResultFrame()
                frame.action = obj.optString("action")
                // A missing or non-numeric code becomes -1, so such a frame never reaches the
                // payload branch and keeps data null.
                frame.code = obj.optInt("code", -1)
                // Payload is only parsed for a successful frame
                if (frame.code == 200) {
                    val dataString = obj.optString("data")
                    frame.data = Data.parse(dataString)
                }
                frame.msg = obj.optString("msg")
                frame.requestId = obj.optString("requestId")
                return frame
            } catch (e: JSONException) {
                // Malformed top-level JSON gives null, while a broken payload still returns a
                // frame with data null, because Data.parse catches its own errors.
                return null
            }
        }
    }
}
