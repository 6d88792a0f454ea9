/*
 * Sets a tab's unread badge by posting a CustomTabUnreadEvent, keyed by a light app id, on the
 * default EventBus. The id comes from the args or, when that is missing or empty, from the host's
 * IAppInfo handler, and the page is then told SUCCESS.
 */
package com.galvonex.web.bridge.operation.tab

import android.text.TextUtils
import com.melvenix.android.event.CustomTabUnreadEvent
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo
import com.ocrm.im.R
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.greenrobot.eventbus.EventBus

class SetHomeTabBadgeOperation : BaseOperation() {
    override fun handle() {
        val paramsObj = model.args
        if (paramsObj == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // A missing badgeNumber becomes 0.
        var badgeNum = paramsObj.optInt("badgeNumber", 0)
        var lightAppId = paramsObj.optString("lightAppId", "")

        // IAppInfo is needed only when no lightAppId is passed; for example, args
        // {"badgeNumber":3} post the host's own app id with 3.
        if (TextUtils.isEmpty(lightAppId)) {
            val iAppInfo =
                    findHandlerOfType(IAppInfo::class.java)
                            ?: throw IllegalArgumentException(
                                    activity.getString(
                                            R.string.not_support_use, "IAppInfo"
                                    ).toString()
                            )

            lightAppId = iAppInfo.getAppId()
        }

        EventBus.getDefault().post(CustomTabUnreadEvent(lightAppId, badgeNum))
        // SUCCESS follows the post at once, so it confirms only that the event was posted, not
        // that any tab showed the badge.
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
