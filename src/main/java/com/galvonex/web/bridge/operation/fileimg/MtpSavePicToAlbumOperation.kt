package com.galvonex.web.bridge.operation.fileimg

import android.text.TextUtils
import com.attosoft.imagechoose.compat.Md5FileNameGenerator
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SavePicOperation
import com.ocrm.im.R
import com.galvonex.common.util.StorageUtils
import com.galvonex.concurrent.RxTask
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * savePic / mtp.savePicToAlbum：下载 args 中 url 指向的图片并存入系统相册（下载与入相册同 JS 桥的
 * SavePicOperation）。
 */
class MtpSavePicToAlbumOperation : BaseOperation() {
    override fun handle() {
        val url = model.args?.optString("url")
        if (url.isNullOrEmpty()) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val name = Md5FileNameGenerator().generate(url)
        if (TextUtils.isEmpty(name)) {
            sendSaveFailed()
            return
        }
        val path = StorageUtils.getCacheDirectory(activity)?.absolutePath
        val viewModel = webJSCallHandler.webContext.getViewModel()
        RxTask.ofIo<Boolean>()
            .fromCallable {
                SavePicOperation.downloadPic(activity, viewModel?.appId4, viewModel?.trackAppName, path, name, url)
            }
            .setOnNext { saved ->
                if (saved) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
                } else {
                    sendSaveFailed()
                }
            }
            .subscribe()
    }

    private fun sendSaveFailed() {
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, activity.getString(R.string.js_save_failed))
    }
}
