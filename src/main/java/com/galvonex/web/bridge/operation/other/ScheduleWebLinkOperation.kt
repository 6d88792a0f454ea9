/*
 * Shows a dialog that lets the user copy a calendar subscription link sent by the web page. On one
 * device brand with a new enough calendar app, the dialog also offers to open that app's subscribe
 * screen. handle reads the link, posts showLinkDialog to the UI thread and reports SUCCESS at
 * once. The page's callback therefore does not depend on which button the user taps, or on whether
 * the dialog appears at all.
 */
package com.galvonex.web.bridge.operation.other

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.melvenix.android.util.ToastUtils
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.dialog.DialogFactory
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class ScheduleWebLinkOperation : BaseOperation() {

    /**
     * A null link shows nothing.
     */
    private fun showLinkDialog(link: String?) {
        if (link == null) return
        // The version code stays 0 when the calendar package is not installed, so the two-button
        // branch is never taken on such devices and only the copy dialog appears.
        var versionCode = 0
        try {
            val info = activity2.packageManager.getPackageInfo("com.coloros.calendar", 0)
            versionCode = info.versionCode
            YZJLog.info("calendar version code = $versionCode")
        } catch (e: PackageManager.NameNotFoundException) {
            YZJLog.errorDefault("calendar can't find package info.")
        }
        // Both conditions must hold. The brand match ignores case, and the version must be
        // strictly greater than 7001020; for example, 7001020 itself falls through to the
        // copy-only dialog.
        if (Build.BRAND.equals("oppo", ignoreCase = true) && versionCode > 7001020) {
            // OPPO 新版日历可直接订阅该链接
            DialogFactory.createActivityNormalDialog(activity2,
                    activity2.resources.getString(R.string.copy_schedule_webcal_link_dialog_title),
                    activity2.resources.getString(R.string.copy_schedule_webcal_link_tips),
                    activity2.resources.getString(R.string.copy_schedule_dialog_btn),
                    {
                        // The clip label is fixed, so what other apps paste is only the link text.
                        val displayName = "calLink"
                        val clipboardManager = activity2.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText(displayName, link)
                        clipboardManager.setPrimaryClip(clipData)
                        ToastUtils.showShortToastById(activity2, R.string.webcal_link_is_copied)
                    },
                    activity2.resources.getString(R.string.jump_to_calendar_btn),
                    {
                        // Starting the subscribe activity can fail, for example when no app
                        // handles this action. The failure is caught here, so the click cannot
                        // crash the page, and the user gets a toast instead.
                        try {
                            val intent = Intent("oppo.calendar.action.SUBSCRIBE_CALENDAR")
                            intent.putExtra("subscribe_calendar_url_key", link)
                            activity2.startActivity(intent)
                        } catch (e: Exception) {
                            YZJLog.error("MainActivity", "jump calendar failed:$e")
                            ToastUtils.showShortToastById(activity2, R.string.jump_calendar_failed_tips)
                        }
                    },
                    true,
                    true)
        } else {
            // This single-action dialog uses different tip text, but copying works the same as in
            // the branch above.
            DialogFactory.createActivityConfirmDialog(activity2,
                    activity2.resources.getString(R.string.copy_schedule_webcal_link_dialog_title),
                    activity2.resources.getString(R.string.copy_schedule_webcal_link_tips_2),
                    activity2.resources.getString(R.string.copy_schedule_dialog_btn),
                    {
                        val displayName = "calLink"
                        val clipboardManager = activity2.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clipData = ClipData.newPlainText(displayName, link)
                        clipboardManager.setPrimaryClip(clipData)
                        ToastUtils.showShortToastById(activity2, R.string.webcal_link_is_copied)
                    })
        }
    }

    override fun handle() {
        val params: JSONObject? = model.args
        if (params == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        activity2.runOnUiThread {
            // has is checked first because optString returns an empty string for a missing key. An
            // absent callLink therefore becomes null, and no dialog is shown.
            showLinkDialog(if (params.has("callLink")) params.optString("callLink") else null)
        }

        // This runs without waiting for the posted UI task, so SUCCESS only means the request was
        // accepted.
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }

}
