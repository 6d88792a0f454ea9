/*
 * Returns the pixels of a local image file to the web page as Base64 PNG text. handle checks the
 * localId argument and resolves it to a file scoped by the page's app id. It then decodes and
 * encodes the image on the IO scheduler and delivers the result on the main thread. An empty
 * encoding is reported as FAILED, and the subscription is handed to the hosting activity when that
 * activity is a BaseFragmentActivity.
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
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.json.JSONObject

class GetLocalImgDataOperation : BaseOperation() {

    companion object

    /**
     * Falls back to an empty app id when the web context or view model is absent.
     */
    private fun getAppId(): String {
        return webJSCallHandler.webContext?.viewModel?.appId4 ?: ""
    }

    override fun handle() {
        val json = this@GetLocalImgDataOperation.model.args
        if (json == null) {
            val errorTip = AndroidUtils.getStringRes(R.string.js_bridge_2)
            webJSCallHandler.sendCallback(
                this@GetLocalImgDataOperation.model,
                JSCallbackCode.PARAMS_ERROR,
                errorTip
            )
            return
        }
        // A missing key and an empty value both get the same PARAMS_ERROR as missing args.
        if (!json.has("localId") || TextUtils.isEmpty(json.getString("localId"))) {
            val errorTip = AndroidUtils.getStringRes(R.string.js_bridge_2)
            webJSCallHandler.sendCallback(
                this@GetLocalImgDataOperation.model,
                JSCallbackCode.PARAMS_ERROR,
                errorTip
            )
            return
        }
        val localId = json.getString("localId")
        val file = DocumentUtils.resolveLocalFile(getAppId(), localId)
        // A localId that resolves to no existing file is FAILED rather than PARAMS_ERROR.
        if (!file.exists()) {
            val errorTip = AndroidUtils.getStringRes(R.string.local_file_not_exist)
            webJSCallHandler.sendCallback(
                this@GetLocalImgDataOperation.model,
                JSCallbackCode.FAILED,
                errorTip
            )
            return
        }
        val disposable = Observable.create(
            ObservableOnSubscribe {
                var localData = BitmapUtil.toBase64(BitmapFactory.decodeFile(file.absolutePath), Bitmap.CompressFormat.PNG)
                // RxJava 2 does not accept null in onNext, so a failed encoding becomes an empty
                // string and is handled downstream as FAILED.
                if (localData == null) {
                    localData = ""
                }
                it.onNext(localData)
                it.onComplete()
            }
        )
            .subscribeOn(OCDSchedulers.ioScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer{
                if (!TextUtils.isEmpty(it)) {
                    val result = JSONObject()
                    result.put("localData", it)
                    webJSCallHandler.sendCallback(
                        this@GetLocalImgDataOperation.model,
                        JSCallbackCode.SUCCESS,
                        null,
                        null,
                        result
                    )
                } else {
                    // This failure carries an empty message, unlike the earlier checks, which use
                    // string resources.
                    webJSCallHandler.sendCallback(
                        this@GetLocalImgDataOperation.model,
                        JSCallbackCode.FAILED,
                        ""
                    )
                }
            })
        // For other activity types the disposable is not added to any composite.
        when (val activity = activity2) {
            is BaseFragmentActivity -> activity.getCompositeDisposable()?.add(disposable)
        }
    }

}
