/*
 * Handles a web bridge request that saves a remote video to the device album. handle checks the
 * url argument and derives a file name, downloadFile fetches the video into the app's web view
 * directory, and a finished download triggers a file permission request. Once permission is
 * granted, saveToAlbum copies the file off the UI thread. Each path ends with a callback to the
 * page: success, parameter error, missing permission or failure.
 */
package com.galvonex.web.bridge.operation.video

import android.text.TextUtils
import android.webkit.URLUtil
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.camera.util.MediaOp
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.AbsDownloadFileRequest
import com.galvonex.request.NormalDownloadRequest
import com.galvonex.utils.CommonFileUtils
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.utils.YZJFileUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class MtpSaveVideoToAlbumOperation : BaseOperation() {

    /**
     * Rejects the request with PARAMS_ERROR when there are no arguments or the url is empty or
     * absent; optString with a null fallback yields null for a missing key.
     */
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val url = args.optString("url", null)
        if (TextUtils.isEmpty(url)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // If the guess is null, the name falls back to the text after the last slash. For example,
        // a/b/clip.mp4 gives lastIndexOf 3 and the name clip.mp4, and a url with no slash is used
        // whole.
        var saveName = URLUtil.guessFileName(url, null, null)
        if (saveName == null) {
            //取url最后一个文件名
            saveName = url.substring(url.lastIndexOf('/') + 1)
        }
        downloadFile(url, saveName)

    }

    fun downloadFile(url: String?, fileName: String) {
        // The target is a fixed path built from the web view directory of the current app id and
        // the derived name, so a later download with the same name targets the same path.
        val saveDir = YZJFileUtils.getFileWebViewPath(webJSCallHandler.webContext.viewModel.appId4)
        val file = File(saveDir)
        val saveFilePath = file.absolutePath + File.separator + fileName
        val request = NormalDownloadRequest(
            url,
            object : AbsDownloadFileRequest.IDownlaodCallback {

                override fun onDownloadSuccess(filePath: String) {
                    // Success is judged by the file at the path this operation chose, not by the
                    // filePath the callback reports. If that file is missing, the page gets a
                    // download failure.
                    if (File(saveFilePath).exists()) {
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("localPath", saveFilePath)
                            // Saving starts only once the file exists. A JSONException here is
                            // reported as a save failure.
                            checkPermissionThenSave(saveFilePath)
                        } catch (e: JSONException) {
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.FAILED,
                                "保存失败"
                            )
                        }
                    } else {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "下载失败")
                    }
                }

                override fun onDownloadProgress(progress: Int) {
                    YZJLog.debug("DownloadNormal:", "onDownLoadFileProcess: $progress%")
                }

                override fun onDownloadFail() {
                    // A partly written file at the target path is removed before the failure is
                    // reported.
                    val saveFile = File(saveFilePath)
                    if (saveFile.exists()) {
                        FileUtils.deleteFile(saveFile)
                    }
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "下载失败")
                }

            },
            saveFilePath,
            0L
        )
        NetManager.getInstance().enqueue(request)
    }

    /**
     * Requests image and video file permissions. If they are denied, the page gets NO_PERMISSION
     * and nothing is copied.
     */
    private fun checkPermissionThenSave(path: String) {
        TTPermissionUtils.getInstance().requestFileTypePermissions(activity2, object :
            PermissionListener {
            override fun onSucceed(what: Int, deniedList: MutableList<String>?) {
                activity2.runOnUiThread(object : Runnable {
                    override fun run() {
                        // The dialog must be shown before the copy starts, because both the
                        // success path and the error path of saveToAlbum dismiss it.
                        LoadingDialog.getInstance().showLoading(
                            activity2, R.string.ms_saving_video, false, false
                        )
                        saveToAlbum(path)
                    }
                })
            }

            override fun onFailed(what: Int, deniedList: MutableList<String>) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.NO_PERMISSION)
            }

        }, TTPermissionUtils.FileType.IMAGE_AND_VIDEO)
    }

    fun saveToAlbum(path: String?) {
        // The copy runs off the UI thread, and its resulting path is passed to onSaveSucceeded. A
        // failed copy (a null path or a throw) reaches setOnError.
        RxTask.ofSlowDb<String>()
            .fromObservable { observableEmitter ->
                val result = CommonFileUtils.copyImageToPictures(path, MediaOp.getTempFilePath())
                // Emits the copied path once and then completes, so onNext runs a single time per
                // save.
                observableEmitter.onNext(result)
                observableEmitter.onComplete()
            }
            .setOnNext { path ->
                onSaveSucceeded(this, path)
            }
            .setOnError {
                LoadingDialog.getInstance().dismissWithMessage("保存失败")
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "保存失败")
            }
            .withTimeout(250L)
            .subscribe()
    }

    companion object {
        /**
         * Shows a toast, closes the dialog with a message, updates the copied file's date and then
         * reports SUCCESS.
         */
        private fun onSaveSucceeded(
            operation: MtpSaveVideoToAlbumOperation,
            path: String?
        ) {
            var format = FlutterMultiLangModel.getFormattedText("success_save", null)
            ToastUtils.showShortToastText(operation.activity2, format)
            LoadingDialog.getInstance().dismissWithMessage(AndroidUtils.getStringRes(R.string.gallery_view_2))
            CommonFileUtils.updateImageDate(path)
            operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS)
        }
    }
}
