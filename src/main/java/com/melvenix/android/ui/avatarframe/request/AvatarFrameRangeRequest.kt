/*
 * Fetches the people allowed to use one avatar frame through a JSON-body request. setParams fills
 * in the frame id, range type and page before sending. getPureJSON builds the body from those
 * fields, and parse wraps the reply in a fresh model.
 */
package com.melvenix.android.ui.avatarframe.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.ui.avatarframe.model.AvatarFrameRangeModel
import com.melvenix.android.util.UrlUtils
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * 获取头像可使用人员
 */
class AvatarFrameRangeRequest(listener: com.galvonex.networksdk.network.Response.Listener<AvatarFrameRangeModel>?) :
    com.galvonex.networksdk.request.PureJSONRequest<AvatarFrameRangeModel>(
        UrlUtils.getDefaultServerUrl("/mtp-operation-service/ad-head-frame/auth-range/client"),
        listener
    ) {
    var avatarId: String = ""
    var rangeType: String = ""
    var pageNum = 0
    /**
     * Defaults to 1000 entries per page, and setParams leaves it unchanged.
     */
    var pageSize = 1000

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val obj = JSONObject()
        obj.put("id", avatarId)
        obj.put("rangeType", rangeType)
        obj.put("pageNum", pageNum)
        obj.put("pageSize", pageSize)
        return obj.toString()
    }

    fun setParams(avatarId: String, rangeType: String, pageNum: Int) {
        this.avatarId = avatarId
        this.rangeType = rangeType
        this.pageNum = pageNum
    }

    /**
     * Decodes the whole reply into a model stored under item of an otherwise empty outer model, so
     * the paging fields sit on item, not on the returned object.
     */
    override fun parse(result: String?): AvatarFrameRangeModel? {
        val m = AvatarFrameRangeModel()
        val parseType: Type =
            object : TypeToken<AvatarFrameRangeModel?>() {}.type
        m.item = GsonHelper.getGson().fromJson(result, parseType)
        return m
    }
}
