/*
 * Sends a request to the light-app enter endpoint with a device type, the app id and an optional
 * URL parameter, and turns the JSON reply into a LightAppAccessParam. getParams cleans up urlParam
 * before it is sent. parse logs the raw reply, repairs the returned url and copies foldOpenType
 * into the extra data. getHeaders adds the language and time zone. deliverError traces the network
 * route and handles error code 40020 with a logout dialog.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.util.LoadingDialog
import com.dornemex.eas.eclite.model.PortalModel
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.oppo.im.CommUtilsEnv
import com.oppo.im.utils.TimeZoneUtil
import com.galvonex.account.util.RegisterFlowUtil
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.web.helper.NetWorkSolutionUtil
import com.galvonex.web.helper.WebLogHelper

class LightAppAccessReq : Request<LightAppAccessReq.LightAppAccessParam> {

    /**
     * Set appid and urlParam before the request is sent, because getParams reads both; appid also
     * tags every log line.
     */
    var appid: String? = null
    var urlParam: String? = null

    constructor() : super(1, getEnterUrl(), null) {
    }

    constructor(listener: Response.Listener<LightAppAccessParam>) : super(1, getEnterUrl(), listener)

    override fun getParams(): HashMap<String, String?> {
        // The literal text "null" or an empty string becomes a real null, so the server gets no
        // value instead of the word; for example "null" becomes null.
        if ("null" == urlParam || "" == urlParam) {
            urlParam = null
        }
        val params = hashMapOf<String, String?>(
                "deviceType" to "1",
                "appId" to appid,
                "urlParam" to urlParam
        )
        return params
    }

    override fun parse(result: String?): LightAppAccessParam {
        WebLogHelper.logErrorWithSubTag("nativeweb", appid, "result = $result");
        val param: LightAppAccessParam = GsonHelper.getGson().fromJson<LightAppAccessParam>(result, LightAppAccessParam::class.java)
        if (!TextUtils.isEmpty(param.url)) {
            val url = param.url
            if (url != null && url.contains("/null?")) {
                param.url = url.replace("/null?", "?")
            }
        }
        param.extraParam?.run {
            // This copies the top-level foldOpenType into the extra model, using 0 when it is
            // absent; nothing happens if extraParam is null.
            this.foldOpenType = param.foldOpenType ?: 0
        }
        return param
    }

    override fun deliverError(error: NetworkException) {
        val openEndpoint = MelvenixConfiguration.openEndpoint
        val activity = YzjFoundationEnv.getCurrentActivity()
        // The route trace runs for every error, before the code is checked.
        NetWorkSolutionUtil.traceRoute(activity, openEndpoint)
        // With a live activity, code 40020 is consumed here: confirming the dialog shows a loading
        // indicator and logs out, and the return skips super.deliverError. Without an activity,
        // only a warning is logged and the error falls through to normal delivery.
        if (error.errorCode == 40020) {
            activity?.run {
                DialogFactory.createDialog(this, "",
                        FlutterMultiLangModel.getFormattedText("session_key_invalid_string", null),
                        FlutterMultiLangModel.getFormattedText("sure", null),
                        { v ->
                            LoadingDialog.getInstance().showLoading(this, FlutterMultiLangModel.getFormattedText("account_exit_please_wait", null))
                            RegisterFlowUtil.getInstance().logout(this)
                        }, false, false)
                return
            } ?: let {
                WebLogHelper.logWarnWithSubTag("nativeweb", appid, "session expire activity null, kick out error")
            }
        }
        super.deliverError(error)
    }

    data class LightAppAccessParam(
            var url: String?,
            val titleBgColor: String?,
            val titlePbColor: String?,
            val foldOpenType: Int? = 0,
            val extraParam: PortalModel.Ext?,
            val appid: String?,
            val appName: String?,
            val xLappGray: String?,
            val type: Int? = 1,
            val appAddress: String?,
    )

    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = super.getHeaders()
        val locale = CommUtilsEnv.getLocalLang()
        val timeZone = TimeZoneUtil.getCurrentTimeZone2()
        /**
         * Every request carries the current locale and time zone, on top of the base headers.
         */
        headers["tt_lang"] = locale
        headers["tt_zone"] = timeZone
        return headers
    }


}
