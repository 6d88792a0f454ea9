/*
 * Turns Flutter method-channel calls from the workbench into EventBus posts, so native listeners
 * can react to them. Each handler checks the call's arguments where it needs them, wraps them in
 * an event object and posts it on the default bus. It then answers the Dart side with
 * "InvokeSuccess" or an "InvokeError" code. updateCardList sends no reply, and reloadCardWebView
 * ignores its arguments.
 */
package com.melvenix.android.flutter.channel.handler.biz

import android.text.TextUtils
import com.melvenix.android.flutter.eventbus.CallWebViewEvent
import com.melvenix.android.flutter.eventbus.CardListUpdateEvent
import com.melvenix.android.flutter.eventbus.CardWebViewReloadEvent
import com.melvenix.android.flutter.eventbus.PortalChangeEvent
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.utils.HttpUtil
import com.galvonex.portal.js.PortalBean
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class WorkBenchChannelMethod {

    companion object {

        @JvmStatic
        fun callWebView(call: MethodCall, result: MethodChannel.Result) {
            val event = CallWebViewEvent()
            // A null argument and a non-Map argument both reach the same error branch, so Dart
            // gets one message for either case.
            if (call.arguments != null && call.arguments is Map<*, *>) {
                val arguments: Map<*, *> = call.arguments
                event.eventName = arguments["eventName"] as String?
                if (TextUtils.isEmpty(event.eventName)) {
                    result.error("InvokeError", "无效事件", null)
                    return
                }
                // arg is optional; a non-Map arg is dropped, and the event is still posted without
                // it.
                if (arguments["arg"] != null && arguments["arg"] is Map<*, *>) {
                    event.setEventArg(arguments["arg"] as Map<*, *>)
                }
                EventBus.getDefault().post(event)
                result.success("InvokeSuccess")
            } else {
                result.error("InvokeError", "参数为空", null)
            }
        }

        @JvmStatic
        fun updateCardList(call: MethodCall) {
            // The user agent is refreshed and handed to NetManager before the event is posted,
            // even when the arguments are absent.
            HttpUtil.refreshUserAgent()
            NetManager.getInstance().setUserAgent(HttpUtil.getUserAgent())
            val event = CardListUpdateEvent()
            // Without Map arguments, the event is posted with its jsonObject left unset.
            if (call.arguments != null && call.arguments is Map<*, *>) {
                event.jsonObject = JSONObject(call.arguments)
            }
            EventBus.getDefault().post(event)
        }

        @JvmStatic
        fun updateCloudWork(call: MethodCall, result: MethodChannel.Result) {
            if (call.hasMapArgument()) {
                val event = CloudWorkUpdateEvent()
                event.jsonObject = JSONObject(call.arguments as Map<*, *>) // 接入层：Any -> Map
                EventBus.getDefault().post(event)
                result.success("InvokeSuccess")
            } else {
                result.error("InvokeError", "参数异常", null)
            }
        }

        @JvmStatic
        fun reloadCardWebView(call: MethodCall, result: MethodChannel.Result) {
            org.greenrobot.eventbus.EventBus.getDefault().post(CardWebViewReloadEvent())
            result.success("InvokeSuccess")
        }

        @JvmStatic
        fun changePortal(call: MethodCall, result: MethodChannel.Result) {
            if (call.hasMapArgument()) {
                val map: Map<*, *> = call.arguments as Map<*, *> // 接入层：Any -> Map
                // Only the id entry is read, and a missing id reaches createNormalBean as null.
                EventBus.getDefault().post(PortalChangeEvent(PortalBean.createNormalBean(map["id"] as String?)))
                result.success("InvokeSuccess")
            } else {
                result.error("InvokeError", "参数异常", null)
            }
        }

        /**
         * This is a single test because null is not a Map, so it covers both the null case and the
         * wrong-type case.
         */
        private fun MethodCall.hasMapArgument() =
                this.arguments is Map<*, *>

    }
}
