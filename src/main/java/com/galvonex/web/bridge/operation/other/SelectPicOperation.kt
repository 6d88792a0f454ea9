/*
 * Lets a web page take a photo or pick an image and get it back as Base64 text. handle creates a
 * chooser model and gives it the page's save path. On the UI thread it then opens the camera, the
 * picker or a combined dialog, depending on type. Activity results reach the model through
 * onActivityResult, and the model reports to ChooseListener. onFilesChosen converts one file in
 * the background and returns fileData and fileExt; denial sends FAILED and cancel sends CANCEL.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Intent
import android.net.Uri
import com.melvenix.android.image.ImageUtils
import com.dornemex.eas.eclite.commons.ECContextParameter
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls
import com.dornemex.eas.eclite.ui.utils.Base64
import com.dornemex.xuntong.lightapp.runtime.sa.utils.OpenFileChooserModel
import com.galvonex.common.util.UriUtils
import com.galvonex.concurrent.RxTask
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import org.apache.commons.collections.CollectionUtils
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Locale

/**
 * 拍照或者从相册获取的操作
 */
class SelectPicOperation : BaseOperation(), IAutoUnJsActResult {

    /**
     * A new chooser is created on every handle call. Until one exists, onActivityResult returns
     * false.
     */
    private var chooserModel: OpenFileChooserModel? = null
    /**
     * Passed to the chooser as its source tag, and used as the output location when non-GIF images
     * are compressed.
     */
    private var savePath: String? = null

    /**
     * Reads the stream to its end in 1024-byte chunks and returns every byte. It does not close
     * the stream, so the caller keeps ownership of it.
     */
    @Throws(IOException::class)
    fun readStream(inputStream: InputStream): ByteArray? {
        val outStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = -1
        while (inputStream.read(buffer).also { len = it } != -1) {
            outStream.write(buffer, 0, len)
        }
        return outStream.toByteArray()
    }

    /**
     * Returns true only when a chooser exists and reports that it consumed this result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return (chooserModel != null
                && chooserModel!!.onActivityResult(requestCode, resultCode, data))
    }

    override fun handle() {
        val params = model.args
        chooserModel = OpenFileChooserModel(activity2)
        savePath = webJSCallHandler.webContext.viewModel.savePath
        chooserModel?.setSourceTag(savePath)

        // With no arguments, the default is "all" with no cropping.
        var type = KEY_ALL
        var needCut = false
        if (params != null) {
            type = params.optString(KEY_TYPE, KEY_ALL)
            needCut = params.optBoolean(KEY_NEED_CUT, false)
        }

        activity2.runOnUiThread {
            val chooserModel = chooserModel!!
            chooserModel.setChooseListener(ChooseListener())
            // Type matching ignores case. Any unrecognised type falls back to the same combined
            // dialog as "all".
            if (KEY_ALL.equals(type, ignoreCase = true)) {
                chooserModel.showCameraChooserDialog(needCut, false)
            } else if (KEY_CAMERA.equals(type, ignoreCase = true)) {
                chooserModel.takePhoto(needCut)
            } else if (KEY_PHOTO.equals(type, ignoreCase = true)) {
                chooserModel.pickMedia(needCut, false)
            } else {
                chooserModel.showCameraChooserDialog(needCut, false)
            }
        }
    }

    inner class ChooseListener : OpenFileChooserModel.OnChooseListener {

        /**
         * Only the first URI is used. If the list is empty, the task completes without onNext and
         * the page gets no callback; if conversion throws, the page gets FAILED.
         */
        override fun onFilesChosen(uris: List<Uri>) {
            RxTask
                    .ofSlowDb<JSONObject>()
                    .fromObservable { emitter ->
                        if (CollectionUtils.isNotEmpty(uris)) {
                            val uri = uris[0]
                            try {
                                val path = UriUtils.getPath(activity2, uri, ECContextParameter.getCacheDirPath())
                                val resultJson = JSONObject()
                                val encode: String

                                if (path!!
                                                .lowercase(Locale.getDefault()).endsWith(".gif")
                                ) {
                                    // GIFs are encoded byte for byte, so the animation is kept;
                                    // use closes the file stream once reading ends.
                                    encode = FileInputStream(path).use { Base64.encodeToString(readStream(it)) }
                                    resultJson.put(KEY_FILE_EXT, TYPE_GIF)
                                    YZJLog.infoWithTag(TAG, "gif length=" + encode.length)

                                } else {
                                    // Other images are compressed into the save path, decoded,
                                    // re-encoded as JPEG and then Base64-encoded, which is why
                                    // this branch reports jpg.
                                    encode = Base64.encodeToString(ImageUitls.compressToJpeg(
                                            ImageUtils.decodeBitmapFile(ImageUtils.compressImage(path, savePath), null)))
                                    resultJson.put(KEY_FILE_EXT, TYPE_JPG)
                                    YZJLog.infoWithTag(TAG, "jpg length=" + encode.length)
                                }
                                resultJson.put(KEY_FILE_DATA, encode)

                                emitter.onNext(resultJson)
                            } catch (ex: Exception) {
                                YZJLog.infoWithTag(TAG, "subscribe: Exception")
                                // Any exception here, including a null path at the !! above, sends
                                // FAILED from the background task. onComplete still runs
                                // afterwards, and no SUCCESS follows because onNext was never
                                // reached.
                                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                            }

                        }
                        emitter.onComplete()
                    }
                    .setOnNext { s ->
                        YZJLog.infoWithTag(TAG, "accept: ")
                        // Runs once, for the single result emitted above.
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = s!!)
                    }
                    .subscribe()

        }

        /**
         * A video permission denial ends the call with FAILED.
         */
        override fun onVideoPermissionDenied() {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }

        override fun onChooseCancelled(isTakeVideo: Boolean) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.CANCEL)
        }
    }

    companion object {
        val TAG = SelectPicOperation::class.java.simpleName
        private const val KEY_ALL = "all"
        private const val KEY_CAMERA = "camera"
        private const val KEY_PHOTO = "photo"
        private const val TYPE_GIF = "gif"
        private const val TYPE_JPG = "jpg"

        private const val KEY_TYPE = "type" // 会显示的资源类型 (camera：拍照  photo:相册   all:拍照与相册都显示)
        private const val KEY_NEED_CUT = "needCut" // 拍照或选图是否需要裁剪
        private const val KEY_FILE_DATA = "fileData"
        private const val KEY_FILE_EXT = "fileExt"
    }
}
