/*
 * Returns a local image to the web page as a Base64 PNG string. handle reads "imgPath", resolves
 * it against the current app id and checks on the calling thread that the file exists. Decoding
 * and encoding run on the IO scheduler, and the result arrives on the main thread. There, a
 * non-empty string is sent as "imageBase64Str" with SUCCESS and an empty one as FAILED. The
 * subscription is added to the activity's composite disposable only when the activity is a
 * BaseFragmentActivity.
 */
package com.galvonex.web.bridge.operation.fileimg

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.util.AndroidUtils
import com.ocrm.im.R
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.filemanager.util.DocumentUtils
import com.galvonex.utils.BitmapUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import org.json.JSONObject

/**
 * 获取图片base64字符串
 */
class MtpGetLocalImgDataOperation : BaseOperation() {
    override fun handle() {
        val obj = model.args
        var path: String? = null
        if (obj != null && obj.has("imgPath")) {
            path = obj.getString("imgPath")
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val appId = webJSCallHandler.webContext.viewModel.appId4 ?: ""
        val file = DocumentUtils.resolveLocalFile(appId, path)
        // A missing file is reported with the localized message before any background work starts.
        if (!file.exists()) {
            val localFileNotExist = AndroidUtils.getStringRes(R.string.local_file_not_exist)
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, localFileNotExist)
            return
        }
        val encodeImageToBase = Observable.create<String> {
            encodeImageToBase64(file, it)
        }
                .subscribeOn(OCDSchedulers.ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { base64Str ->
                    if (!TextUtils.isEmpty(base64Str)) {
                        val data = JSONObject()
                        data.put("imageBase64Str", base64Str)
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, data)
                    } else {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    }
                }
        val baseActivity = activity as? BaseFragmentActivity
        // When the activity is not a BaseFragmentActivity, no container holds the subscription.
        baseActivity?.getCompositeDisposable()?.add(encodeImageToBase)
    }

    /**
     * The bitmap is re-encoded as PNG whatever the source format, so the string can be larger than
     * the file. A null result from toBase64 becomes "" so the subscriber receives one empty value,
     * and the emitter then completes.
     */
    private fun encodeImageToBase64(file: File, emitter: ObservableEmitter<String>) {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath)
        val base64Str: String = BitmapUtil.toBase64(bitmap, Bitmap.CompressFormat.PNG) ?: ""
        emitter.onNext(base64Str)
        emitter.onComplete()
    }
}
