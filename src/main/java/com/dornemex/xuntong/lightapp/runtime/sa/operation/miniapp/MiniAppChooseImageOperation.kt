/*
 * Lets a mini-app page get images from the camera or the gallery and answers its JS call with
 * local file entries. dispose reads count, sizeType and sourceType into the flags at the bottom of
 * the class, registers with the result model, and then starts a camera, picker or chooser dialog
 * on the main thread. Each launch uses a request code from the companion, and onActivityResult
 * sends that code to the matching handler. Camera and single-album results are compressed off the
 * main thread, copied into the per-app doc image folder and sent through respondWithFiles, which
 * builds the tempFilePaths/tempFiles JSON. cameraFile is the one value carried from launchCamera
 * to the camera result handlers.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.domain.ImageUrl
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.ImageUtils
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.Utils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult
import com.ocrm.im.R
import com.galvonex.concurrent.RxTask
import com.galvonex.filemanager.util.YzjImageUtils
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.business.builder.MediaPicker
import com.galvonex.mediapicker.util.FunctionUtil
import com.galvonex.utils.CommonFileUtils
import com.galvonex.utils.YZJFileUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class MiniAppChooseImageOperation(activity: Activity, vararg args: Any) : BaseJsMiniAppOperation(activity, *args), IJsActResult {
    /**
     * Chooses the first step from the flags dispose set. When both sources are allowed, the dialog
     * gets REQUEST_CAMERA_ORIGIN, or 0 when cropping is on, and onSourceSelected turns that code
     * into the plain or crop variant.
     */
    private fun dispatchChoose(operation: MiniAppChooseImageOperation) {
        if (operation.allowAlbum && operation.allowCamera) {
            val requestCode = if (!operation.cropEnabled) REQUEST_CAMERA_ORIGIN else 0
            operation.showSourceDialog(requestCode)
        } else if (operation.allowCamera) {
            val requestCode = if (operation.cropEnabled) REQUEST_CAMERA_CROP else REQUEST_CAMERA_PLAIN
            operation.launchCamera(requestCode)
        } else if (operation.allowAlbum) {
            // multiSelect is true whenever count is above 1, so the default count of 9 opens the
            // multi picker with the sizeType original/compressed choice.
            if (operation.multiSelect) {
                MediaPicker.newInstance(operation.mActivity)
                    .setMaxCount(operation.maxCount)
                    .setShowOrigin(operation.includeOriginal)
                    .setFromJs(true)
                    .launch(RequestCodeConstants.SELECT_MULTI_IMAGE)
            } else {
                val requestCode = if (operation.cropEnabled) REQUEST_ALBUM_CROP else REQUEST_ALBUM_PICK
                MediaPicker.newInstance(operation.mActivity)
                    .setSingleType(true)
                    .setShowMode(0)
                    .setFromJs(true)
                    .launch(requestCode)
            }
        } else {
            // Reached when a non-empty sourceType names neither "album" nor "camera", e.g.
            // ["video"]: dispose has cleared both flags, so the user is offered both sources
            // again.
            val requestCode = if (!operation.cropEnabled) REQUEST_CAMERA_ORIGIN else 0
            operation.showSourceDialog(requestCode)
        }
    }

    /**
     * Target file for the image editor, in the doc image folder for this appId; handleCropResult
     * later reads the saved path from the editor's result extras.
     */
    private fun createCropOutputPath(): String {
        val dir = YZJFileUtils.getDocImageWebViewPath(appId)
        val name = CommonFileUtils.createEditImageName(null)
        val processedName = YzjImageUtils.toImageFileName(name)
        return File(dir, processedName).absolutePath
    }

    private fun handleAlbumResult(resultCode: Int, data: Intent?): Boolean {
        // data!! throws if an OK result carries no intent.
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns its choices as a serializable list of BMediaFile; only the first
            // entry is used for a single pick.
            val results = AndroidUtils.castTo(data!!.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")) as List<BMediaFile>
            var path: String? = null
            if (!AndroidUtils.isCollectionEmpty(results)) {
                path = results[0].path
            }
            if (StringUtils.isNotBlank(path)) {
                val operation = this
                // Compression and copying run as a slow background task so file I/O stays off the
                // main thread; the response is sent from setOnNext.
                RxTask.ofSlowDb<File>()
                    .fromObservable { emitter ->
                        val dir = YZJFileUtils.getImageWebViewPath(operation.appId)
                        val docDir = YZJFileUtils.getDocImageWebViewPath(operation.appId)
                        // The compressed copy is written to the image web view folder and then
                        // copied into the doc folder; the file handed to onNext is the compressed
                        // one, not the doc-folder copy.
                        val processed = YzjImageUtils.saveCompressWebImageFile(path, dir)
                        val src = File(processed)
                        val name = FilenameUtils.getName(processed)
                        val dest = File(docDir, name)
                        try {
                            FileUtils.copyFile(src, dest)
                        } catch (e: Exception) {
                            // On a failed copy the error is the only reply: onComplete without
                            // onNext means onSingleImageReady never runs.
                            operation.mResp.sendError(e.message)
                            emitter.onComplete()
                            return@fromObservable
                        }
                        emitter.onNext(src)
                        emitter.onComplete()
                    }
                    .setOnNext { file -> onSingleImageReady(operation, file) }
                    .subscribe()
            } else {
                mResp.sendError("")
            }
        } else {
            mResp.sendError("")
        }
        // Always false, even after starting the background task.
        return false
    }

    /**
     * Wraps one file in a list so single and multi results share respondWithFiles.
     */
    private fun onSingleImageReady(operation: MiniAppChooseImageOperation, file: File) {
        val files = ArrayList<File>()
        files.add(file)
        operation.respondWithFiles(files)
    }

    private fun handleAlbumCropResult(resultCode: Int, data: Intent?): Boolean {
        var handled = false
        if (resultCode == Activity.RESULT_OK) {
            var file: File? = null
            val results = AndroidUtils.castTo(data!!.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")) as List<BMediaFile>
            if (!AndroidUtils.isCollectionEmpty(results)) {
                file = File(results[0].path)
            }
            if (file != null && file.exists()) {
                // Nothing is answered here; the final reply comes from handleCropResult when the
                // editor returns REQUEST_CROP_RESULT.
                FunctionUtil.editImageWithoutOrigin(mActivity, file.absolutePath, createCropOutputPath(), REQUEST_CROP_RESULT)
            }
            // Any OK result counts as handled, even when the picked file is missing and no editor
            // was started.
            handled = true
        } else {
            mResp.sendError("")
        }
        return handled
    }

    private fun launchCamera(requestCode: Int) {
        // Stored in the field before the camera starts, because the result arrives later in a
        // separate onActivityResult call that reads cameraFile back.
        cameraFile = createImageFile()
        Utils.openImageChooser(this.mActivity, requestCode, cameraFile)
    }

    private fun showSourceDialog(requestCode: Int) {
        val builder = AlertDialog.Builder(mActivity)
        val operation = this
        // Dismissing the dialog without choosing sends an error, so the JS call is still answered.
        builder.setOnCancelListener { onDialogCancelled(operation, it) }
        // The item order matters: index 0 is camera and index 1 is album, as onSourceSelected
        // expects.
        val labels = arrayOf<CharSequence>(AndroidUtils.getStringRes(R.string.multexpression_item_camera), AndroidUtils.getStringRes(R.string.contact_choose_picture))
        val title = FlutterMultiLangModel.getFormattedText("ext_select_you_operation", null)
        builder.setTitle(title)
            .setItems(labels) { dialog, which -> onSourceSelected(operation, requestCode, dialog, which) }
        val dialog = builder.create()
        dialog.show()
    }

    private fun onDialogCancelled(operation: MiniAppChooseImageOperation, dialog: DialogInterface) {
        operation.mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_1))
    }

    /**
     * which is the index in the labels array. The requestCode from dispatchChoose selects plain or
     * crop: REQUEST_CAMERA_ORIGIN gives REQUEST_CAMERA_PLAIN or REQUEST_ALBUM_PICK, and any other
     * value, e.g. 0, gives REQUEST_CAMERA_CROP or REQUEST_ALBUM_CROP.
     */
    private fun onSourceSelected(operation: MiniAppChooseImageOperation, requestCode: Int, dialog: DialogInterface, which: Int) {
        if (which != 0) {
            if (which == 1) {
                // The multi picker from the dialog does not set setShowOrigin, unlike the
                // album-only path in dispatchChoose.
                if (operation.multiSelect) {
                    MediaPicker.newInstance(operation.mActivity)
                        .setMaxCount(operation.maxCount)
                        .setFromJs(true)
                        .launch(RequestCodeConstants.SELECT_MULTI_IMAGE)
                } else {
                    val albumCode = if (requestCode == REQUEST_CAMERA_ORIGIN) REQUEST_ALBUM_PICK else REQUEST_ALBUM_CROP
                    MediaPicker.newInstance(operation.mActivity)
                        .setSingleType(true)
                        .setFromJs(true)
                        .launch(albumCode)
                }
            }
        } else {
            val cameraCode = if (requestCode == REQUEST_CAMERA_ORIGIN) REQUEST_CAMERA_PLAIN else REQUEST_CAMERA_CROP
            operation.launchCamera(cameraCode)
        }
    }

    private fun handleCropResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val uri = data!!.getParcelableExtra<Uri>("IMAGE_URI")
            // Success requires an IMAGE_URI with a non-empty path and a non-empty IMAGE_SAVE_PATH
            // naming a file that exists; any missing piece falls through to the error below.
            if (uri != null && !TextUtils.isEmpty(uri.path) && data.hasExtra("IMAGE_SAVE_PATH")) {
                if (!TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                    val file = File(data.getStringExtra("IMAGE_SAVE_PATH"))
                    if (file.exists()) {
                        val files = ArrayList<File>()
                        files.add(file)
                        respondWithFiles(files)
                        // Returns early so the error after the if block is sent only when no file
                        // was delivered.
                        return
                    }
                }
            }
        }
        mResp.sendError("")
    }

    private fun handleMultiResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            val paths = ArrayList<String>()
            // EXTRA_OPEN_ORIGIN is the picker's original-size switch; when true the files are
            // copied without compression.
            val openOrigin = data!!.getBooleanExtra("EXTRA_OPEN_ORIGIN", false)
            val results = AndroidUtils.castTo(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")) as List<BMediaFile>
            if (!AndroidUtils.isCollectionEmpty(results)) {
                for (element in results) {
                    paths.add(element.path)
                }
            }
            val operation = this
            RxTask.ofSlowDb<List<File>>()
                .fromObservable { emitter ->
                    val files = ArrayList<File>()
                    // Each path is compressed (unless original) and copied into the doc folder;
                    // the doc-folder copies are what the page receives.
                    for (sourcePath in paths) {
                        val dir = YZJFileUtils.getImageWebViewPath(operation.appId)
                        val docDir = YZJFileUtils.getDocImageWebViewPath(operation.appId)
                        val resolvedPath = if (!openOrigin) YzjImageUtils.saveCompressWebImageFile(sourcePath, dir) else sourcePath
                        val srcFile = File(resolvedPath)
                        val name = FilenameUtils.getName(resolvedPath)
                        val destFile = File(docDir, name)
                        try {
                            FileUtils.copyFile(srcFile, destFile)
                        } catch (e: Exception) {
                            // One failed copy ends the whole batch with an error, and files
                            // already copied are not reported.
                            operation.mResp.sendError(e.message)
                            emitter.onComplete()
                            return@fromObservable
                        }
                        files.add(destFile)
                    }
                    emitter.onNext(files)
                    emitter.onComplete()
                }
                .setOnNext { files -> onImagesReady(operation, files) }
                .subscribe()
        } else {
            mResp.sendError("")
        }
    }

    private fun onImagesReady(operation: MiniAppChooseImageOperation, files: List<File>) {
        operation.respondWithFiles(files)
    }

    private fun respondWithFiles(files: List<File>?) {
        if (files != null && files.isNotEmpty()) {
            val resp = JSONObject()
            val tempFilePaths = JSONArray()
            val tempFiles = JSONArray()
            for (element in files) {
                val item = "yzjLocalResource://img?id=" + FilenameUtils.getName(element.absolutePath)
                tempFilePaths.put(item)
                val info = JSONObject()
                info.put("size", element.length())
                info.put("name", element.name)
                info.put("path", element.absolutePath)
                tempFiles.put(info)
            }
            resp.put("tempFilePaths", tempFilePaths)
            resp.put("tempFiles", tempFiles)
            mResp.sendSuccess(resp)
        } else {
            mResp.sendError("")
        }
    }

    private fun handlePreviewResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            // The "sl" extra holds ImageUrl entries; the first entry's thumbUrl is used as a local
            // file path.
            val list = AndroidUtils.castTo(data!!.getSerializableExtra("sl")) as ArrayList<ImageUrl>
            // An empty list, or a result that is not OK, sends no reply from this handler.
            if (list.size > 0) {
                val url = list[0].thumbUrl
                val files = ArrayList<File>()
                var file: File? = null
                if (StringUtils.isNotBlank(url)) {
                    file = File(url)
                }
                if (file != null) {
                    files.add(file)
                    respondWithFiles(files)
                } else {
                    mResp.sendError("")
                }
            }
        }
    }

    private fun refreshGallery(file: File?) {
        file ?: return
        // Asks the media scanner to index the photo so it shows up in the device gallery.
        ImageUtils.scanFile(file.absolutePath, null, null)
    }

    /**
     * A non-OK result sends an error.
     */
    private fun handleCameraResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Runs before the null check; refreshGallery itself returns early on null.
            refreshGallery(cameraFile)
            if (cameraFile != null) {
                val operation = this
                RxTask.ofSlowDb<File>()
                    .fromObservable { emitter ->
                        val dir = YZJFileUtils.getImageWebViewPath(operation.appId)
                        val docDir = YZJFileUtils.getDocImageWebViewPath(operation.appId)
                        val src = operation.cameraFile
                        // The compressed file is written to the image web view folder and then
                        // copied into the doc folder; unlike the album path, the doc-folder copy
                        // is the file sent back.
                        val processed = YzjImageUtils.saveCompressWebImageFile(src!!.absolutePath, dir)
                        val srcFile = File(processed)
                        val name = FilenameUtils.getName(processed)
                        val destFile = File(docDir, name)
                        try {
                            FileUtils.copyFile(srcFile, destFile)
                        } catch (e: Exception) {
                            operation.mResp.sendError(e.message)
                            emitter.onComplete()
                            return@fromObservable
                        }
                        emitter.onNext(destFile)
                        emitter.onComplete()
                    }
                    .setOnNext { file -> onCameraImageReady(operation, file) }
                    .subscribe()
            } else {
                // An OK result with no cameraFile, i.e. none was created before the camera
                // started, is answered with an error.
                mResp.sendError("")
            }
        } else {
            mResp.sendError("")
        }
    }

    /**
     * Same wrapping as onSingleImageReady, for the camera path.
     */
    private fun onCameraImageReady(operation: MiniAppChooseImageOperation, file: File) {
        val files = ArrayList<File>()
        files.add(file)
        operation.respondWithFiles(files)
    }

    private fun handleCameraCropResult(resultCode: Int, data: Intent?): Boolean {
        // Returns false without sending any reply when the result is not OK or no cameraFile
        // exists; true means the editor was started and handleCropResult will answer.
        if (resultCode == Activity.RESULT_OK && cameraFile != null) {
            refreshGallery(cameraFile)
            FunctionUtil.editImageWithoutOrigin(
                mActivity,
                cameraFile!!.absolutePath,
                createCropOutputPath(),
                REQUEST_CROP_RESULT
            )
            return true
        }
        return false
    }

    // Picks the first timestamped name not yet taken, trying up to 100 suffixes
    fun createImageFile(): File? {
        val currentTime = Date(System.currentTimeMillis())
        // The literal 'IMG' is quoted so SimpleDateFormat does not read it as pattern letters;
        // names look like IMG_<date>_<time>_0.jpg.
        val dateFormat = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault())
        val dir = YZJFileUtils.getDocImageWebViewPath(appId)
        var result: File? = null
        for (i in 0 until 100) {
            // currentTime is fixed before the loop, so only the _i suffix changes between tries:
            // _0, then _1, and so on.
            val prefix = dateFormat.format(currentTime)
            result = File(dir, "${prefix}_${i}.jpg")
            if (!result.exists()) {
                break
            }
        }
        // If all 100 names exist, the last candidate (_99) is returned even though it already
        // exists; result is never null here.
        return result
    }

    override fun dispose(req: BaseJsRequest, resp: BaseJsResponse) {
        // Marks the response finished before super.dispose; the answer is sent later by one of the
        // result handlers.
        resp.setFinished(true)
        super.dispose(req, resp)

        val param = req.params
        if (param != null) {
            // Defaults to 9 when count is absent; with no params at all maxCount also stays 9.
            maxCount = param.optInt("count", 9)

            var sizeTypes = param.optJSONArray("sizeType")
            if (sizeTypes != null && sizeTypes.length() > 0) {
                for (i in 0 until sizeTypes.length()) {
                    val sizeType = sizeTypes.optString(i)
                    // The last recognised entry wins: ["original","compressed"] leaves
                    // includeOriginal false.
                    if (sizeType.equals("original")) {
                        includeOriginal = true
                    } else if (sizeType.equals("compressed")) {
                        includeOriginal = false
                    }
                }
            }

            var sourceTypes = param.optJSONArray("sourceType")
            if (sourceTypes != null && sourceTypes.length() > 0) {
                // A non-empty sourceType list clears both sources and re-enables only the ones it
                // names; an absent or empty list keeps both.
                allowAlbum = false
                allowCamera = false
                for (i in 0 until sourceTypes.length()) {
                    val sourceType = sourceTypes.optString(i)
                    if (sourceType.equals("album")) {
                        allowAlbum = true
                    } else if (sourceType.equals("camera")) {
                        allowCamera = true
                    }
                }
            }
        }
        // multiSelect is only ever set to true here; count 1 keeps the single-image picker and its
        // crop/plain codes.
        if (maxCount > 1) {
            this.multiSelect = true
        }
        val operation = this
        // The picker's result reaches this operation through the page's result model.
        resultModel.register(this)
        // Dialogs and activity launches are done on the main thread.
        runOnMainThread { operation.dispatchChoose(operation) }
    }

    /**
     * Returns the handler's result for the crop and single-album codes and false otherwise; codes
     * not listed here are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == REQUEST_CAMERA_PLAIN) {
            this.handleCameraResult(resultCode, data)
        } else if (requestCode == REQUEST_CAMERA_CROP) {
            return this.handleCameraCropResult(resultCode, data)
        } else if (requestCode == REQUEST_ALBUM_PICK) {
            return this.handleAlbumResult(resultCode, data)
        } else if (requestCode == REQUEST_ALBUM_CROP) {
            return this.handleAlbumCropResult(resultCode, data)
        } else if (requestCode == REQUEST_PREVIEW) {
            this.handlePreviewResult(resultCode, data)
        } else if (requestCode == REQUEST_CROP_RESULT) {
            this.handleCropResult(resultCode, data)
        } else if (requestCode == RequestCodeConstants.SELECT_MULTI_IMAGE) {
            this.handleMultiResult(resultCode, data)
        }
        return false
    }

    companion object {
        /**
         * Every code here is a shared RequestCodeConstants value plus 200, and onActivityResult
         * matches on these shifted values; SELECT_MULTI_IMAGE is used unshifted.
         */
        private val REQUEST_CAMERA_ORIGIN = RequestCodeConstants.CHOOSE_IMAGE + 200
        private val REQUEST_CAMERA_CROP = RequestCodeConstants.TAKE_PHOTO_CROP + 200
        private val REQUEST_CAMERA_PLAIN = RequestCodeConstants.TAKE_PHOTO + 200
        private val REQUEST_ALBUM_CROP = RequestCodeConstants.SELECT_IMAGE_CROP + 200
        private val REQUEST_ALBUM_PICK = RequestCodeConstants.SELECT_IMAGE + 200
        private val REQUEST_PREVIEW = RequestCodeConstants.PREVIEW_IMAGE + 200
        private val REQUEST_CROP_RESULT = RequestCodeConstants.CROP_IMAGE + 200
    }

    /**
     * Set by launchCamera and read by handleCameraResult and handleCameraCropResult, including
     * inside the background task.
     */
    private var cameraFile: File? = null
    private var maxCount = 9
    /**
     * True keeps the original-size choice in the multi picker; sizeType can change it.
     */
    private var includeOriginal = true
    private var allowAlbum = true
    private var allowCamera = true
    private var multiSelect = false
    /**
     * When false, the single-image paths use REQUEST_CAMERA_ORIGIN, REQUEST_CAMERA_PLAIN and
     * REQUEST_ALBUM_PICK.
     */
    private var cropEnabled = false
}
