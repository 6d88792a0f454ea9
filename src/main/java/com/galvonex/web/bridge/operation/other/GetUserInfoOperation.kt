/*
 * Returns the signed-in user's identity to the web page in one of two shapes, picked by the bridge
 * name. Both shapes read the job number and user name from Me and the language from the default
 * Locale. A call named getUserInfo, in any letter case, gets them flat. Any other name gets them
 * nested under data, with code 0, a server-synced time and two status fields.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.eas.eclite.model.Me
import com.oppo.im.utils.DateUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import java.util.Locale
import org.json.JSONObject

/**
 * 获取用户信息
 */
class GetUserInfoOperation : BaseOperation() {
    /**
     * bridgeName 为 getUserInfo 时返回 {usercode, username, lang}
     * 其他情况返回 {code: 0, data: 用户信息}
     * data :
     * usercode 用户工号
     * username 用户名称
     * lang 系统语言
     * currentTime 服务器时间（秒级时间后补 000）
     * workStatusDesc 用户的工作状态
     * departmentName 用户所处的部门
     */
    override fun handle() {
        val args = model.args

        // args is not read after this check, but a missing args object still fails the call with
        // PARAMS_ERROR.
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, null, null, null, false)
            return
        }

        val language = Locale.getDefault().language
        val data = JSONObject()
        if ("getUserInfo".equals(model.bridgeName, ignoreCase = true)) {
            data.put("usercode", Me.get().jobNo)
            data.put("username", Me.get().userName)
            data.put("lang", language)
        } else {
            val userNumber = Me.get().jobNo
            val userName = Me.get().userName
            val userInfo = JSONObject().apply {
                put("usercode", userNumber)
                put("username", userName)
                put("lang", language)
                // Seconds become a millisecond-style string by appending three zeros, e.g.
                // 1234567890 becomes "1234567890000"; the value is a string, not a number.
                put("currentTime", "${DateUtil.getCurrentTimeSecondBySyncServer(activity)}000")
                // workStatusDesc is always empty and departmentName is a fixed text; neither is
                // read from the user.
                put("workStatusDesc", "")
                put("departmentName", "决策委员会")
            }
            data.apply {
                put("code", 0)
                put("data", userInfo)
            }
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, data, false)
    }
}
