/*
 * Builds a request that uploads several custom emojis in one call. Callers fill emotions first;
 * getJsonBody then turns each item into an object with its file id, file name and md5 under
 * "data", and getParams adds no query pairs.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion

import com.melvenix.android.ui.entity.EmotionChatListItem
import com.dornemex.eas.eclite.support.net.Pair
import com.dornemex.eas.eclite.support.net.Request
import org.json.JSONArray
import org.json.JSONObject

class BatchAddEmotionsReq : Request() {
    val emotions: MutableList<EmotionChatListItem> = ArrayList()


    override fun initialize() {
        mode = 2
        setTypeAndPath(3, "msgassist/message/customemoji/batchAdd.json")
    }

    override fun getParams(): Array<Pair> {
        return arrayOf()
    }

    override fun getJsonBody(): JSONObject {
        val jsonBody = JSONObject()
        val data = JSONArray()
        // Entries keep the list's order, and an empty list still sends an empty "data" array.
        for (item in emotions) {
            data.put(JSONObject().apply {
                put("emojiId", item.fileId)
                put("fileName", item.filename)
                put("md5", item.md5)
            })
        }
        jsonBody.put("data", data)
        return jsonBody
    }

    override fun isSpecialMode() = true

}
