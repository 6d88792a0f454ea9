/*
 * Handles a web page's request to choose images: handle reads the JS options and handleSourceType
 * starts the camera, the media picker or a two-item chooser dialog, each with a request code.
 * onActivityResult routes each returning code to its result handler. Those handlers compress or
 * watermark the image, copy it into the app's doc image directory and send the file name back to
 * JS as localId, or a list of names as localIds. Crop flows first open the image editor with
 * cropResultRequest and report only later, from onCropResult. The option fields and photoFile are
 * set before a launch and read when its result comes back, so both steps must run on the same
 * instance.
 */
package com.galvonex.web.bridge.operation.fileimg

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.domain.ImageUrl
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.Utils
import com.melvenix.android.util.YzjWatermark
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.ui.utils.DateUtil
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.galvonex.common.util.TimeUtil
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.filemanager.util.YzjImageUtils
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.business.builder.MediaPicker
import com.galvonex.mediapicker.util.FunctionUtil
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.utils.CommonFileUtils
import com.galvonex.utils.YZJFileUtils
import com.galvonex.utils.dialog.MyDialogListNormal
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FilenameUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 *description：H5 选择图片
 */
class ChooseImageOperation : BaseOperation(), IAutoUnJsActResult {

    /**
     * Each code is the matching RequestCodeConstants value plus 200, and onActivityResult matches
     * on these shifted values. Multi-select is the exception: it launches with and matches on the
     * unshifted REQUEST_MULTI_SELECT_IMAGE.
     */
    companion object {
        private val cutPhotoRequest: Int =
            (RequestCodeConstants.REQUEST_CUT_PHOTO + 200)

        private val takePhotoCutRequest: Int =
            (RequestCodeConstants.REQUEST_TAKE_PHOTO_CUT + 200)

        private val takePhotoRequest: Int =
            (RequestCodeConstants.REQUEST_TAKE_PHOTO + 200)

        private val pickPhotoCutRequest: Int =
            RequestCodeConstants.REQUEST_PICK_PHOTO_CUT + 200

        private val pickPhotoRequest: Int =
            RequestCodeConstants.REQUEST_PICK_PHOTO + 200

        private val selectImageRequest: Int =
            (RequestCodeConstants.REQUEST_SELECT_IMAGE + 200)

        private val cropResultRequest: Int =
            RequestCodeConstants.REQUEST_CROP_RESULT + 200
    }

    /**
     * Set by handle from the JS args and read by the launch and result handlers.
     */
    private var needCut = false

    private var isMulti = false
    /**
     * The default of 9 matches the default handle passes to optInt, so a missing arg and no args
     * at all behave the same.
     */
    private var maxSelectCount = 9
    private var showOrigin = true
    /**
     * Stays null unless the args carry a watermark object. While it is null, the picker also
     * offers its own capture entry (setEnableCapture).
     */
    private var watermark: YzjWatermark? = null

    /**
     * Set by startCamera before the camera opens, then read by onTakePhotoResult and
     * onTakePhotoCutResult when the result returns.
     */
    private var photoFile: File? = null


    /**
     * Returns the page's appId4, or "" when there is no view model. This value is the key for
     * every YZJFileUtils directory lookup here.
     */
    private fun getImageDir(): String {
        return webJSCallHandler.webContext.viewModel?.appId4?:""
    }

    /**
     * Uses the server time from NetWorkManager, not the device clock, formatted to the minute and
     * followed by the weekday text in full-width parentheses.
     */
    private fun buildWatermarkTime(): String {
        val weekTime = DateUtil.formatWith(
            Date(NetWorkManager.getInstance().serverTime),
            DateUtil.minuteFormat
        ) + "（" + TimeUtil.getWeekdayText() + "）"
        return weekTime
    }

    /**
     * Target file for the image editor, in the doc directory, with its name passed through
     * toImageFileName.
     */
    private fun buildOutputPath():String{
        // Each call makes a new edit-image name, so every crop writes to a fresh file.
        val appId = getImageDir()
        val webViewDir = YZJFileUtils.getDocImageWebViewPath(appId)
        val editCropName = YzjImageUtils.toImageFileName(CommonFileUtils.createEditImageName(null))
        return File(webViewDir, editCropName).absolutePath
    }

