/*
 * Starts the logout flow with its confirmation dialog on the UI thread; no callback is sent to the
 * page.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.account.util.RegisterFlowUtil
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 退出登录
 */
class LogoutOperation : BaseOperation() {
    override fun handle() {
        activity.runOnUiThread {
            RegisterFlowUtil.getInstance().logoutWithDialog(activity)
        }
    }
}
