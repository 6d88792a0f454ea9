/*
 * Pulls an integer "errorCode" from a response given either as JSON text or as a JSONObject,
 * falling back to the supplied default. It then looks up a localized message for that code through
 * FlutterMultiLangModel.
 */
package com.ralberex.im.http.utils

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import org.json.JSONObject

class HandlerRequestErrorCodeUtils {
    companion object {
        @JvmStatic
        fun getErrorMessage(
            type: FlutterMultiLangModel.MultiModule,
            any: Any?,
            i: Int,
            api: String,
            list: List<String>?
        ): String {
            val parseErrorCode: Int = parseErrorCode(any, i)
            return FlutterMultiLangModel.getErrorMessage(type.toString(), parseErrorCode, api, list)
        }

        @JvmStatic
        fun parseErrorCode(any: Any?, i: Int): Int {
            try {
                var jSONObject: JSONObject? = null
                if (any is String) {
                    jSONObject = JSONObject(any as String?)
                } else if (any is JSONObject) {
                    jSONObject = any as JSONObject?
                }

                return if (jSONObject != null) {
                    // {"errorCode":"1003"} gives 1003 and {"errorCode":7} gives 7. A Double such
                    // as 12.5, or a missing key, returns i.
                    val opt: Any? = jSONObject.opt("errorCode")
                    if (opt is Int) {
                        opt as Int? as Int
                    } else if (opt is String) {
                        Integer.valueOf(opt as String?).toInt()
                    } else {
                        i
                    }
                } else i
            } catch (e: Exception) {
                // Malformed JSON text and non-numeric code strings both land here and return the
                // default.
                return i
            }
        }
    }
}
