/*
 * Shares the first file described by the web page as a chat message through the forwarding
 * selector. handle validates filesList and builds a message item whose param JSON carries the
 * file's metadata. It then starts the selector on the UI thread with that message in the extras.
 * SUCCESS is sent once the start is posted, not after the user picks a recipient.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.dornemex.eas.eclite.model.SendMessageItem
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.contact.domain.PersonContactResultBackType
import com.galvonex.im.chat.entity.MessageConstant
import com.galvonex.im.forward.activity.ForwardingSelectActivity
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.util.SelectPictureLimitUtil
import com.galvonex.utils.YzjFileTypeUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class ShareFileOperation : BaseOperation() {
    override fun handle() {
        val params = model.args
        if (params == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val filesList = params.optJSONArray("filesList")
        // An absent or empty list is a parameter error. Only index 0 is read, and any further
        // entries are ignored.
        if (filesList == null || filesList.length() == 0) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val file = filesList.optJSONObject(0)
        val bundle = Bundle()
        val fileId = file.optString("fileId")
        val fileName = file.optString("fileName")
        val fileExt = file.optString("fileExt")
        val fileSize = file.optString("fileSize")
        val fileTime = file.optString("fileTime")
        // unreadMonitor defaults to "1" when the key is absent.
        val unreadMonitor = file.optString("unreadMonitor", "1")

        val msg = SendMessageItem()

        var picWidth = 0
        var picHeight = 0
        var isImg = false

        // A file counts as an image only when its extension maps to the IMAGE type and both
        // dimensions are present. Otherwise it is sent as a plain file.
        if ("IMAGE" == YzjFileTypeUtils.getFileType(fileExt).value && file.has("picHeight") && file.has("picWidth")) {
            isImg = true
            try {
                // optInt returns 0 for values it cannot read as numbers, so here a bad value
                // becomes 0 rather than an error.
                picWidth = file.optInt("picWidth")
                picHeight = file.optInt("picHeight")
            } catch (e: Exception) {
                YZJLog.logDebug("shareFile", Log.getStackTraceString(e))
                picWidth = 0
                picHeight = 0
            }
        }

        msg.msgType = ShareFileOperation.msgType
        // An image message carries only the image marker, while a file message carries the file
        // marker, a colon and the file name.
        msg.content = if (isImg) MessageConstant.imageMessage else MessageConstant.fileMessage + ":" + fileName

        val param = JSONObject()
        try {
            param.put("name", fileName)
            param.put("ext", fileExt)
            param.put("size", fileSize)
            param.put("file_id", fileId)
            if (isImg) {
                param.put("picWidth", picWidth)
                param.put("picHeight", picHeight)
                // ftype is 0 when the image exceeds the size or dimension limit, 2 for a gif
                // within the limits and 1 otherwise. For example, a small jpg gives 1.
                param.put("ftype", if (SelectPictureLimitUtil.isOverSizeOrDimension(fileSize, picWidth, picHeight)) 0 else if ("gif" == fileExt) 2 else 1)
            } else {
                // Non-image files always use ftype 0.
                param.put("ftype", 0)
            }
            param.put("mtime", fileTime)
            param.put("unreadMonitor", unreadMonitor)
        } catch (e: JSONException) {
            val failedReason = FlutterMultiLangModel.getFormattedText("js_bridge_14", null)
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, failedReason)
            return
        }

        msg.param = param.toString()
        // The message travels to the selector as a serializable extra, together with the result
        // type and action type added below.
        bundle.putSerializable(EXTRA_PERSONCONTACTSELECT_SHAREMSG, msg)
        val type = PersonContactResultBackType()
        type.setNeedOperateBusinessBack(true)

        activity2.runOnUiThread {
            val intent = Intent(activity2, ForwardingSelectActivity::class.java)
            intent.putExtras(bundle)
            intent.putExtra("personcontactselect_needresult_type", type)
            intent.putExtra(EXTRA_ACTION_TYPE, ACTION_TYPE_SHARE)
            activity2.startActivity(intent)
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }

    companion object {
        private const val EXTRA_PERSONCONTACTSELECT_SHAREMSG = "ShareMsg"
        private const val EXTRA_ACTION_TYPE = "ActionType"
        private const val ACTION_TYPE_SHARE = 1
        private const val msgType = 8
    }
}
