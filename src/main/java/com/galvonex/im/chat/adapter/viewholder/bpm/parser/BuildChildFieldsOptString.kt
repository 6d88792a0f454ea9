/*
 * Maps an index to the array's string at that position, with an empty string for an absent index.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import org.json.JSONArray

/** 子字段提取：用 optString(index)。 */
internal class BuildChildFieldsOptString(private val arr: JSONArray) : (Int) -> String? {
    override fun invoke(index: Int): String? = arr.optString(index, "")
}
