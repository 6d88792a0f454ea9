/*
 * Opens the personal settings screen with page code systemSetting on the UI thread, then reports
 * SUCCESS to the page; the call's arguments are not read.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * Description：打开设置页面
 */
class OpenSettingsOperation : BaseOperation() {

    override fun handle() {
        activity2.runOnUiThread { openSystemSettings(this@OpenSettingsOperation) }
    }

    private fun openSystemSettings(openSettingsOperation: OpenSettingsOperation) {
        val pageCode = "systemSetting"
        val map = HashMap<String, Any>()

        // An empty map and 0 are passed, and SUCCESS is sent once start returns, without waiting
        // for the screen.
        FlutterPersonalSettingActivity.start(map, 0, pageCode, activity2)

        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS
        )
    }

}
