/*
 * Opens the Flutter global search screen from a web bridge call, tagged with an entry type taken
 * from the hosting light app's id. handle rejects null arguments with PARAMS_ERROR. Otherwise it
 * runs openGlobalSearch on the UI thread, which starts FlutterSearchMainActivity and then sends
 * SUCCESS.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.flutter.activity.FlutterSearchMainActivity
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class OpenGlobalSearchOperation : BaseOperation() {

    companion object {
        private const val K_SHOW_TAB_TYPE = "showTabType"

        private const val JS_SEARCH_ENTRY_TYPE_UN_KNOW = "unKnow"
        private const val JS_SEARCH_ENTRY_TYPE_CALENDAR = "calendar"
        private const val JS_SEARCH_ENTRY_TYPE_WORK_SPACE = "workSpace"

    }

    /**
     * Maps the light app id from the IActivityOperation handler: "11604" gives "calendar" and
     * "101091520" gives "workSpace". Any other id, or no handler at all, returns "unKnow", which
     * is still passed on to the search screen.
     */
    private fun getSearchEntryType(): String {
        var type = JS_SEARCH_ENTRY_TYPE_UN_KNOW

        val activityOperation = findHandlerOfType(IActivityOperation::class.java)
        if (activityOperation != null) {
            val lightAppId = activityOperation.getAppId()

            if ("11604" == lightAppId) {
                type = JS_SEARCH_ENTRY_TYPE_CALENDAR
            } else if ("101091520" == lightAppId) {
                type = JS_SEARCH_ENTRY_TYPE_WORK_SPACE
            }
        }

        if (JS_SEARCH_ENTRY_TYPE_UN_KNOW == type) {
            IllegalArgumentException("getSearchEntryType Value Exception")
        }

        return type
    }

    private fun openGlobalSearch() {
        FlutterSearchMainActivity.start(activity, getSearchEntryType())
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }

    override fun handle() {
        val data = model.args
        if (data == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // 读取后当前未使用
        val showTabType = data.optString(K_SHOW_TAB_TYPE)


        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise. The activity start and the SUCCESS callback both happen inside it.
        activity.runOnUiThread {
            openGlobalSearch()
        }
    }
}
