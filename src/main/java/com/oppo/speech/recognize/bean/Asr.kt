/*
 * Holds one recognition result taken from a JSON string, whose "base" member is handed to
 * Base.parse; Data.parse builds an Asr from its own "asr" member.
 */
package com.oppo.speech.recognize.bean

import org.json.JSONException
import org.json.JSONObject

class Asr {
    var base: Base? = null
        private set

    override fun toString(): String {
        return "Asr{" +
                "base=" + base +
                '}'
    }

    companion object {
        fun parse(json: String?): Asr? {
            try {
                val obj = JSONObject(json)
                // A missing "base" yields an empty string, which Base.parse rejects, so the Asr is
                // still returned but with base null.
                val baseString = obj.optString("base")
                val asr = Asr()
                asr.base = Base.parse(baseString)
                return asr
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
