/*
 * Opens one of several fixed app pages named by the page's pageName argument. Most names start a
 * Flutter settings page with a route key and extra flags, and also log a tracking event.
 * mySignature opens a mini app, and myCollection opens the message web page. Empty args or an
 * unknown name answer PARAMS_ERROR; every known name answers SUCCESS once the launch has been
 * requested.
 */
package com.galvonex.web.bridge.operation.pagejump

import com.melvenix.android.flutter.activity.FlutterPersonalSettingActivity
import com.melvenix.android.util.TrackUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.miniapp.MiniAppActivity
import com.galvonex.web.miniapp.MiniAppParams
import com.galvonex.web.miniapp.util.MiniAppUtil
import com.galvonex.web.ui.LightAppUIHelper

class MtpOpenCustomPage : BaseOperation() {
    override fun handle() {
        val params = model.args
        // An empty JSONObject is rejected as well as a missing one, because without pageName
        // nothing can match.
        if (params == null || params.length() == 0) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // The name match is exact and case-sensitive; a missing pageName becomes an empty string
        // and falls to else.
        when (params.optString("pageName")) {
            "mySignature" -> {
                // The signature page is a mini app with a fixed appId whose URL is built from a
                // relative path.
                MiniAppActivity.start(activity, MiniAppParams.Builder()
                        .setAppId("13186")
                        .setUrl(MiniAppUtil.buildMiniAppUrl("mySign/index.html")))
            }
            "myCollection" -> {
                LightAppUIHelper.gotoMessageWeb(activity, "")
                TrackUtil.logReport("my_favourite")
            }
            "contacts" -> {
                // contacts and calendar share the same tab-bar and title flags and differ only in
                // the route key and tracking event.
                val extraMap = hashMapOf<String, Any>().apply {
                    put("enableTabBar", false)
                    put("isTabOpen", false)
                    put("centerTitle", true)
                }
                FlutterPersonalSettingActivity.start(extraMap, 65282, "colleague", activity)
                TrackUtil.logReport("my_colleague")
            }
            "switchTeam" -> {
                // The switchTeam route gets its own request code and company refresh flags.
                val extraMap = hashMapOf<String, Any>().apply {
                    put("BUNDLE_MYCOMPANY_IFNEEDREFRESH", true)
                    put("BUNDLE_MYCOMPANY_FROMMe", true)
                }
                FlutterPersonalSettingActivity.start(extraMap, 100, "switchTeam", activity)
                TrackUtil.logReport("my_team")
            }
            "systemSetting" -> {
                TrackUtil.logReport("my_settings")
                // systemSetting passes no extras and request code 0, and logs its event before
                // launching.
                val extraMap = hashMapOf<String, Any>()
                FlutterPersonalSettingActivity.start(extraMap, 0, "systemSetting", activity)
            }
            "calendar" -> {
                val extraMap = hashMapOf<String, Any>().apply {
                    put("enableTabBar", false)
                    put("isTabOpen", false)
                    put("centerTitle", true)
                }
                FlutterPersonalSettingActivity.start(extraMap, 65282, "calendar", activity)
                TrackUtil.logReport("my_calendar")
            }
            "personalSetting" ->{
                val extraMap = hashMapOf<String, Any>()
                FlutterPersonalSettingActivity.start(extraMap, 65282, "personalSetting", activity)
                TrackUtil.reportKeyValue("settings_personal_open","personal_label_drawer")
            }
            else -> {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                // Returning here prevents the SUCCESS callback below from also being sent.
                return
            }
        }

        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
