/*
 * Hides the mini-app navigation bar for a JS call. dispose looks for an IMiniAppNavigationBar
 * among the constructor args and throws when none is found. It fails the response with a localized
 * parse-error message when the request has no params, and otherwise calls setVisible(false). The
 * success path sets nothing on resp itself.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.melvenix.android.util.AndroidUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMiniAppNavigationBar
import com.ocrm.im.R
import org.json.JSONException

/**
 * 小程序隐藏首页按钮
 */
class HideHomeButtonOperation
constructor(activity: Activity, vararg args: Any) : BaseJsMiniAppOperation(activity, *args) {

    @Throws(JSONException::class)
    override fun dispose(req: com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest, resp: com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse) {
        super.dispose(req, resp)

        val miniAppNavigationBar = getImplFromArgs(IMiniAppNavigationBar::class.java)
        if (miniAppNavigationBar == null) {
            // This check runs before the params check, so a missing implementation throws even for
            // a request without params.
            throw com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(AndroidUtils.getFormattedString(R.string.not_support_use, IMiniAppNavigationBar::class.java.getName()))
        }
        if (req.params == null) {
            resp.setSuccess(false)
            resp.setErrorMessage(FlutterMultiLangModel.getFormattedText("analyse_params_error", null))
            return
        }

        miniAppNavigationBar.setVisible(false)
    }

    companion object
}
