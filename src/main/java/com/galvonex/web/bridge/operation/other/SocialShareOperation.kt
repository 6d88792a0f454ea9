/*
 * Shows a share dialog for a share request from the web page and reports the outcome back to the
 * page through the JS callback handler. handle parses the args on the UI thread, sets a click
 * listener that reports success at once for the "sms" choice, and fills a MediaMessage from the
 * JSON shareContent by shareType (1 text, 2 image, 3 link) before handing it to the dialog. The
 * message carries a transaction built from logTag. onReceive later accepts only invite-join-group
 * broadcasts whose transaction parses back to that tag, sends success or failure, and then
 * unregisters the operation. shareDialog, shareWay and selectedShareWay are the state shared
 * between these two paths.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.melvenix.android.dailog.ShareOtherDialog
import com.melvenix.android.domain.MediaMessage
import com.melvenix.android.util.SharedUtil
import com.dornemex.eas.eclite.ui.utils.Base64
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast
import com.galvonex.utils.BitmapUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

open class SocialShareOperation : BaseOperation(), IJsBroadcast {

    /**
     * Builds the transaction in handle and identifies the matching broadcast in onReceive, so both
     * uses depend on this one value.
     */
    private val logTag: String = "SocialShareOperationTAG"
    /**
     * Created on the first handle call and reused after that, so listeners and details set on it
     * by an earlier call are overwritten.
     */
    private var shareDialog: ShareOtherDialog? = null
    /**
     * The share way the page asked for; onReceive only sends a result when this is non-empty.
     */
    private var shareWay: String? = null
    /**
     * The item the user picked in the dialog; success results echo it back as "shareWay".
     */
    private var selectedShareWay: String? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // Returns without doing anything for any other action, and for any broadcast whose
        // transaction does not parse to logTag.
        intent?.let { intent ->
            if ("com.galvonex.share.invitejoingroup" != intent.action) {
                return
            }
            val isSuccess = intent.getBooleanExtra("isSuccess", false)
            val transaction = intent.getStringExtra("extra_transaction")
            if (logTag == SharedUtil.parseTransaction(transaction)) {
                // If the page gave no shareWay, no callback is sent, but the operation is still
                // unregistered below.
                if (!TextUtils.isEmpty(shareWay)) {
                    try {
                        if (isSuccess) {
                            val obj = JSONObject()
                            obj.put("shareWay", selectedShareWay)
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.SUCCESS,
                                null,
                                null,
                                obj
                            )
                        } else {
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.FAILED,
                                FlutterMultiLangModel.getTextByKey("js_bridge_1")
                            )
                        }
                    } catch (e: Exception) {
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            e.message.toString()
                        )
                    }
                }
                // Unregistered after every matching broadcast, whether or not a callback went out,
                // so later broadcasts no longer reach this operation.
                webJSCallHandler.unregisterOperation(this)
            }
        }
    }

    override fun handle() {
        val jsonObject = model.args
        // Missing args fail with PARAMS_ERROR, and no dialog is created or shown.
        if (jsonObject == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        activity2.runOnUiThread {
            shareWay = jsonObject.optString("shareWay")
            var shareType: Int = jsonObject.optInt("shareType") //分享类型，1：文字，2：图片，3：链接
            val shareContent = jsonObject.optString("shareContent")
            if (shareDialog == null) {
                shareDialog = ShareOtherDialog(activity2)
            }
            // The listener is set again on each call. For "sms" it sends success right away
            // without waiting for a broadcast; any other choice is reported later through
            // onReceive.
            shareDialog?.setOnShareItemClickListener { which ->
                selectedShareWay = which
                if (!TextUtils.isEmpty(which) && "sms" == which) {
                    try {
                        val obj = JSONObject()
                        obj.put("shareWay", selectedShareWay)
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.SUCCESS,
                            null,
                            null,
                            obj
                        )
                    } catch (e: Exception) {
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            e.message.toString()
                        )
                    }
                }
            }
            shareDialog?.shareWay(shareWay)

            val mediaMessage = MediaMessage()
            // Any exception here, such as shareContent not being JSON, fails the call before the
            // dialog gets any share details.
            try {
                val contentJson = JSONObject(shareContent)
                val text = contentJson.optString("text")
                var imageData = contentJson.optString("imageData")
                // For example, "data:image/png;base64,AAAA" becomes "AAAA". A data URI without
                // "base64," is kept whole.
                if (imageData.startsWith("data:")) {
                    if (imageData.split("base64,").size > 1) {
                        imageData = imageData.split("base64,")[1]
                    }
                }

                // Decoded for every share type, although only type 2 uses these bytes.
                val bytes = Base64.decodeToBytes(imageData)
                val title = contentJson.optString("title")
                val description = contentJson.optString("description")
                val thumbData = contentJson.optString("thumbData")
                mediaMessage.thumbDataBase64 = thumbData
                val thumbBytes = BitmapUtil.base64ToJpegBytes(thumbData)
                // The limit is 32 * 1024 = 32768 bytes. A 40000-byte thumbnail fails the call, and
                // the dialog never receives share details.
                if (thumbBytes != null && thumbBytes.size > 1024 * 32) {
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.FAILED,
                        FlutterMultiLangModel.getTextByKey("check_send_thumbnail_more_32k")
                    )
                    // Leaves only the UI-thread lambda, so the catch block and its unregister call
                    // are skipped.
                    return@runOnUiThread
                }
                val webPageUrl = contentJson.optString("webpageUrl")
                mediaMessage.shareType = shareType
                // Any other shareType leaves only shareType and transaction set on the message.
                when (shareType) {
                    1 -> {
                        //1：文字
                        mediaMessage.shareContent = text
                        // Text shares hide the QQ option in the dialog.
                        shareDialog?.setHideQQ(true)
                    }

                    2 -> {
                        //2：图片
                        mediaMessage.sharePhotoUrl =
                            contentJson.optString("sharePhotoUrl")
                        mediaMessage.thumbData = bytes
                        if (mediaMessage.bitmap == null) {
                            // Decoded from the same bytes as thumbData. BitmapFactory returns null
                            // when the bytes are not a decodable image.
                            mediaMessage.bitmap =
                                BitmapFactory.decodeByteArray(
                                    bytes,
                                    0,
                                    bytes.size
                                )
                        }
                    }

                    3 -> {
                        //3：链接
                        mediaMessage.shareTitle = title
                        mediaMessage.shareContent = description
                        mediaMessage.thumbData = thumbBytes
                        mediaMessage.shareUrl = webPageUrl
                        // Checks the requested shareWay, not the item the user picked.
                        if ("qq" == shareWay) {
                            mediaMessage.shareIconUrl = contentJson.optString("shareIconUrl")
                        }
                    }
                }
                // This ties the broadcast that follows the share to this operation through logTag.
                mediaMessage.transaction = SharedUtil.buildTransaction(logTag)
                shareDialog?.initShareDetails(mediaMessage)
            } catch (e: Exception) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, e.message.toString())
                // After a failure the operation is unregistered, so a later broadcast cannot send
                // a second result.
                webJSCallHandler.unregisterOperation(this)
            }
        }
    }

}
