/*
 * Builds a request that sets the order of custom emojis in one call. setEmotionIds must run before
 * getJsonBody, which maps each BatchMoveBean to an object with its emoji id and order inside
 * "data"; getParams adds nothing.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion

import com.dornemex.eas.eclite.support.net.Pair
import com.dornemex.eas.eclite.support.net.Request
import org.json.JSONArray
import org.json.JSONObject

class BatchmoveEmotionsReq : Request() {

    private var emotionIds: MutableList<BatchMoveBean> = ArrayList()


    override fun initialize() {
        mode = 2
        setTypeAndPath(3, "msgassist/message/customemoji/batchMove.json")
    }

    override fun getParams(): Array<Pair> {
        return arrayOf()
    }

    override fun getJsonBody(): JSONObject {
        val jsonBody = JSONObject()
        val data = JSONArray()
        // JSONObject.put drops a null emojiId from its object, which leaves only "order".
        for (item in emotionIds) {
            data.put(JSONObject().apply {
                put("emojiId", item.emojiId)
                put("order", item.order)
            })
        }
        jsonBody.put("data", data)
        return jsonBody
    }

    override fun isSpecialMode() = true

    fun setEmotionIds(mEmotionIds: MutableList<BatchMoveBean>) {
        // Keeps the caller's own list, so later changes to it show up in the body.
        emotionIds = mEmotionIds
    }

    class BatchMoveBean {
        var emojiId: String? = null
        var order = 0
    }
}
