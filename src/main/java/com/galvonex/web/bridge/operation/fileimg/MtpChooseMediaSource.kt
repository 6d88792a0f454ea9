package com.galvonex.web.bridge.operation.fileimg

import android.content.Intent
import android.net.Uri
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject
import java.net.URLEncoder
import com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.MtpChooseMediaSource as JsMtpChooseMediaSource

/**
 * mtp.chooseMediaResource：选择图片/视频或拍摄，选中文件的本地路径放在 mediaPaths 下回给页面。
 * 选择、拍摄与压缩由 JS 桥的 MtpChooseMediaSource 完成；它的应答（code、message、data）在这里转给
 * WebJSCallHandler，成功时若设了 setResultCallback 则只交给该回调（MtpChooseMediaResourceUpload 拿路径再上传）。
 */
class MtpChooseMediaSource : BaseOperation(), IJsActResult {

    private var source: JsMtpChooseMediaSource? = null
    private var resultCallback: ((JSONObject) -> Unit)? = null

    fun setResultCallback(callback: (JSONObject) -> Unit) {
        resultCallback = callback
    }

    override fun handle() {
        val request = BaseJsRequest()
        // BaseJsRequest reads "scheme:module:action:params"; without args the params stay null
        // and the picker answers 100401.
        val args = model.args
        request.parse(
            "${model.scheme}:${model.bridgeName}:${model.callbackId}" +
                if (args != null) ":" + URLEncoder.encode(args.toString(), "UTF-8") else ""
        )
        val reply = Reply()
        val picker = object : JsMtpChooseMediaSource(activity) {
            init {
                mReq = request
                mResp = reply
            }
        }
        source = picker
        activity.runOnUiThread { picker.dispose(request, reply) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return source?.onActivityResult(requestCode, resultCode, data) ?: false
    }

    private fun onReply(code: Int, message: String?, data: JSONObject?) {
        val callback = resultCallback
        if (code == SUCCESS_CODE && data != null && callback != null) {
            callback(data)
            return
        }
        webJSCallHandler.sendCallbackBridge(
            model,
            if (code == SUCCESS_CODE) JSCallbackCode.SUCCESS else JSCallbackCode.FAILED,
            message,
            dataMap = data,
            realErrorCode = code
        )
    }

    /**
     * Keeps what the picker sets on its response and hands it on when the picker sends it.
     */
    private inner class Reply : BaseJsResponse(null) {
        private var replyCode = 0
        private var replyMessage: String? = null
        private var replyData: JSONObject? = null

        override fun setCode(code: Int) {
            replyCode = code
        }

        override fun setMessage(message: String?) {
            replyMessage = message
        }

        override fun setData(data: JSONObject?) {
            replyData = data
        }

        override fun dispatchResult(isJpaasCall: Boolean) {
            onReply(replyCode, replyMessage, replyData)
        }
    }

    companion object {
        private const val SUCCESS_CODE = 100200

        /**
         * A picked "file://" uri as a plain file path; any other path is returned as it is.
         */
        @JvmStatic
        fun toLocalPath(path: String): String {
            return if (path.startsWith("file://")) Uri.parse(path).path ?: path else path
        }
    }
}
