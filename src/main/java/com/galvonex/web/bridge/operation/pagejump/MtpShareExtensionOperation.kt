/*
 * Serves a web bridge call that opens the system share sheet for either plain text or an image.
 * handle checks the JSON args and dispatches on shareType. Image work is posted to the UI thread,
 * where the image comes either from a downloaded URL or from an inline base64 string and is
 * written to a fresh share path. Both image routes end in shareFile, which exposes the file
 * through a FileProvider URI and launches an ACTION_SEND intent. Results go back through
 * webJSCallHandler as SUCCESS, FAILED, NOT_SUPPORTED or PARAMS_ERROR codes.
 */
package com.galvonex.web.bridge.operation.pagejump

import android.content.Intent
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.melvenix.android.flutter.channel.handler.biz.FoundationChannelMethod
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.LoadingDialog
import com.dornemex.eas.eclite.ui.utils.Base64
import com.ocrm.im.R
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.AbsDownloadFileRequest
import com.galvonex.request.NormalDownloadRequest
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.apache.commons.io.FileUtils
import org.json.JSONObject
import java.io.File

class MtpShareExtensionOperation : BaseOperation() {

    /** 分享文本 */
    private val textMimeType = "text/plain"

    /** 分享图片类型 */
    private val imageMimeType = "image/*"

    /**
     * A missing args object is a parameter error; otherwise the branch taken sends the callback,
     * and for images only after the UI-thread or download work finishes.
     */
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // optInt yields 0 when shareType is absent or not numeric, so such calls take the text
        // branch; values other than 0 and 1 are rejected.
        when (args.optInt("shareType")) {
            0 -> handleShareText(args)
            1 -> {
                val imageParams = args.optJSONObject("shareImage")
                if (imageParams == null) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.share_failed_im))
                    return
                }
                activity.runOnUiThread {
                    shareImageOnUiThread(imageParams)
                }
            }
            else -> webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
        }
    }

    /**
     * 处理分享文本
     */
    private fun handleShareText(args: JSONObject) {
        // optString gives an empty string for a missing key, which the emptiness check below turns
        // into a FAILED callback.
        val shareText = "" + args.optString("shareText")
        if (TextUtils.isEmpty(shareText)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, AndroidUtils.getStringRes(R.string.share_failed_im))
            return
        }

        val shareIntent = Intent()
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .apply {
                action = Intent.ACTION_SEND
                type = textMimeType
                putExtra(Intent.EXTRA_TEXT, shareText)
            }

        activity.startActivity(shareIntent)
        // Success is reported as soon as the share activity is started, not when the user
        // completes a share.
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, AndroidUtils.getStringRes(R.string.share_success))
    }

    /**
     * 在 UI 线程上处理图片分享
     */
    private fun shareImageOnUiThread(params: JSONObject) {
        shareImageFromJson(params)
    }

    private fun shareImageFromJson(params: JSONObject) {
        val description = params.optString("description", "")
        // A non-empty imageUrl takes precedence; imageBase64 is only consulted when imageUrl is
        // absent, JSON null or empty.
        if (params.has("imageUrl") && !params.isNull("imageUrl")
            && !TextUtils.isEmpty(params.getString("imageUrl"))) {
            val imageUrl = params.getString("imageUrl")
            // This target path is fixed before the download and reused in onDownloadSuccess, which
            // checks this path rather than the path the callback receives.
            val imagePath = FoundationChannelMethod.createShareImagePath()
            LoadingDialog.getInstance().showLoading(activity, "")
            val downloadRequest = NormalDownloadRequest(imageUrl, object : AbsDownloadFileRequest.IDownlaodCallback {
                override fun onDownloadSuccess(downFilePath: String) {
                    LoadingDialog.getInstance().dismissLoading()
                    val imageFile = File(imagePath)
                    if (imageFile.exists()) {
                        shareFile(imageFile, description)
                    } else {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.share_failed_im))
                    }
                }

                override fun onDownloadProgress(progress: Int) {
                    YZJLog.debug("DownloadNormal:", "onDownLoadFileProcess: $progress%")
                }

                override fun onDownloadFail() {
                    LoadingDialog.getInstance().dismissLoading()
                    webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.share_failed_im))
                }
            }, imagePath, 0L)
            downloadRequest.let {
                // The request is queued asynchronously, so handle returns at once and the loading
                // dialog stays up until onDownloadSuccess or onDownloadFail dismisses it.
                NetManager.getInstance().enqueue(it)
            }
        } else if (params.has("imageBase64") && !params.isNull("imageBase64")) {
            val imageBase64 = params.getString("imageBase64")
            saveBase64AndShare(imageBase64, description)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.share_failed_im))
        }
    }

    /**
     * Decode failures and write failures are caught and logged separately, and both end in
     * NOT_SUPPORTED.
     */
    private fun saveBase64AndShare(imageBase64: String, description: String) {
        if (TextUtils.isEmpty(imageBase64)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.share_failed_im))
            return
        }
        val bytes: ByteArray
        try {
            // Only values starting with data: are split; for example data:image/png;base64,PAYLOAD
            // splits into two pieces and PAYLOAD is decoded, while a bare base64 string is decoded
            // as given.
            val decodeBase64 = if (imageBase64.startsWith("data:") && imageBase64.split("base64,").size > 1) {
                imageBase64.split("base64,")[1]
            } else {
                imageBase64
            }
            bytes = Base64.decodeToBytes(decodeBase64)
        } catch (e: Throwable) {
            YZJLog.errorDefault(e.message)
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.share_failed_im))
            return
        }
        try {
            val file = File(FoundationChannelMethod.createShareImagePath())
            FileUtils.writeByteArrayToFile(file, bytes)
            // Existence is checked after writing so a write that left no file still gets a failure
            // callback; exceptions thrown by shareFile from here are also caught below.
            if (file.exists()) {
                shareFile(file, description)
            } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.share_failed_im))
            }
        } catch (e: Throwable) {
            YZJLog.errorDefault("保存异常${e.message}")
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.share_failed_im))
        }
    }

    private fun shareFile(file: File, description: String) {
        // When the activity is finishing, this returns before building the intent and no callback
        // is sent.
        if (activity.isFinishing) {
            return
        }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = imageMimeType
            // The authority must match a FileProvider declared for this package whose paths cover
            // the share image location, or getUriForFile throws; the read grant lets the receiving
            // app open the URI.
            val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_TEXT, description)
        }

        // resolveActivity returns null when no installed app accepts this send, which is reported
        // as NOT_SUPPORTED instead of calling startActivity.
        if (shareIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(shareIntent)
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, AndroidUtils.getStringRes(R.string.share_failed_im))
        }
    }
}
