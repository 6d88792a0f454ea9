/*
 * Turns a JSON parameter string into a lowercased, pipe-separated list of its "entries" values,
 * and returns null when there is nothing to parse.
 */
package com.dornemex.eas.eclite.model

import android.text.TextUtils
import com.galvonex.logsdk.YZJLog
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object ParseRecMessageItemUtils {

    @JvmStatic
    fun parseParamEntries(paramObj: String?): String? {
        // Empty input and the literal text "null" skip parsing and return null.
        if (!TextUtils.isEmpty(paramObj) && !TextUtils.equals("null", paramObj)) {
            try {
                val p = JSONObject(paramObj)
                // A missing key, or an "entries" value that is not an array, returns null.
                if (p.has("entries")) {
                    val array = p.optJSONArray("entries")
                    if (array != null) {
                        val nameSb = StringBuilder()
                        val length = array.length()
                        for (loop in 0 until length) {
                            // For example, {"entries":["Foo","bar"]} yields "foo|bar", and an
                            // empty array yields an empty string.
                            nameSb.append(array.getString(loop).lowercase())
                            if (loop != array.length() - 1) {
                                nameSb.append("|")
                            }
                        }
                        return nameSb.toString()
                    }
                }
                return null
            } catch (e: Exception) {
                // Malformed JSON or an unreadable entry is logged, and the method then falls
                // through to return null.
                YZJLog.errorException(e)
            }
        }
        return null
    }
}
