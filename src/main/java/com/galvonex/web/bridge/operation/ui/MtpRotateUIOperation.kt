/*
 * Lets the page set the screen orientation. handle reads the "orientation" argument, and
 * applyOrientation maps it to an ActivityInfo constant and applies it to the activity. The boolean
 * result then picks either a success callback echoing callbackId or a PARAMS_ERROR callback.
 */
package com.galvonex.web.bridge.operation.ui

import android.content.pm.ActivityInfo
import android.text.TextUtils

import com.melvenix.android.ui.UIutils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONObject

internal class MtpRotateUIOperation : BaseOperation() {
    override fun handle() {
        // A missing args object becomes an empty string, which applyOrientation rejects.
        val orientation = model.args?.optString("orientation") ?: ""
        if (applyOrientation(orientation)) {
            val dataJson = JSONObject()
            dataJson.put("callBackId", model.callbackId)
            webJSCallHandler.sendCallback(model,
                    JSCallbackCode.SUCCESS,
                    dataMap = dataJson)
        } else {
            webJSCallHandler.sendCallback(model,
                    JSCallbackCode.PARAMS_ERROR)
        }
    }

    /**
     * 根据方向类型应用屏幕方向
     *
     * @return true 表示方向有效并已应用，false 表示方向无效
     */
    private fun applyOrientation(orientation: String): Boolean {
        if (TextUtils.isEmpty(orientation)) return false
        // Matching is exact and case-sensitive, so "Portrait" falls into else and returns false
        // without changing the orientation.
        when (orientation) {
            "portrait" -> UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            "landscape" -> UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            "sensor" -> UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            else -> return false
        }
        return true
    }
}
