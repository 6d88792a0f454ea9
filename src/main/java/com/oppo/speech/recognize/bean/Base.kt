/*
 * Holds the innermost recognition fields: the recognised text, a confidence value and three
 * integers. These are read from one JSON object whose text comes from Asr.parse.
 */
package com.oppo.speech.recognize.bean

import org.json.JSONException
import org.json.JSONObject

class Base {
    var asr: String? = null
        private set
    private var confidence = 0.0
    private var connectNum = 0
    private var end = 0
    private var eof = 0

    override fun toString(): String {
        return "Base{" +
                "asr='" + asr + '\''.toString() +
                ", confidence=" + confidence +
                ", connectNum=" + connectNum +
                ", end=" + end +
                ", eof=" + eof +
                '}'.toString()
    }

    companion object {
        fun parse(json: String?): Base? {
            try {
                val base: Base?
                val obj = JSONObject(json)
                base = Base()
                base.asr = obj.optString("asr")
                // optDouble gives NaN when confidence is absent or not numeric, and that case does
                // not fail the parse.
                base.confidence = obj.optDouble("confidence")
                // getInt throws JSONException when the key is absent or not numeric, so a missing
                // connectNum, end or eof makes the whole parse return null. A missing asr or
                // confidence does not.
                base.connectNum = obj.getInt("connectNum")
                base.end = obj.getInt("end")
                base.eof = obj.getInt("eof")
                return base
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
