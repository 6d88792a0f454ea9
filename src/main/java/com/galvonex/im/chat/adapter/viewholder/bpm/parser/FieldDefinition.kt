/*
 * Mutable holder for one field: name, label, type and visibility, plus optional value lists, child
 * and nested definitions and raw JSON; defaults are empty, true, false or null.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import org.json.JSONObject

/** BPM 卡片解析结果 */
class FieldDefinition {
    var fieldName: String = ""
    var label: String = ""
    var fieldType: String = ""
    var visible: Boolean = true

    var stringLists: List<List<String>>? = null

    var multiSelect: Boolean = false

    var children: List<FieldDefinition>? = null

    var rawJson: JSONObject? = null

    var options: List<String>? = null

    var floatValues: List<Float>? = null

    var nestedFields: List<List<FieldDefinition>>? = null
}
