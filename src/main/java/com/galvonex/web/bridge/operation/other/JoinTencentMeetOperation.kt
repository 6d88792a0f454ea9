/*
 * Forwards a meeting link from the web page to the Flutter side. handle rejects a missing args
 * object or an empty tencentUrl with PARAMS_ERROR. Otherwise, on the main thread, openTencentMeet
 * sends a meetingUrl data event through ChannelManager and reports SUCCESS at once.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.melvenix.android.flutter.channel.ChannelManager
import com.galvonex.utils.RxUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 腾讯会议
 *
 * args={"tencentUrl":"tencentUrl"}
 */
class JoinTencentMeetOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR, null, null, null, false
            )
            return
        }

        val tencentUrl = args.optString("tencentUrl")
        if (TextUtils.isEmpty(tencentUrl)) {
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR, null, null, null, false
            )
            return
        }

        RxUtils.runOnMainThread {
            openTencentMeet(tencentUrl, this)
        }
    }

    private fun openTencentMeet(tencentUrl: String, joinTencentMeetOperation: JoinTencentMeetOperation) {
        // The event carries the link and a fixed meetingType tag.
        val sendMap: MutableMap<String?, Any?> = HashMap()
        sendMap["meetingUrl"] = tencentUrl
        sendMap["meetingType"] = "tencent"
        ChannelManager.getInstance().sendDataEvent("meetingUrl", sendMap)
        // SUCCESS means only that the event was sent; no reply from the channel is awaited before
        // answering.
        joinTencentMeetOperation.webJSCallHandler?.sendCallback(
            joinTencentMeetOperation.model, JSCallbackCode.SUCCESS, null, null, null, false
        )
    }
}
