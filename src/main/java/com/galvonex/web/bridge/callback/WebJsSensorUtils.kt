/*
 * Builds analytics property maps for events raised from a web page and sends them through
 * SensorsManager.track2 under fixed event names. buildSensorProps fills app and card fields from
 * the call's JSON arguments, falling back to the page's PortalModel, then adds the page URL and
 * title when the bridge helper is a JsBridgeHelper. Each track method starts from that map, adds
 * its own fields plus flutter_container = false, and sends it.
 */
package com.galvonex.web.bridge.callback

import android.text.TextUtils
import com.dornemex.eas.eclite.model.PortalModel
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.EncodeUtils
import com.galvonex.web.bridge.model.WebJSCallModel
import com.galvonex.web.helper.IJsBridgeHelper
import com.galvonex.web.helper.JsBridgeHelper
import com.galvonex.web.ui.IWebContext
import org.json.JSONObject
import java.net.URLDecoder
import java.nio.charset.Charset

/**
 * 埋点拼装工具
 */
object WebJsSensorUtils {
    fun buildSensorProps(obj: JSONObject?, webContext: IWebContext, jsBridgeHelper: IJsBridgeHelper): HashMap<String, Any> {
        val props: HashMap<String, Any> = HashMap<String, Any>()
        var appId: CharSequence? = ""
        var appName: CharSequence = ""
        val model: PortalModel?  = webContext.getViewModel()?.portalModel

        //appId
        if (obj != null) {
            // optString gives an empty string for a missing key, so the emptiness check below also
            // covers an absent lightAppId.
            appId = obj.optString("lightAppId")
        }
        if (TextUtils.isEmpty(appId)) {
            appId = model?.appId
        }
        if (appId != null) {
            props.put("app_id", appId)
        }


        //应用名称
        if (obj != null) {
            val name = obj.optString("lightAppName")
            if (name != null) {
                try {
                    // lightAppName is expected as Base64 of UTF-8 text; if decoding throws,
                    // appName stays empty and the PortalModel name is used instead.
                    appName = String(EncodeUtils.base64Decode(name), Charset.forName("UTF-8"))
                } catch (e: java.lang.Exception) {

                }
            }
        }
        if (TextUtils.isEmpty(appName)) {
            appName = model?.appName ?: ""
        }
        // app_name is left out entirely when neither the arguments nor the model supply a name.
        if (!TextUtils.isEmpty(appName)) {
            props.put("qing_app_name", appName)
        }


        //卡片id
        if (obj != null) {
            val id = obj.optString("lightCardId")
            if (!TextUtils.isEmpty(id)) {
                props.put("card_id", id)
            }
        }
        //卡片name
        if (obj != null) {
            val name = obj.optString("lightCardName")
            if (!TextUtils.isEmpty(name)) {
                var name2 = ""
                try {
                    // If URL decoding throws, card_name is still stored, but as an empty string
                    // rather than the raw value.
                    name2 = URLDecoder.decode(name, "utf-8")
                } catch (e: Exception) {

                }
                props.put("card_name", name2)
            }
        }

        // Only the concrete JsBridgeHelper exposes the web control, so other helper types get no
        // page_url or page_name.
        if (jsBridgeHelper is JsBridgeHelper) {
            //页面链接
            val url = jsBridgeHelper.getWebControl()?.getWebView()?.url
            // A blank page or a missing URL is not reported as page_url.
            if (!TextUtils.isEmpty(url) && url != "about:blank") {
                props.put("page_url", url!!)
            }
            //标题栏标题
            props.put("page_name", jsBridgeHelper.getWebControl()?.getTitleBar()?.topTitle ?: jsBridgeHelper.getWebControl()?.getWebView()?.title ?: "")
        }
        return props
    }


    //jsBridge调用埋点
    fun trackJsBridgeInvocation(model: WebJSCallModel, webContext: IWebContext, jsBridgeHelper: IJsBridgeHelper) {
        // The call's parsed args supply the app and card fields; a null bridgeName is sent as an
        // empty string.
        val props = buildSensorProps(model.args, webContext, jsBridgeHelper)
        props["jsbridge_name"] = model.bridgeName ?: ""
        props["flutter_container"] = false
        SensorsManager.track2("jsBridgeInvocation", props)
    }

    //意见反馈
    fun trackFeedback(webContext: IWebContext, jsBridgeHelper: IJsBridgeHelper) {
        // No call arguments exist here, so app fields come only from the PortalModel and card
        // fields are absent.
        val props = buildSensorProps(null, webContext, jsBridgeHelper)
        props["feedbackClick"] = "应用导航栏意见反馈"
        props["flutter_container"] = false
        SensorsManager.track2("feedback", props)
    }


    //导航栏埋点
    fun trackNavigationClick(
        elementType: String,
        elementName: String,
        webContext: IWebContext,
        jsBridgeHelper: IJsBridgeHelper,
    ) {
        val props = buildSensorProps(null, webContext, jsBridgeHelper)
        props["elementType"] = elementType
        props["elementName"] = elementName
        props["flutter_container"] = false
        SensorsManager.track2("navigationClick", props)
    }
}
