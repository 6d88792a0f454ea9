package com.galvonex.web.bridge.operation.other

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonObject
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.oppo.im.CommUtilsEnv
import com.oppo.im.IMSecurity
import com.oppo.im.dialog.DialogUtil
import com.oppo.im.ttverify.IMWorkbenchManager
import com.oppo.im.utils.DateUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import java.io.UnsupportedEncodingException
import java.util.Locale

/**
 * Description：打开其他应用
 */
class OpenOtherAppOperation : BaseOperation() {

    override fun handle() {
        val args = model.args
        // Missing arguments end the call with PARAMS_ERROR before any launch is tried.
        if (args == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }

        var downloadUrl = ""
        var appName = ""
        val uriStr: String
        var jumpUri: Uri? = null
        // appId4 from the web view model is only the fallback app id, used when the workbench
        // constant is empty; null becomes the empty string.
        val appId: String = webJSCallHandler.webContext.viewModel.appId4 ?: ""
        try {
            uriStr = args.optString("url", "")
            downloadUrl = args.optString("downloadUrl", "")
            appName = args.optString("appName", "")

            // A non-empty url takes precedence over downloadUrl. Each branch sends its own
            // callback and returns, so the code after the catch runs only when something inside
            // the try throws.
            if (!TextUtils.isEmpty(uriStr)) {
                //hio://ttopen 跳转时附加 token、控制字段与语言参数
                var realUri = uriStr
                // Only URIs with this exact prefix get the auth parameters; all other URIs are
                // launched unchanged.
                if (uriStr.startsWith("hio://ttopen")) {
                    val hioAppId = IMWorkbenchManager.WORKBENCH_MENU_HIO
                    // The workbench menu constant is preferred over the page's app id whenever it
                    // is non-empty.
                    realUri = buildAuthUri(uriStr, if(!TextUtils.isEmpty(hioAppId)) hioAppId else appId)!!
                }

                // The log records the URI as passed in, before any auth parameters are appended.
                YZJLog.info("openOtherApp jumpUri = $uriStr")

                jumpUri = Uri.parse(realUri)
                val intent = Intent(Intent.ACTION_VIEW, jumpUri)
                // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // URI; the catch below turns that into the download fallback.
                activity2.startActivity(intent)

                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.SUCCESS
                )
                return
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                showDownloadDialog(appName, downloadUrl)

                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    "Params are empty."
                )
                return
            }else {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    "Params are empty."
                )
                return
            }
        } catch (e: Exception) {
            // The exception is only logged, and control falls through to the fallback below.
            YZJLog.errorDefault("openOtherApp exception:$e")
        }

        if (!TextUtils.isEmpty(downloadUrl)) {
            showDownloadDialog(appName, downloadUrl)
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                "Uri jump failed."
            )
        } else {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                "Uri jump failed and downloadUrl is empty."
            )
        }
    }

    /**
     * Returns uriStr with tt_token, tt_control and tt_lang appended as query parameters; the
     * result is never null.
     */
    private fun buildAuthUri(uriStr: String, appId: String?): String? {
        // t is appended as is, so a null token becomes the text null in the URI.
        val t = CommUtilsEnv.getScanLoginToken()
        var realmUri = uriStr

        var c: String? = null
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("appid", appId)
            jsonObject.addProperty("timestamp", DateUtil.getCurrentTimeSecondBySyncServer(activity2))
            val json = jsonObject.toString()
            // The control value is a JSON object holding appid and a timestamp from DateUtil,
            // encrypted by IMSecurity and read back as UTF-8. If encoding fails, c stays null and
            // the text null is appended.
            c = String(IMSecurity.getInstance().encryptControl(json.toByteArray(charset("utf-8"))), charset("utf-8"))
            YZJLog.errorDefault("buildHiOUri# c$c")
        } catch (e: UnsupportedEncodingException) {
            YZJLog.error("buildHiOUri# %s", e.message)
        }

        // Two-letter language code of the default locale, for example en.
        val language = Locale.getDefault().language
        val realmUriBuilder =StringBuilder(realmUri)
        if(!realmUri.contains("?"))
            realmUriBuilder.append("?")
        else if(!realmUri.endsWith("&") && !realmUri.endsWith("?"))
            realmUriBuilder.append("&")
        realmUriBuilder.append("tt_token=")
            .append(t)
            .append("&tt_control=")
            .append(c)
            .append("&tt_lang=")
            .append(language)
        return realmUriBuilder.toString()
    }

    /**
     * 弹出Downloadurl引导对话框
     */
    private fun showDownloadDialog(appName: String?, downloadUrl: String) {
        // The dialog text is a localized template filled with appName, or with an empty string
        // when appName is null.
        val content =
            FlutterMultiLangModel.getFormattedArgs("h5_jump_to_download_dialog_content", null, appName ?: "")
        // The dialog is posted to the UI thread, so this method can be called from any thread.
        activity2.runOnUiThread { showDownloadDialogOnUi(this, content, downloadUrl) }
    }

    private fun showDownloadDialogOnUi(
        openOtherAppOperation: OpenOtherAppOperation,
        content: String,
        downloadUrl: String
    ) {
        // The click listener always opens downloadUrl; which button was pressed is not examined.
        DialogUtil.showSimpleDialog(
            openOtherAppOperation.activity2,
            content,
            { dialog, which -> openDownloadUrl(downloadUrl, openOtherAppOperation, dialog, which) }
        )
    }

    /**
     * 打开下载Downloadurl
     */
    private fun openDownloadUrl(
        downloadUrl: String,
        openOtherAppOperation: OpenOtherAppOperation,
        dialog: DialogInterface?,
        which: Int
    ) {
        try {
            // No NEW_TASK flag is added here, unlike the app launch in handle.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
            openOtherAppOperation.activity2.startActivity(intent)
        } catch (e: Exception) {
            YZJLog.errorDefault("openLink exception:$e")

            // handle has already sent FAILED for this model before the dialog appeared, so this is
            // a further callback on the same model.
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                "downloadUrl jump failed."
            )
        }
    }
}
