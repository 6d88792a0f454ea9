/*
 * Gives a mini-app the current theme colours as hex strings. dispose reads three colour resources
 * as ARGB ints and turns each into an uppercase hex string. It drops the first two characters (the
 * alpha byte) and stores the rest with a # prefix under style.FC18, FC31 and FC32. It then replies
 * through sendSuccessWithFlag.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation
import com.ocrm.im.R
import org.json.JSONObject

/**
 * 小程序获取当前主题
 */
class GetThemeOperation(activity: Activity?, vararg callbacks: Any) : BaseJsMiddleOperation(activity, *callbacks) {

    @Throws(Exception::class)
    override fun dispose(req: BaseJsRequest, resp: BaseJsResponse) {
        super.dispose(req, resp)
        resp.isFinished = true

        val color_fc18 = mActivity.resources.getColor(R.color.theme_fc18)
        val color_fc31 = mActivity.resources.getColor(R.color.fc31)
        val color_fc32 = mActivity.resources.getColor(R.color.fc32)

        val data = JSONObject()
        val style = JSONObject()

        // Example: 0xFF1A2B3C becomes FF1A2B3C here, and subSequence(2, ...) below then leaves
        // #1A2B3C.
        val color_fc18_sec = java.lang.Integer.toHexString(color_fc18).uppercase()
        val color_fc31_sec = java.lang.Integer.toHexString(color_fc31).uppercase()
        val color_fc32_sec = java.lang.Integer.toHexString(color_fc32).uppercase()

        // 主题 FC18
        style.putOpt("FC18", "#" + color_fc18_sec.subSequence(2, color_fc18_sec.length))

        // 主题 FC31
        style.putOpt("FC31", "#" + color_fc31_sec.subSequence(2, color_fc31_sec.length))

        // 主题 FC32
        style.putOpt("FC32", "#" + color_fc32_sec.subSequence(2, color_fc32_sec.length))

        // The colours are nested under data.style rather than placed at the top level of the
        // reply.
        data.put("style", style)
        resp.sendSuccessWithFlag(data, true)
    }

    companion object
}
