/*
 * Uploads a local image named by the page's localId and returns the server id. handle checks the
 * args, resolves localId against the app id to a file, optionally shows a loading dialog,
 * registers this operation as a client of the upload service and starts the upload. The service
 * then calls onUploadSuccess or onUploadFailed. Each of these hides the loading dialog, sends the
 * callback and removes this client.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService
import com.melvenix.android.util.LoadingDialog
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.filemanager.util.DocumentUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

/**
 * 上传图片到服务器
 */
class UploadImageOperation : BaseOperation(),
    LightAppUploadAndDownloadService.IUploadCallback {

    private var uploadService: LightAppUploadAndDownloadService? = null
    /**
     * Set in handle so that onUploadSuccess can return it together with serverId.
     */
    private var localId = ""

    override fun onUploadSuccess(
        localPath: String?,
        serverId: String?,
        extra: String?
    ) {
        //隐藏loading,返回serverId给h5
        if (LoadingDialog.getInstance().isShowing) {
            LoadingDialog.getInstance().dismissLoading()
        }
        val json: JSONObject = JSONObject()
        try {
            json.put("serverId", serverId)
            // A JSONException is swallowed, and the callback still goes out with whatever fields
            // were put.
            json.put("localId", localId)
        } catch (e: JSONException) {
        }

        this.webJSCallHandler.sendCallback(
            this.model,
            JSCallbackCode.SUCCESS,
            null,
            null,
            json
        )
        uploadService?.removeClient(this)
    }

    override fun handle() {
        val jsObj: JSONObject = this.model.args ?: run {
            this.webJSCallHandler.sendCallback(this.model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        localId = jsObj.optString("localId", "")
        // A missing key defaults to 1, so the loading dialog shows unless the page passes 0.
        val isShowProgressTips = jsObj.optInt("isShowProgressTips", 1) != 0
        if (TextUtils.isEmpty(localId)) {
            this.webJSCallHandler.sendCallback(this.model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val tenantId = this.webJSCallHandler.webContext.viewModel.appId4
        val localFile =
            DocumentUtils.resolveLocalFile(tenantId, localId)
        // A missing file fails before any dialog is shown or any upload starts.
        if (!localFile.exists()) {
            this.webJSCallHandler.sendCallback(
                    this.model, JSCallbackCode.FAILED,
                    FlutterMultiLangModel.getFormattedText("local_file_not_exist", null)
                )
            return
        }

        // Only posted to the UI thread; the upload below starts without waiting for the dialog to
        // appear.
        activity2.runOnUiThread {
            if (isShowProgressTips && !LoadingDialog.getInstance().isShowing) {
                LoadingDialog.getInstance()
                    .showLoading(
                        activity2,
                        FlutterMultiLangModel.getFormattedText(
                            "enterprise_sort_3",
                            null
                        ), true, true
                    )
            }
        }

        uploadService = BizServiceFactory.getLightAppUploadAndDownloadService()
        // Registered before uploadFiles so the results reach this operation; both result callbacks
        // remove it again.
        uploadService?.addClient(this)
        val fileList = ArrayList<String>()
        fileList.add(localFile.absolutePath)

        uploadService?.uploadFiles(fileList, true, tenantId, "temp")
    }

    override fun onUploadFailed(errorMsg: String) {
        // Unlike onUploadSuccess, this dismisses the dialog on the UI thread; the callback is sent
        // without waiting for that.
        activity2.runOnUiThread {
            if (LoadingDialog.getInstance().isShowing) {
                LoadingDialog.getInstance().dismissLoading()
            }
        }
        this.webJSCallHandler.sendCallback(this.model, JSCallbackCode.FAILED, errorMsg)
        uploadService?.removeClient(this)
    }
}
