/*
 * Opens the light app, link or native page that a web page asks for. handle() parses the JS args
 * into GotoLightAppParams.RequestParams and reads appId, urlParam and orientation, either from a
 * gardavex-scheme URI or directly from the params. It then tries, in order, scheme routing, a
 * native home page, and a light-app web page resolved from the current portal or the app database.
 * Launches carry REQUEST_MOBILE, so onActivityResult can pass the light app's returned value back
 * to the page under its callbackId. That method then unregisters this operation.
 */
package com.galvonex.web.bridge.operation.pagejump

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.idlefish.flutterboost.FlutterBoost
import com.melvenix.android.dao.XTAppChooseDaoHelper
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.melvenix.android.ui.homemain.menu.MenuType
import com.melvenix.android.util.AppOperationsUtil
import com.melvenix.android.util.MultiWindowViewModelHelper
import com.melvenix.android.util.SchemeUtil
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.GotoLightAppParams
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IFoldPageInfo
import com.dornemex.xuntong.lightapp.runtime.sa.operation.inter.IFragmentResult
import com.galvonex.framework.router.CommonRouter
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams
import org.json.JSONException
import org.json.JSONObject

/**
 * IAutoUnJsActResult lets the operation receive activity results. The parsed requestParams must
 * therefore outlive handle() so the callbackId is still available later.
 */
class MtpGotoLightAppOperation : BaseOperation(), IAutoUnJsActResult {
    private var requestParams: GotoLightAppParams.RequestParams? = null

    /**
     * These three fields are overwritten in handle(); the initial values matter only if it returns
     * early.
     */
    private var appId: String? = ""
    private var urlParam: String? = ""
    private var orientation: String? = "portrait"

    override fun handle() {
        val params = model.args
        if (params == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        //构造请求参数
        requestParams = GsonUtils.fromJson(params.toString(), GotoLightAppParams.RequestParams::class.java)

        val iActivityOperation = findHandlerOfType(IActivityOperation::class.java)
        YZJLog.debug("im-gotoLightApp", "iActivityOperation is null, ${iActivityOperation == null}")
        // A local copy lets the null check smart-cast, since the mutable field cannot be.
        val requestParams = this.requestParams
        if (requestParams == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val s = requestParams.urlParam ?: ""
        val lightAppUri = Uri.parse(s)
        // In this branch any missing query key yields null, so an absent orientation replaces the
        // "portrait" default with null.
        if ("gardavex" == lightAppUri.scheme) { //如果是cloudHub:// 的跳转，则从uri里获取appId,urlParam等
            appId = lightAppUri.getQueryParameter("appid")
            urlParam = lightAppUri.getQueryParameter("urlparam")
            orientation = lightAppUri.getQueryParameter("orientation")
        } else {
            appId = requestParams.appId
            urlParam = requestParams.urlParam
            orientation = requestParams.orientation
        }
        // Covers a gardavex URI without a urlparam query key: the whole raw URI then becomes
        // urlParam again.
        if (TextUtils.isEmpty(urlParam)) {
            urlParam = requestParams.urlParam
        }
        // Such links go straight to SchemeUtil and skip all app lookup. This needs a live
        // activity; without one, handling falls through to the checks below.
        if (urlParam?.startsWith("gardavex://") == true && webJSCallHandler.webContext.activity != null) {
            SchemeUtil.handleScheme(webJSCallHandler.webContext.activity, urlParam, null)
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, null, false)
            return
        }
        // For example, appId "11605" with a blank urlParam opens the home activity with the
        // FLUTTER_MAIL key as its data URI instead of a web page.
        if (isNativeHomeAppRequest(appId, urlParam)) {
            var action = MenuType.FLUTTER_MAIL.staticKey
            val intent = Intent(activity, FoldUtils.getHomeClass())
            intent.data = Uri.parse(action)
            activity.startActivity(intent)
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, null, false)
            return
        }
        // The menu is shown unless the page passes showMenu false.
        val showType = params.optBoolean("showMenu", true)
        val builder = WebParams.Builder()
        // An empty appName becomes null, so setTitle receives no title at all instead of an empty
        // one.
        val title = if (TextUtils.isEmpty(requestParams.appName)) null else requestParams.appName
        builder.setTitle(title)
                .setUrlParams(urlParam)
                .setShowMenu(showType)
                .setOrientation(orientation)
                .setStartReqCode(REQUEST_MOBILE)

        // Also gives the fragment result handler REQUEST_MOBILE, so results from fragment-hosted
        // pages reach this operation too.
        findHandlerOfType(IFragmentResult::class.java)?.setRequestCode(REQUEST_MOBILE)

        // With navigatorType "replace", a fold activity resets its right web pane, and any other
        // activity is told on the UI thread not to finish the home activity.
        if ("replace" == this.requestParams?.navigatorType) {
            if (FoldJumpUtils.isAFoldActivity(activity)) {
                (activity as BaseFoldActivity).rightWebBackFragment(null, true, FlutterMultiLangModel.getFormattedText("nodata_temporary", null))
            } else {
                activity.runOnUiThread { FoldUtils.doNotFinishHomeActivity(activity) }
            }
        }

        if (!TextUtils.isEmpty(appId)) {
            builder.setAppId(appId)
        }

        // 如果appId为空，说明不是应用，判断是否为第三方链接打开
        if (TextUtils.isEmpty(appId)) {
            // With no appId, a gardavex link is routed by CommonRouter using the raw urlParam from
            // the request; any other URL opens as a plain light-app page.
            if (TextUtils.equals("gardavex", lightAppUri.scheme)) {
                CommonRouter.route(activity, requestParams.urlParam).navigate()
            } else {
                openLightAppPage(params, builder)
            }
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, null, false)
        } else {
            // 如果appId为空，而urlParam是http开头的, 说明是轻应用的地址，直接跳转
            if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(urlParam) && urlParam?.startsWith("http") == true) {
                openLightAppPage(params, builder)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, null, false)

