/*
 * Handles a mini app's call to show its home button through the IMiniAppNavigationBar taken from
 * the operation's args.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import com.melvenix.android.util.AndroidUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMiniAppNavigationBar
import com.ocrm.im.R
import org.json.JSONException

class ShowHomeButtonOperation(
    activity: Activity,
    vararg args: Any?,
) : BaseJsMiniAppOperation(activity, *args) {

    @Throws(JSONException::class)
    override fun dispose(req: BaseJsRequest, resp: BaseJsResponse) {
        super.dispose(req, resp)
        val impl = getImplFromArgs(IMiniAppNavigationBar::class.java) ?: throw IllegalArgumentException(
            AndroidUtils.getFormattedString(
                R.string.not_support_use,
                IMiniAppNavigationBar::class.java.name
            )
        )
        // Params are only tested for null and their contents are never read; a null value sets an
        // error and returns without touching the bar.
        req.params ?: run {
            resp.setSuccess(false)
            resp.setErrorMessage(
                FlutterMultiLangModel.getFormattedText("analyse_params_error", null))
            return
        }
        // The value is always true, so this operation can show the button but never hides it.
        impl.setVisible(true)
    }

}
