/*
 * Reads a BPM card message's paramJson in parseParam and fills in the card id, interface version
 * and template id. Parsing starts from the nested streamJson.param object if there is one, and
 * from the outer JSON otherwise. The fields are plain mutable properties, and parsing never
 * changes state.
 */
package com.galvonex.im.chat.entity

import android.text.TextUtils

import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardState
import com.galvonex.logsdk.YZJLog

import org.json.JSONException
import org.json.JSONObject

class BpmCardMsgEntity : RecMessageItem {
    constructor() : super()

    constructor(entity: RecMessageItem) : super(entity)

    /** 入参 paramJson.interactiveCard.cardId */
    var cardId: String? = null

    /** 入参 paramJson.bpmCard.fdTemplateId */
    var fdTemplateId: String? = null

    var state: BpmCardState = BpmCardState.NONE
    var interfaceVersion: String = ""


    /**
     * paramJson 解析： interactiveCard.cardId、interactiveCard.interfaceVersion 与 bpmCard.fdTemplateId。
     */
    override fun parseParam() {
        if (!TextUtils.isEmpty(paramJson)) {
            try {
                var root = JSONObject(paramJson)
                // The streamJson value is itself a JSON string, so it is parsed a second time. If
                // it has param, every later lookup reads that inner object; for example
                // {"streamJson":"{\"param\":{\"interactiveCard\":{\"cardId\":\"c1\"}}}"} gives
                // cardId c1.
                if (root.has("streamJson")) {
                    val streamJson = JSONObject(root.getString("streamJson"))
                    if (streamJson.has("param")) {
                        root = streamJson.getJSONObject("param")
                    }
                }
                if (root.has("interactiveCard")) {
                    val interactiveCard = root.getJSONObject("interactiveCard")
                    if (interactiveCard.has("cardId")) {
                        val cid = interactiveCard.getString("cardId")
                        cardId = cid
                    }
                    // If interactiveCard has no interfaceVersion, this resets the field to an
                    // empty string and replaces any earlier value.
                    interfaceVersion = interactiveCard.optString("interfaceVersion", "")

                }
                if (root.has("bpmCard")) {
                    val bpmCard = root.getJSONObject("bpmCard")
                    val tid = bpmCard.optString("fdTemplateId", "")
                    // An empty or missing fdTemplateId leaves the earlier value as it was.
                    if (tid.isNotEmpty()) {
                        fdTemplateId = tid
                    }
                }
            } catch (e: JSONException) {
                // Parsing stops at the failing step, so fields assigned before the error keep
                // their new values.
                YZJLog.error(BpmCardMsgEntity::class.java.simpleName, "parseParam解析paramJson失败: ${e.message}")
            }
        }
    }
}