    /**
     * 图片单选（无需裁剪）后的回调处理
     */
    private fun onPickedImageResult(resultCode: Int, data: Intent?): Boolean {
        val imageUrl: String?
        if (resultCode == RESULT_OK) {
            // Only the first picked entry is used. An empty or missing list leaves imageUrl null
            // and ends in FAILED.
            val list = AndroidUtils.castTo<List<BMediaFile>>(data?.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
            imageUrl = if (list.isNullOrEmpty()) {
                null
            } else {
                list[0].path
            }
            // The cast requires the activity to be a LifecycleOwner. The callback is sent from
            // inside the IO context, after the copy.
            if (!imageUrl.isNullOrEmpty()) {
                (activity as LifecycleOwner).lifecycleScope.launch {
                    withContext(OCDDispatchers.ioDispatcher) {
                        val appId = getImageDir()
                        val imgSaveDirPath = YZJFileUtils.getImageWebViewPath(appId)
                        val docDirPath = YZJFileUtils.getDocImageWebViewPath(appId)
                        // The compressed copy goes to the image webview dir first. It is then
                        // copied under the same file name into the doc dir, overwriting any file
                        // of that name.
                        val filePath = YzjImageUtils.saveCompressWebImageFile(imageUrl, imgSaveDirPath)
                        val sourceFilePath = Paths.get(filePath)
                        val fileName = FilenameUtils.getName(filePath)
                        val targetFilePath = Paths.get(docDirPath, fileName)
                        try {
                            Files.copy(
                                sourceFilePath,
                                targetFilePath,
                                StandardCopyOption.REPLACE_EXISTING
                            )
                            val destObj = JSONObject()
                            // localId is only the file name, not a path.
                            destObj.put("localId", fileName)
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.SUCCESS,
                                dataMap = destObj
                            )
                        } catch (e: Exception) {
                            // Any failure, including a failed copy, reports the exception message,
                            // or "" if it has none.
                            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, e.message?:"")
                        }
                    }
                }
            } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "")
            }
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "")
        }
        // Always false, on every path, whether the coroutine was launched or not.
        return false
    }

    //从图片选择器中，已经选择了图片，分支一
    private fun onCutPickResult(resultCode: Int, data: Intent?): Boolean {
        // On RESULT_OK with an existing picked file this returns true and sends no callback here. The JS result comes later
        // from the cropResultRequest branch.
        if (resultCode == RESULT_OK) {
            var imageFile: File? = null
            val list = AndroidUtils.castTo<List<BMediaFile>>(data?.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
            if (!AndroidUtils.isCollectionEmpty(list)) {
                val imagePaths = list!![0].path
                imageFile = File(imagePaths)
            }
            if (imageFile != null && imageFile.exists()) {
                FunctionUtil.editImageWithoutOrigin(
                    activity,
                    imageFile.absolutePath,
                    buildOutputPath(),
                    cropResultRequest
                )
            } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "")
                return false
            }
            return true
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "")
        return false
    }




    /**
     * photoFile must be assigned before the chooser opens, because the result handlers read it
     * when the camera returns.
     */
    private fun startCamera(requestCode: Int) {
        photoFile = createImageFile()
        Utils.openImageChooser(activity, requestCode, photoFile)
    }

    /**
     * Names the file from a second-resolution timestamp plus an index suffix, in the doc image
     * directory for this app id.
     */
    fun createImageFile(): File {
        val timeStamp = SimpleDateFormat(
            "'IMG'_yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date(System.currentTimeMillis()))
        val storageDir =
            YZJFileUtils.getDocImageWebViewPath(getImageDir())
        var file: File? = null
        // Tries suffixes _0 to _99 and stops at the first name not on disk. Two shots taken in the
        // same second therefore get _0 and _1.
        for (i in 0 until 100) {
            file = File(storageDir, "$timeStamp" + "_$i" + ".jpg")
            if (!file.exists()) {
                break
            }
        }
        // The loop body always runs at least once, so file is never null here.
        return file!!
    }

    /**
     * 显示选择图片dialog
     */
    private fun showSourceDialog(requestCode: Int) {
        val dialog = MyDialogListNormal(activity)
        dialog.setCanceledOnTouchOutside(true)
        // Dismissing the dialog counts as a failed choice, and JS gets the localized js_bridge_1
        // text.
        dialog.setOnCancelListener {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                FlutterMultiLangModel.getFormattedText("js_bridge_1", null)
            )
        }
        val imagePickType = arrayOf(
            FlutterMultiLangModel.getFormattedText("multexpression_item_camera", null),
            FlutterMultiLangModel.getFormattedText("contact_choose_picture", null)
        )
        dialog.showList(
            FlutterMultiLangModel.getFormattedText("ext_select_you_operation", null),
            imagePickType,
            object : MyDialogListNormal.onItemClickListener {
                override fun onItemClick(index: Int) {
                    when (index) {
                        // Example: needCut false makes handleSourceType pass cutPhotoRequest, so
                        // the camera uses takePhotoRequest (no editing). needCut true passes 0,
                        // which selects takePhotoCutRequest.
                        0 -> startCamera(if (requestCode == cutPhotoRequest) takePhotoRequest else takePhotoCutRequest)
                        1 -> {
                            // The same mapping applies to the gallery item: cutPhotoRequest leads
                            // to pickPhotoRequest, any other code to pickPhotoCutRequest.
                            // Multi-select ignores needCut.
                            if (isMulti) {
                                MediaPicker.newInstance(activity)
                                    .setMaxCount(maxSelectCount)
                                    .setEnableCapture(watermark == null)
                                    .setFromJs(true)
                                    .launch(RequestCodeConstants.REQUEST_MULTI_SELECT_IMAGE)
                            } else {
                                MediaPicker.newInstance(activity)
                                    .setSingleType(true)
                                    .setEnableCapture(watermark == null)
                                    .setFromJs(true)
                                    .launch(if (requestCode == cutPhotoRequest) pickPhotoRequest else pickPhotoCutRequest)
                            }
                        }
                    }
                }
            })
        dialog.show()
    }

    /**
     * Matching ignores case, so "Camera" and "CAMERA" both open the camera.
     */
    private fun handleSourceType(type: String) {
        when {
            "all".equals(type, true) -> {
                // The value passed in only steers which request codes the dialog items use (see
                // the mapping at onItemClick).
                showSourceDialog(if (!needCut) cutPhotoRequest else 0)
            }
            "camera".equals(type, true) -> {
                startCamera(if (needCut) takePhotoCutRequest else takePhotoRequest)
            }
            "photo".equals(type, true) -> {
                // Only this multi-select launch passes showOrigin, which governs whether the
                // EXTRA_OPEN_ORIGIN flag can come back true.
                if (isMulti) {
                    MediaPicker.newInstance(activity)
                        .setMaxCount(maxSelectCount)
                        .setEnableCapture(watermark == null)
                        .setShowOrigin(showOrigin)
                        .setFromJs(true)
                        .launch(RequestCodeConstants.REQUEST_MULTI_SELECT_IMAGE)
                } else {
                    MediaPicker.newInstance(activity)
                        .setSingleType(true)
                        .setEnableCapture(watermark == null)
                        .setShowMode(0)
                        .setFromJs(true)
                        .launch(if (needCut) pickPhotoCutRequest else pickPhotoRequest)
                }
            }
            else -> {
                // An unknown or empty type behaves like "all".
                showSourceDialog(if (!needCut) cutPhotoRequest else 0)
            }
        }
    }

    /**
     * 图片裁剪结果回调
     */
    private fun onCropResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val uri = data?.getParcelableExtra<Uri?>("IMAGE_URI")
            // Success needs all of these: a non-empty IMAGE_URI path, a non-empty IMAGE_SAVE_PATH
            // and a file that exists at that path. If any is missing, JS gets FAILED with no
            // message.
            if (data != null && uri != null && !TextUtils.isEmpty(uri.path) && data.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(
                    data.getStringExtra("IMAGE_SAVE_PATH")
                )
            ) {
                val savePath = data.getStringExtra("IMAGE_SAVE_PATH")
                val file = File(savePath!!)
                if (file.exists()) {
                    callbackLocalId(file)
                    return
                }
            }
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
    }

    /**
     * 多选照片的结果回调
     */
    private fun onMultiSelectResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val sourceFilePaths = ArrayList<String>()
            // When the user asked for the original, compression is skipped and the picked file
            // itself is copied.
            val isOriginal = data?.getBooleanExtra("EXTRA_OPEN_ORIGIN", false)?:false
            val list = AndroidUtils.castTo<List<BMediaFile>>(data?.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"))
            if (!list.isNullOrEmpty()){
                for (file in list){
                    sourceFilePaths.add(file.path)
                }
            }
            (activity as LifecycleOwner).lifecycleScope.launch {
                val destFileNames = ArrayList<String>()
                withContext(OCDDispatchers.ioDispatcher) {
                    for (sourceFilepath in sourceFilePaths) {
                        // The directories are looked up again on every pass, but the app id does
                        // not change inside the loop.
                        val appId = getImageDir()
                        val imgSaveDirPath =
                            YZJFileUtils.getImageWebViewPath(appId)
                        val docDirPath =YZJFileUtils.getDocImageWebViewPath(appId)
                        val convertFilePath =
                            if (!isOriginal) {
                                YzjImageUtils.saveCompressWebImageFile(sourceFilepath, imgSaveDirPath)
                            } else {
                                sourceFilepath
                            }
                        val sourceFilePath = Paths.get(convertFilePath)
                        // Unlike the single pick, names here go through toImageFileName before
                        // being copied into the doc directory.
                        val fileName = YzjImageUtils.toImageFileName(FilenameUtils.getName(convertFilePath))
                        val targetFilePath = Paths.get(docDirPath, fileName)
                        try {
                            Files.copy(
                                sourceFilePath,
                                targetFilePath,
                                StandardCopyOption.REPLACE_EXISTING
                            )
                            // A file whose copy throws is left out without an error. Example:
                            // three picks with one failed copy send two localIds.
                            destFileNames.add(fileName)
                        } catch (e: Exception) {
                        }
                    }
                }
                val destObj = JSONObject()
                val arrayJson = JSONArray()
                try {
                    for (destName in destFileNames){
                        arrayJson.put(destName)
                    }
                    destObj.put("localIds", arrayJson)
                } catch (e: JSONException) {
                }
                // Sent on the main side after withContext returns, once every file has been tried.
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = destObj)
            }
        } else {
            // A cancelled or failed picker reports FAILED with no message.
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    /**
     * 选图结果回调，取第一张图片的缩略图路径
     */
    private fun onThumbResult(resultCode: Int, data: Intent?) {
        if (RESULT_OK == resultCode) {
            var imageFile: File? = null
            // Reads the "sl" extra as a list of ImageUrl and sends a localId for the thumbnail
            // path of the first entry.
            val success: ArrayList<ImageUrl?>? =
                AndroidUtils.castTo<ArrayList<ImageUrl?>?>(data?.getSerializableExtra("sl"))
            // A null or empty list sends no callback at all.
            if (success != null && success.size > 0) {
                val imagePath: String? = success[0]!!.getThumbUrl()
                if (StringUtils.isNotEmpty(imagePath)) {
                    imageFile = File(imagePath)
                }
                // imageFile stays null only when the thumb path is empty, and that case reports
                // FAILED.
                if (imageFile != null) {
                    callbackLocalId(imageFile)
                } else {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "")
                }
            }
        }
    }

    /**
     * A null file is skipped without error.
     */
    private fun addWatermark(originFile: File?, isCut: Boolean) {
        if (originFile == null) {
            return
        }
        // 编辑后的文件也要添加水印
        val useWatermark = if (isCut) watermark else null
        YzjImageUtils.applyWatermark(originFile.absolutePath, null, useWatermark)
    }

    private fun onTakePhotoResult(resultCode: Int) {
        if (resultCode == RESULT_OK) {
            addWatermark(photoFile, false)
            if (photoFile != null) {
                (activity as LifecycleOwner).lifecycleScope.launch {
                    withContext(OCDDispatchers.ioDispatcher) {
                        val appId = getImageDir()
                        val imgSaveDirPath = YZJFileUtils.getImageWebViewPath(appId)
                        val docDirPath = YZJFileUtils.getDocImageWebViewPath(appId)
                        // Writes the watermarked image into the image webview dir. Its file name
                        // is then reused for the copy into the doc dir.
                        val imgSavePath = YzjImageUtils.saveWatermarkImageFile(
                            photoFile!!.absolutePath,
                            imgSaveDirPath,
                            watermark
                        )
                        val sourceFilePath = Paths.get(imgSavePath)
                        val fileName = FilenameUtils.getName(imgSavePath)
                        val destFilePath = Paths.get(docDirPath, fileName)
                        try {
                            Files.copy(
                                sourceFilePath,
                                destFilePath,
                                StandardCopyOption.REPLACE_EXISTING
                            )
                            val destObj = JSONObject()
                            destObj.put("localId", fileName)
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.SUCCESS,
                                dataMap = destObj
                            )
                        } catch (e: Exception) {
                            webJSCallHandler.sendCallback(
                                model,
                                JSCallbackCode.FAILED,
                                e.message?:""
                            )
                        }
                    }
                }
            } else {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "")
            }
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "")
        }
    }

    /*拍照后需要编辑*/
    private fun onTakePhotoCutResult(resultCode: Int): Boolean {
        // A non-OK result or a missing photoFile reports FAILED and returns false.
        if (resultCode == RESULT_OK && photoFile != null) {
            // The watermark is applied to the camera file before the editor opens. The JS result
            // then comes from onCropResult, under cropResultRequest.
            addWatermark(photoFile, true)
            FunctionUtil.editImageWithoutOrigin(
                activity,
                photoFile!!.absolutePath,
                buildOutputPath(),
                cropResultRequest
            )
            return true
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "")
        return false
    }

    /*回调localId*/
    private fun callbackLocalId(imageFile: File) {
        val destObj = JSONObject()
        // Only the name part is returned, so the same file name means the same localId.
        val localId = FilenameUtils.getName(imageFile.absolutePath)
        try {
            destObj.put("localId", localId)
        } catch (e: JSONException) {
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = destObj)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only the two editor-launching branches can return true, and only when the editor was
        // actually started. Every other code, including unknown ones, returns false.
        when (requestCode) {
            takePhotoRequest -> {
                onTakePhotoResult(resultCode)
            }
            takePhotoCutRequest -> {
                return onTakePhotoCutResult(resultCode)
            }
            pickPhotoRequest -> {
                return onPickedImageResult(resultCode, data)
            }
            pickPhotoCutRequest -> {
                return onCutPickResult(resultCode, data)
            }
            selectImageRequest -> {
                onThumbResult(resultCode, data)
            }
            cropResultRequest -> {
                onCropResult(resultCode, data)
            }
            RequestCodeConstants.REQUEST_MULTI_SELECT_IMAGE -> {
                onMultiSelectResult(resultCode, data)
            }
        }
        return false
    }

    override fun handle() {
        // With null args the defaults apply: type "all", no cut, single pick, 9 max, show origin,
        // no watermark.
        val args = model.args
        var type = "all"
        if (args != null) {
            type = args.optString("type", "all")
            needCut = args.optBoolean("needCut", false)
            isMulti = args.optBoolean("isMulti", false)
            maxSelectCount = args.optInt("maxSelectCount", 9)
            showOrigin = args.optBoolean("showOrigin", true)

            val watermarkObj = args.optJSONObject("watermark")
            if (watermarkObj != null) {
                // Lines are filled from the bottom up: address third, time second, user name
                // first. An empty time falls back to server time, and an empty name falls back to
                // the signed-in user's name.
                watermark = YzjWatermark().apply {
                    val address = watermarkObj.optString("address")
                    var watermarkTime = watermarkObj.optString("time")
                    var userName = watermarkObj.optString("userName")
                    if (TextUtils.isEmpty(watermarkTime)) {
                        watermarkTime = buildWatermarkTime()
                    }
                    if (TextUtils.isEmpty(userName)) {
                        userName = Me.get().name
                    }
                    setThirdLine(address)
                    setSecondLine(watermarkTime)
                    setFirstLine(userName)
                }
            }
        }
        // The dialog and the picker launches need the UI thread, so source handling is posted
        // there after the options are stored.
        activity.runOnUiThread {
            handleSourceType(type)
        }
    }
}
