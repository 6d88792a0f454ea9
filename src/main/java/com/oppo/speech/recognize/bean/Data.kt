/*
 * Wraps the payload of a successful frame, and its only content is the Asr parsed from the "asr"
 * member.
 */
package com.oppo.speech.recognize.bean

import org.json.JSONException
import org.json.JSONObject

class Data {
    var asr: Asr? = null
        private set

    override fun toString(): String {
        return "Data{" +
                "asr=" + asr +
                '}'
    }

    companion object {
        fun parse(json: String?): Data? {
            try {
                val obj = JSONObject(json)
                val data = Data()
                // A missing "asr" gives an empty string, which Asr.parse rejects, so data.asr is
                // then null while the Data itself is returned.
                val asrString = obj.optString("asr")
                data.asr = Asr.parse(asrString)
                return data
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