                // 如果appId为900001且urlParam不为空，直接跳转轻应用页面
            } else if ("900001" == appId && !TextUtils.isEmpty(urlParam)) {
                openLightAppPage(params, builder)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, null, false)

                // 否则优先使用当前页面的应用信息，再从数据库中查询
            } else {
                // The current page's portal is reused only when its appId matches; otherwise the
                // app is looked up in the local database.
                val viewModel = webJSCallHandler.webContext.viewModel
                var portal = viewModel?.portalModel
                if (portal != null && portal.appId != appId) {
                    portal = null
                }
                if (portal == null) {
                    portal = XTAppChooseDaoHelper("").getApp(appId)
                }
                // An app that is unknown locally still opens as a generic light-app page built
                // from the same builder.
                if (portal == null) {
                    openLightAppPage(params, builder)
                } else {
                    // When the top Flutter activity is a floating window, it becomes the launching
                    // activity, replacing the operation's own activity for the rest of this call.
                    if (MultiWindowViewModelHelper.isFloatingWindow(FlutterBoost.instance().currentActivity())) {
                        activity = FlutterBoost.instance().currentActivity()
                    }
                    // The JumpToFoldWeb interceptor hands the web jump back to openLightAppPage,
                    // so app launches also end up in the fold-aware web container.
                    AppOperationsUtil.openAppWithWeb(activity, portal, urlParam, requestParams.appName, orientation, REQUEST_MOBILE,
                            JumpToFoldWeb(params), false)
                }
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, null, false)
            }
        }
    }

    /**
     * 跳转轻应用WebView
     */
    private fun openLightAppPage(params: JSONObject, builder: WebParams.Builder): Boolean {
        // The IFoldPageInfo handler found for this page is passed along, so startFoldWeb can place
        // the page. The Boolean result is ignored by every caller shown here.
        val findIActivityOperation = findHandlerOfType(IFoldPageInfo::class.java)
        return LightAppUIHelper.startFoldWeb(activity, params, builder, findIActivityOperation)
    }

    /**
     * Keeps the original JS args so that an intercepted jump opens with the same params as a
     * direct one.
     */
    inner class JumpToFoldWeb(jsonObject: JSONObject) : AppOperationsUtil.InterceptorJumpWeb {
        private val params: JSONObject = jsonObject
        override fun intercept(activity: Activity, builder: WebParams.Builder): Boolean {
            openLightAppPage(params, builder)
            // Always reports the jump as intercepted after delegating.
            return true
        }
    }

    companion object {

        /**
         * Shared by the builder, the fragment result handler, openAppWithWeb and onActivityResult.
         */
        private const val REQUEST_MOBILE = 10001

        /**
         * 判断是否是端内进程请求处理的情况
         */
        private fun isNativeHomeAppRequest(appId: String?, urlParam: String?): Boolean {
            if (appId == null || appId.isEmpty()) {
                return false
            }
            if (appId != "11195" && appId != "11605" && appId != "11009") {
                return false
            }
            if (urlParam != null && !urlParam.isBlank()) {
                return false
            }
            return true
        }
    }

    /**
     * Forwards a returned value only for REQUEST_MOBILE, RESULT_OK, the extra_light_app_call_back
     * extra and a non-empty callbackId. The value goes out as {callBackId, callBackData} through
     * sendCallbackBridge.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == REQUEST_MOBILE) {
            //处理轻应用返回附加值
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("extra_light_app_call_back")) {
                requestParams?.let {
                    if (!TextUtils.isEmpty(it.callbackId)) {
                        val lightAppCallback = data.getStringExtra("extra_light_app_call_back")
                        val wxCallback = JSONObject()
                        try {
                            wxCallback.put("callBackId", it.callbackId)
                            wxCallback.put("callBackData", lightAppCallback)
                        } catch (e: JSONException) {
                        }
                        webJSCallHandler.sendCallbackBridge(model, JSCallbackCode.SUCCESS, null, null, wxCallback, false, false)
                    }
                }
            }
        }
        // Runs for any request code, so this operation gets at most one result delivery. Returning
        // false leaves the result unconsumed.
        webJSCallHandler.unregisterOperation(this)
        return false
    }
}
