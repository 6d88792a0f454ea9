/*
 * Fetches the avatar-frame list for a fixed app code. getParams supplies that code. parse checks
 * the reply's code field, hashes the raw data text and decodes that text into frame items.
 */
package com.melvenix.android.ui.avatarframe.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.ui.avatarframe.model.AvatarFrameModel
import com.melvenix.android.util.UrlUtils
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.common.util.EncryptUtils
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * 获取头像框
 */

class AvatarFrameRequest(listener: com.galvonex.networksdk.network.Response.Listener<AvatarFrameModel>?) :
    com.galvonex.networksdk.request.Request<AvatarFrameModel>(
        0,
        UrlUtils.getDefaultServerUrl("/mtp-operation-service/ad-head-frame/client"),
        listener
    ) {
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["appCode"] = "App_ORT"
        return params
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    override fun parse(result: String?): AvatarFrameModel? {
        val m = AvatarFrameModel()
        val response = JSONObject(result)
        // Any code other than the string "0", including a missing one (optString gives ""),
        // returns null and skips the data.
        if ("0" != response.optString("code")) {
            return null
        }
        val data = response.optString("data")
        // The digest covers the exact data text, so any change in it, even spacing, gives a
        // different md5, and a null digest is stored as an empty string.
        val md5 = EncryptUtils.md5(data)
        m.md5 = md5 ?: ""
        val parseType: Type =
            object : TypeToken<ArrayList<AvatarFrameModel.AvatarFrameItem>>() {}.type
        m.items = GsonHelper.getGson().fromJson(data, parseType)
        return m
    }
}
