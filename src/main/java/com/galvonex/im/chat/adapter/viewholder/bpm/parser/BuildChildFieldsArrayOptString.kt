/*
 * Maps an index to the array's string at that position; an absent index gives an empty string.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import org.json.JSONArray

/** 子字段提取：字符串数组取字符串。 */
internal class BuildChildFieldsArrayOptString(private val arr: JSONArray) : (Int) -> String? {
    override fun invoke(index: Int): String? = arr.optString(index, "")
}
