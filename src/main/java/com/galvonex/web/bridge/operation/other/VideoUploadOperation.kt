/*
 * Uploads a local video named by the page's localId, compressing it first if the page asks, and
 * returns the server's file id. handle finds the file, registers this operation as a client of the
 * upload service and starts the upload. The service then calls onUploadSuccess or onUploadFailed,
 * and each of these answers the page and removes the client. compressAndUpload falls back to the
 * original file when compression fails.
 */
package com.galvonex.web.bridge.operation.other

import android.Manifest
import android.os.SystemClock
import android.text.TextUtils
import com.iceteck.silicompressorr.VideoCompress
import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoUploadData
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils
import com.galvonex.json.GsonUtils
import com.galvonex.utils.CommonFileUtils
import com.galvonex.utils.YZJFileUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IPermission
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.ArrayList

/**
 * 描述：上传视频
 */
class VideoUploadOperation : BaseOperation(), LightAppUploadAndDownloadService.IUploadCallback, IPermission {

    override fun getPermissions(): Array<String> {
        return arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    }
    /**
     * Set in handle before any upload starts; the result callbacks and the compression listener
     * dereference it with !!.
     */
    private var uploadService: LightAppUploadAndDownloadService? = null

    override fun handle() {

        val path = webJSCallHandler.webContext.viewModel.appId4 ?: ""
        val data = GsonUtils.fromJson(model.params, VideoUploadData::class.java)
        if (data == null || TextUtils.isEmpty(data.localId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // A missing file is answered with NO_RESOURCE before the service is fetched, so no client
        // is registered in that case.
        val localFile = CommonFileUtils.findLocalFile(activity, data.localId, path)
        if (!localFile.exists()) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.NO_RESOURCE)
            return
        }
        uploadService = BizServiceFactory.getLightAppUploadAndDownloadService()
        // The operation is registered before uploadFiles is called, so the service's result
        // callbacks reach this operation.
        uploadService?.addClient(this)
        if (data.compress) {
            compressAndUpload(localFile.absolutePath, path)
        } else {
            val files = ArrayList<String>()
            files.add(localFile.absolutePath)
            uploadService?.uploadFiles(files, true, path, "temp")
        }
    }

    private fun compressAndUpload(videoSrc: String, path: String) {
        if (TextUtils.isEmpty(videoSrc)) {
            return
        }
        // Compressed copies go to a videoCompress folder under the app's video directory and keep
        // the source file name; when no name can be read, one is built from the thread clock.
        val dir = YZJFileUtils.getDocVideoWebViewPath(path) + "videoCompress" + File.separator
        val file = File(dir)
        if (!file.exists()) {
            file.mkdirs()
        }
        var name = FilenameUtils.getFileName(videoSrc)
        if (TextUtils.isEmpty(name)) {
            name = SystemClock.currentThreadTimeMillis().toString() + ".mp4"
        }
        VideoCompress.compressVideoHigh(videoSrc, dir + name, object : VideoCompress.CompressListener {
            override fun onSuccess() {
                val files = ArrayList<String>()
                files.add(dir + name)
                uploadService!!.uploadFiles(files, true, path, "temp")
            }

            // A compression failure is not reported to the page; the original file is uploaded
            // instead.
            override fun onFail() {
                //上传原始文件
                val files = ArrayList<String>()
                files.add(videoSrc)
                uploadService!!.uploadFiles(files, true, path, "temp")
            }
        })
    }

    /**
     * Only the name and id are sent and the md5 is dropped; removing the client afterwards stops
     * further service results from reaching this operation.
     */
    override fun onUploadSuccess(fileName: String, fileId: String, md5: String) {
        //返回文件名和fileId
        val json = JSONObject()
        try {
            json.put("fileName", fileName)
            json.put("serverId", fileId)
        } catch (e: JSONException) {
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = json)
        uploadService!!.removeClient(this)
    }

    override fun onUploadFailed(reason: String) {
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, message = reason)
        uploadService!!.removeClient(this)
    }

}
