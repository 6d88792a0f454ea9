/*
 * Lets a web page pick or capture images or a video, uploads the chosen files to a URL the page
 * supplies, and returns the server responses through the bridge callback. handle() copies the JS
 * arguments into fields and then opens the camera, the album picker or a source dialog. The
 * launched activity reports back to onActivityResult under request code 17 (picker), 18 (photo) or
 * 19 (video). Images go through uploadFiles on a background scheduler. Videos may first be
 * compressed by SoftKitVideoCompression, and MyRxFFmpegSubscriber continues that flow. Each
 * response is written into a JSONArray slot, which becomes the "data" field of the callback.
 */
package com.galvonex.web.bridge.operation.fileimg

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.flutter.activity.FlutterWebActivity
import com.melvenix.android.image.ImageUtils
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.LoadingDialog
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.SelectPicUploadRequest
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonMapUtil
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.concurrent.OCDSchedulers
import com.galvonex.im.video.FFmpegKitCompressListener
import com.galvonex.im.video.SoftKitVideoCompression
import com.galvonex.logsdk.YZJLog
import com.galvonex.mediapicker.bean.BMediaFile
import com.galvonex.mediapicker.business.builder.MediaPicker
import com.galvonex.mediapicker.util.FunctionUtil
import com.galvonex.mediapicker.util.MPConstUtils
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import com.galvonex.utils.GateWayUtil
import com.galvonex.utils.RxUtils
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps one request's settings in fields between handle() and the later onActivityResult call, so
 * the same instance must receive both. It implements IJsActResult so that results from the pickers
 * and cameras it launches come back here.
 */
class MtpSelectPicUploadOperation : BaseOperation(), IJsActResult {
    /**
     * Set from the JS showOrigin flag. For camera photos it decides between uploading the raw file
     * and the ImageUtils.getThumbnailPath result, and it is passed to the multi-select picker. The
     * album result path reads its own EXTRA_OPEN_ORIGIN flag from the picker intent instead.
     */
    private var showOrigin = false
    /**
     * Internal media mode. handle() sets 2 when JS passes showMode 1 (video) and 0 for any other
     * value, so every branch only tests for 2 versus not 2.
     */
    private var showMode: Int = 0
    /**
     * Matched case-insensitively against quality names in compressVideoThenUpload; any unknown
     * name falls back to the low resolution.
     */
    private var videoCompressionQuality: String = "low" // "high", "medium", "low" 默认低质量

    /**
     * Target of every upload request. UrlUtils.isInternalUrl on this value also decides whether
     * the openToken header is added.
     */
    private var uploadUrl: String = ""
    /**
     * Filled with optString, so a missing key yields an empty string rather than null; the ?: ""
     * in applyRequestParams only matters before handle() has run.
     */
    private var lightAppId: String? = null
    private var lightAppName: String? = null
    /**
     * Used only by the multi-select picker. It keeps its previous value (1 at first) when the JS
     * args omit maxSelectCount.
     */
    private var maxSelectCount: Int = 1
    /**
     * Upload form fields, with every value stringified in handle(); applyRequestParams copies them
     * into a fresh map for each request.
     */
    private var params: MutableMap<String, String> = mutableMapOf()
    /**
     * Custom headers from JS. applyRequestParams also writes openToken into this map, so that
     * entry persists for later uploads by this instance.
     */
    private var headers: MutableMap<String, String> = mutableMapOf()
    private var fileName: String? = null
    /**
     * Only 10, 30 and 60 select distinct timeouts; the mapping is in applyRequestParams.
     */
    private var timeoutInterval: Int = 0
    private var type: String? = null
    private var isMulti: Boolean = false
    /**
     * Created just before a capture intent launches, so that onActivityResult for codes 18 and 19
     * and uploadRequest know where the camera wrote; it stays set after the upload.
     */
    private var cameraFile: File? = null

    private fun openMultiAlbum(cameraEnable: Boolean) {
        pickMultiImages(cameraEnable)
    }

    private fun startCameraCapture() {
        // The output file is created first because the result under request code 18 is read from
        // cameraFile, not from the returned intent.
        cameraFile = FunctionUtil.createPhotoFile()
        // Without a live activity nothing is launched, and this path sends no callback to JS.
        activity2?.let {
            FunctionUtil.startPhotoCapture(it, 18, cameraFile, false, 0)
        }
    }

    /**
     * 请求相机权限
     */
    private fun requestCameraPermission() {
        // Only FlutterWebActivity and BaseFragmentActivity hosts get a permission request; with
        // any other host this method does nothing. Both branches run the same listener logic under
        // request code 1002.
        val activity = activity2
        if (activity is FlutterWebActivity) {
            activity.checkPermission(1002, object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantResults: MutableList<String>?) {
                    try {
                        // showMode 2 records a video (request code 19); any other mode takes a
                        // photo (request code 18).
                        if (showMode == 2) {
                            startVideoRecording()
                        } else {
                            startCameraCapture()
                        }
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "cameraPermission onSucceed error: ${e.message}")
                    }
                }

                // On denial the user sees a toast and is sent to the app settings screen; no
                // result is returned to JS here.
                override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>?) {
                    try {
                        ToastUtils.showShortToastText(
                            activity,
                            FlutterMultiLangModel.getFormattedText("get_camera_permission_failed", null),
                        )
                        PermissionUtil.openAppSettings(activity)
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "cameraPermission onFailed error: ${e.message}")
                    }
                }
            }, Manifest.permission.CAMERA)
        } else if (activity is BaseFragmentActivity) {
            activity.checkPermission(1002, object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantResults: MutableList<String>?) {
                    try {
                        if (showMode == 2) {
                            startVideoRecording()
                        } else {
                            startCameraCapture()
                        }
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "cameraPermission onSucceed error: ${e.message}")
                    }
                }

                override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>?) {
                    try {
                        ToastUtils.showShortToastText(
                            activity,
                            FlutterMultiLangModel.getFormattedText("get_camera_permission_failed", null),
                        )
                        PermissionUtil.openAppSettings(activity)
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "cameraPermission onFailed error: ${e.message}")
                    }
                }
            }, Manifest.permission.CAMERA)
        }
    }

    /**
     * Skips a destroyed or finishing activity and swallows any error, so every completion path can
     * call it, including paths where no dialog was shown.
     */
    private fun dismissLoading() {
        try {
            val activity = activity2
            activity?.let { a ->
                if (!a.isDestroyed && !a.isFinishing) {
                    LoadingDialog.getInstance().dismissLoading()
                }
            }
        } catch (e: Throwable) {
            YZJLog.errorDefault("dismissLoading video error " + e.message)
        }
    }

    private fun uploadVideoFile(videoOutputPath: String) {
        // Uploads one video path into index 0 of the data array. The path is either the compressed
        // output or the original file when compression was skipped or failed.
        RxUtils.subscribeOnIo(ObservableOnSubscribe<JSONObject> { emitter ->
            val array = JSONArray()
            val obj = JSONObject()
            val mFilePaths = ArrayList<String>()
            mFilePaths.add(videoOutputPath)

            // uploadFiles calls NetManager.executeSync and waits for the response inside this
            // subscribe source.
            uploadFiles(mFilePaths, array, 0)

            obj.put("data", array)
            emitter.onNext(obj)
            emitter.onComplete()
        }, Consumer { data ->
            try {
                webJSCallHandler.sendCallbackBridge(
                    model, JSCallbackCode.SUCCESS,
                    null, null, webJSCallHandler.buildResultObject(true, 1, data), false, true
                )
                // After the callback, only the compression output is deleted; an original gallery
                // or camera video, whose path differs from outputPath, is kept.
                val localFile = File(videoOutputPath)
                if (localFile.exists() && videoOutputPath == SoftKitVideoCompression.outputPath) {
                    localFile.delete()
                }
                dismissLoading()
            } catch (e: Throwable) {
                YZJLog.errorDefault("upload video error " + e.message)
            }
        })
    }

    /**
     * Continues the video flow after compression. Both end callbacks clear the compressing flag.
     * Each then uploads a file if SoftKitVideoCompression.isUnderSizeLimit accepts it, or shows a
     * toast and dismisses the loading dialog. videoPath is the original input and serves as the
     * fallback on error.
     */
    inner class MyRxFFmpegSubscriber(private val context: Context, private val videoPath: String) :
        FFmpegKitCompressListener() {
        private val contextRef: WeakReference<Context> = WeakReference(context)

        override fun onProgress(progress: String) {
        }

        override fun onSuccess3(path: String) {
        }

        /**
         * On failure the uncompressed original is tried instead, so a video that is already small
         * enough still uploads.
         */
        override fun onError(message: String) {
            // FFmpeg 失败时检查原视频大小是否符合要求
            SoftKitVideoCompression.compressing = false
            YZJLog.error("hhfMyRxFFmpegSubscriber", "出错了$message")
            if (SoftKitVideoCompression.isUnderSizeLimit(videoPath)) {
                uploadVideoFile(videoPath)
            } else {
                ToastUtils.showShortToastText(
                    MelvenixApplication.getContext(),
                    FlutterMultiLangModel.getFormattedText("failed_to_compress", null),
                )
                dismissLoading()
            }
        }

        /**
         * On success, the compressed file at SoftKitVideoCompression.outputPath must still pass
         * the size limit before it is uploaded.
         */
        override fun onFinish() {
            SoftKitVideoCompression.compressing = false
            YZJLog.infoWithTag("hhfMyRxFFmpegSubscriber", "处理结束" + SoftKitVideoCompression.outputPath)
            if (SoftKitVideoCompression.isUnderSizeLimit(SoftKitVideoCompression.outputPath)) {
                uploadVideoFile(SoftKitVideoCompression.outputPath)
            } else {
                ToastUtils.showShortToastText(
                    MelvenixApplication.getContext(),
                    FlutterMultiLangModel.getFormattedText("failed_to_compress", null),
                )
                dismissLoading()
            }
        }
    }

    /**
     * Shows the loading dialog first. Each synchronous branch below ends in uploadVideoFile, which
     * dismisses the dialog after the callback, or in dismissLoading directly. When compressVideo
     * reports success, the rest happens later in MyRxFFmpegSubscriber.
     */
    private fun compressVideoThenUpload(origin: String) {
        try {
            val activity = activity2
            activity?.let { a ->
                if (!a.isDestroyed && !a.isFinishing) {
                    LoadingDialog.getInstance().showLoading(
                        a,
                        a.getString(R.string.loading_please_wait),
                        false, false
                    )
                }
            }
        } catch (e: Throwable) {
        }

        // Videos that need no compression are uploaded as they are. Otherwise the quality name
        // picks a portrait resolution: for example, "Medium" lowercases to "medium" and gives
        // 720x1280, while "ultra" or an empty string gives 360x640.
        if (SoftKitVideoCompression.needsCompression(origin)) {
            // 从 JS 传递的参数中获取压缩质量等级
            // 将质量等级转换为分辨率字符串，使用竖屏模式（高度分辨率）
            val resolution = when (videoCompressionQuality.lowercase()) {
                "high" -> "1080x1920"  // 高质量：1080P竖屏
                "medium" -> "720x1280"   // 中等质量：720P竖屏
                "low" -> "360x640"    // 低质量：360P竖屏（默认）
                else -> "360x640"     // 默认使用低质量
            }

            val ok = SoftKitVideoCompression.compressVideo(
                MelvenixApplication.getContext(),
                resolution,
                origin,
                MyRxFFmpegSubscriber(MelvenixApplication.getContext(), origin)
            )

            // compressVideo 返回 false 表示执行失败，需要检查原视频大小
            if (!ok) {
                // A false result from compressVideo is handled here with the same size-limit
                // fallback that onError applies.
                if (SoftKitVideoCompression.isUnderSizeLimit(origin)) {
                    uploadVideoFile(origin)
                } else {
                    ToastUtils.showShortToastText(
                        MelvenixApplication.getContext(),
                        FlutterMultiLangModel.getFormattedText("failed_to_compress", null),
                    )
                    dismissLoading()
                }
            }
        } else {
            uploadVideoFile(origin)
        }
    }

    /**
     * Returns exactly one path per media item: the raw path for a video, and for an image the path
     * after getCheckFilePath, which may append .jpg.
     */
    private fun collectMediaPaths(bmLocalMedia: BMediaFile): List<String> {
        val mediaPaths = ArrayList<String>()
        if (showMode == 2) {
            mediaPaths.add(bmLocalMedia.path)
        } else {
            val checkFilePath = getCheckFilePath(bmLocalMedia.path)
            mediaPaths.add(checkFilePath)
        }
        return mediaPaths
    }

    /**
     * isMulti selects the configurable multi-select picker; the single picker ignores cameraEnable
     * and always enables capture.
     */
    private fun pickImages(cameraEnable: Boolean) {
        if (isMulti) {
            openMultiAlbum(cameraEnable)
        } else {
            openSingleAlbum()
        }
    }

    /**
     * Runs on the single scheduler started from onActivityResult. Each item is uploaded in its own
     * request, one after another, and its response goes into the next slot of the array: for
     * example, three picked images give three requests and indices 0, 1 and 2. If nothing was
     * uploaded, the emitter fails and the subscriber only dismisses the loading dialog.
     */
    private fun emitSelectedMedia(
        intent: Intent,
        medias: List<BMediaFile>,
        emitter: ObservableEmitter<JSONObject>,
    ) {
        val array = JSONArray()
        val obj = JSONObject()
        var writeCount = 0
        // Read from the picker result rather than from the showOrigin field, so the choice made in
        // the picker decides between raw paths and ImageUtils.getThumbnailPath results.
        val showOrigin = intent.getBooleanExtra("EXTRA_OPEN_ORIGIN", false)
        medias.forEach { bMediaFile ->
            val paths = collectMediaPaths(bMediaFile)
            val mediaPaths = paths.toMutableList()
            // Videos keep their raw path; only image paths are swapped here.
            if (showMode != 2) {
                val compressedMediaPaths = mediaPaths.map { path ->
                    if (showOrigin) path else ImageUtils.getThumbnailPath(path)
                }
                mediaPaths.clear()
                mediaPaths.addAll(compressedMediaPaths)
            }

            // writeCount serves both as the array index and as the count that decides success or
            // error below.
            if (mediaPaths.isNotEmpty()) {
                uploadFiles(mediaPaths, array, writeCount)
                writeCount++
            }
        }

        obj.put("data", array)
        if (writeCount > 0) {
            emitter.onNext(obj)
            emitter.onComplete()
        } else {
            emitter.onError(Throwable())
        }
    }

    /**
     * 多选图片
     */
    private fun pickMultiImages(cameraEnable: Boolean) {
        // Requests the permissions that match the file type for showMode, then launches the picker
        // with request code 17, whose result returns to onActivityResult. A denial only shows a
        // toast, and JS gets no callback.
        val activity = activity2 ?: return
        val fileType = MPConstUtils.getFileType(showMode)
        TTPermissionUtils.requestFileTypePermissionsFull(
            activity,
            object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantResults: MutableList<String>?) {
                    try {
                        // maxSelectCount, cameraEnable and showOrigin apply only on this
                        // multi-select path.
                        MediaPicker.newInstance(activity)
                            .setMaxCount(maxSelectCount)
                            .setEnableCapture(cameraEnable)
                            .setShowMode(showMode)
                            .setShowOrigin(showOrigin)
                            .setFromJs(true)
                            .launch(17)
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "openAlbum onSucceed error: ${e.message}")
                    }
                }

                override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>?) {
                    try {
                        TTPermissionUtils.showNoPermissionToast(MPConstUtils.getFileType(showMode))
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "openAlbum onFailed error: ${e.message}")
                    }
                }
            },
            fileType,
            null,
            17
        )
    }

    /**
     * Uses the same permission flow and request code 17 as pickMultiImages, but with single-type
     * selection, capture always on, and no count or original-image setting.
     */
    private fun openSingleAlbum() {
        val activity = activity2 ?: return
        val fileType = MPConstUtils.getFileType(showMode)
        TTPermissionUtils.requestFileTypePermissionsFull(
            activity,
            object : PermissionListener {
                override fun onSucceed(requestCode: Int, grantResults: MutableList<String>?) {
                    try {
                        MediaPicker.newInstance(activity)
                            .setSingleType(true)
                            .setEnableCapture(true)
                            .setShowMode(showMode)
                            .setFromJs(true)
                            .launch(17)
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "openSingleAlbum onSucceed error: ${e.message}")
                    }
                }

                override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>?) {
                    try {
                        TTPermissionUtils.showNoPermissionToast(MPConstUtils.getFileType(showMode))
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "openSingleAlbum onFailed error: ${e.message}")
                    }
                }
            },
            fileType,
            null,
            17
        )
    }

    /**
     * Sends all given paths in one SelectPicUploadRequest through NetManager.executeSync, waiting
     * for the response. The response map is copied into a JSONObject stored at array[index]; null
     * keys are skipped and null values become empty strings. Any exception is only logged, and
     * that slot is left unset.
     */
    private fun uploadFiles(mFilePaths: List<String>, array: JSONArray, index: Int) {
        try {
            YZJLog.debug("MtpSelectPicUploadOperation", "mFilePaths length " + mFilePaths.size)
            val request = SelectPicUploadRequest(1, uploadUrl, null)
            request.setFilePaths(mFilePaths)
            applyRequestParams(request)
            YZJLog.debug("MtpSelectPicUploadOperation", "uploadUrl = $uploadUrl")
            val response = NetManager.getInstance().executeSync(request)
            val itemMap = HashMap<String, Any>()

            if (response?.result != null) {
                try {
                    val result = response.result
                    if (result is Map<*, *>) {
                        for ((k, v) in result) {
                            val key = k?.toString() ?: continue
                            val value = v ?: ""
                            itemMap[key] = value
                        }
                    }
                } catch (e: Exception) {
                    YZJLog.error("MtpSelectPicUploadOperation", "Parse response result error: ${e.message}")
                }
            }

            // Only a non-success response adds "error", stored in its toString form; it replaces
            // any "error" key copied from the result.
            response?.takeIf { !it.isSuccess }?.error?.let { error ->
                itemMap["error"] = error.toString()
            }
            try {
                val resultObject = JSONObject(itemMap)
                // put(index, ...) pads any missing lower indices with null, so an earlier item
                // whose slot was never written leaves a null gap instead of shifting later
                // results.
                array.put(index, resultObject)
            } catch (e: Exception) {
                YZJLog.error("MtpSelectPicUploadOperation", "Create JSONObject error: ${e.message}")
                // The fallback keeps the slot filled, so JS still sees one entry for this item.
                val errorObject = JSONObject()
                errorObject.put("error", "Failed to parse response")
                array.put(index, errorObject)
            }
        } catch (e: Throwable) {
            YZJLog.debug("MtpSelectPicUploadOperation", e.message)
        }
    }

    /**
     * Only the first picked item is used. An empty or unreadable list shows a "no valid file"
     * toast, and an error during setup shows a processing-failed toast; neither path sends a JS
     * callback.
     */
    private fun handleVideoResult(intent: Intent) {
        try {
            val medias = try {
                // The safe cast yields null when the extra is not a list, and a thrown exception
                // is also turned into null.
                intent.getSerializableExtra("EXTRA_MEDIA_PICK_DATA") as? List<BMediaFile>
            } catch (e: Exception) {
                null
            }
            if (!medias.isNullOrEmpty()) {
                collectMediaPaths(medias.first()).firstOrNull()?.let { path ->
                    compressVideoThenUpload(path)
                }
            } else {
                ToastUtils.showShortToastText(
                    MelvenixApplication.getContext(),
                    FlutterMultiLangModel.getFormattedText("video_pick_no_valid_file", null),
                )
            }
        } catch (e: Throwable) {
            YZJLog.errorDefault("select video error " + e.message)
            ToastUtils.showShortToastText(
                MelvenixApplication.getContext(),
                FlutterMultiLangModel.getFormattedText("video_processing_failed", null),
            )
        }
    }

    /**
     * timeoutInterval maps 10 to SHORT, 30 to MEDIUM and 60 to LONG. Every other value, including
     * 0 when JS omits the key, gets LONG: for example, 45 maps to LONG.
     */
    private fun applyRequestParams(request: SelectPicUploadRequest) {
        // An empty name, which optString gives for a missing key, leaves the request's default
        // name unchanged.
        if (!TextUtils.isEmpty(fileName)) {
            request.setName(fileName)
        }
        val timeMaster = when (timeoutInterval) {
            10 -> Request.TimeMaster.SHORT
            30 -> Request.TimeMaster.MEDIUM
            60 -> Request.TimeMaster.LONG
            else -> Request.TimeMaster.LONG
        }
        request.setTimeMaster(timeMaster)
        // openToken is written into the shared headers field before the headers are passed to
        // GateWayUtil.buildHeaders.
        if (UrlUtils.isInternalUrl(uploadUrl)) {
            headers["openToken"] = AppSPConfigModule.getInstance().openToken
        }
        val activityFromContext = activity2
        // Without an activity no header map is set at all, so neither openToken nor the JS headers
        // reach the request.
        if (activityFromContext != null) {
            val headerMap = GateWayUtil.buildHeaders(
                activityFromContext,
                headers,
                uploadUrl,
                lightAppId ?: "",
                lightAppName ?: ""
            )
            request.setHeader(headerMap)
        }
        // The copy keeps the request separate from the params field, which handle() clears and
        // refills.
        val stringParams = HashMap<String, String>()
        if (params.isNotEmpty()) {
            for ((key, value) in params) {
                stringParams[key] = value
            }
        }
        request.setParams(stringParams)
    }

    /**
     * Makes sure the dialog is created and shown on the main thread.
     */
    private fun showPickerDialog() {
        RxUtils.runOnMainThread(Runnable { showSourceDialog() })
    }

    /**
     * Backing out of the dialog sends CANCEL to JS. Choosing an item does not, because selecting
     * an item dismisses the dialog without firing the cancel listener.
     */
    private fun showSourceDialog() {
        val builder = AlertDialog.Builder(activity2)
        builder.setOnCancelListener {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.CANCEL
            )
        }
        val items = arrayOf<CharSequence>(
            AndroidUtils.getStringRes(R.string.contact_choose_picture),
            AndroidUtils.getStringRes(R.string.multexpression_item_camera),
        )
        builder.setTitle(AndroidUtils.getStringRes(R.string.ext_select_you_operation))
            .setItems(items) { _, which ->
                when (which) {
                    // Item 0 opens the album with in-picker capture enabled; item 1 goes through
                    // the camera permission flow, which records a video when showMode is 2.
                    0 -> pickImages(true)
                    1 -> requestCameraPermission()
                }
            }
        builder.create().show()
    }

    /**
     * Uses the same lifecycle guard as dismissLoading, with an empty message.
     */
    private fun showLoadingDialog() {
        try {
            val activity = activity2
            activity?.let { a ->
                if (!a.isDestroyed && !a.isFinishing) {
                    LoadingDialog.getInstance().showLoading(a, "", false, false)
                }
            }
        } catch (e: Throwable) {
            YZJLog.errorDefault("showLoadingDialog video error " + e.message)
        }
    }

    /**
     * Uploads the camera capture on the I/O scheduler and answers JS on the main thread. A photo
     * is uploaded as its ImageUtils.getThumbnailPath result unless showOrigin is set or showMode
     * is 2, which keep the raw path. Without a cameraFile the emitter fails and JS receives a
     * failure result with code 3000.
     */
    private fun uploadRequest() {
        Observable.create(ObservableOnSubscribe<JSONObject> { emitter ->
            val array = JSONArray()
            val obj = JSONObject()
            val mFilePaths = ArrayList<String>()
            cameraFile?.let { file ->
                if (showOrigin || showMode == 2) {
                    mFilePaths.add(file.absolutePath)
                } else {
                    YZJLog.debug("MtpSelectPicUploadOperation", "camera path = ${file.absolutePath}")
                    mFilePaths.add(ImageUtils.getThumbnailPath(file.absolutePath))
                }
            }
            if (mFilePaths.isNotEmpty()) {
                uploadFiles(mFilePaths, array, 0)
                obj.put("data", array)
                emitter.onNext(obj)
                emitter.onComplete()
            } else {
                emitter.onError(Throwable())
            }
        })
            .subscribeOn(OCDSchedulers.ioScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(data: JSONObject) {
                        try {
                            webJSCallHandler.sendCallbackBridge(
                                model, JSCallbackCode.SUCCESS, null, null,
                                webJSCallHandler.buildResultObject(true, 1, data), false, true
                            )
                            dismissLoading()
                        } catch (t: Throwable) {
                            YZJLog.errorDefault("uploadRequest onNext throwable: " + t.message)
                        }
                    }

                    override fun onError(t: Throwable) {
                        try {
                            // The failure is still sent with JSCallbackCode.SUCCESS; the false
                            // flag and 3000 inside the result object carry the failure, the same
                            // shape as the cancel path in onActivityResult.
                            webJSCallHandler.sendCallbackBridge(
                                model, JSCallbackCode.SUCCESS, null, null,
                                webJSCallHandler.buildResultObject(false, 3000), false, true
                            )
                            dismissLoading()
                        } catch (t: Throwable) {
                            YZJLog.errorDefault("uploadRequest onError throwable: " + t.message)
                        }
                    }

                    override fun onComplete() {
                    }
                }
            )
    }

    /**
     * 启动视频录制
     */
    private fun startVideoRecording() {
        // The output file is created before launch for the same reason as for photos; the result
        // arrives under request code 19.
        cameraFile = FunctionUtil.createVideoFile()
        val activity = activity2
        activity?.let {
            val video = 120_000 // 设置录制时长为 2 分钟
            FunctionUtil.startVideoCapture(it, 19, cameraFile, false, video)
        }
    }

    /**
     * Unregisters this operation first, for every result. Result codes other than OK and CANCELED
     * send nothing to JS, and the method always returns false.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Boolean {
        webJSCallHandler.unregisterOperation(this)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    17 -> {
                        if (intent != null) {
                            // 分流：视频与非视频分别处理
                            if (showMode == 2) {
                                // While a compression is running, a new video result is dropped
                                // without a callback, since SoftKitVideoCompression keeps a single
                                // shared flag and output path.
                                if (SoftKitVideoCompression.compressing) return false
                                handleVideoResult(intent)
                            } else {
                                val medias = try {
                                    intent.getSerializableExtra("EXTRA_MEDIA_PICK_DATA") as? List<BMediaFile>
                                } catch (e: Exception) {
                                    null
                                }
                                // An empty or unreadable list does nothing further: no loading
                                // dialog and no callback.
                                medias?.takeIf { it.isNotEmpty() }?.let { list ->
                                    showLoadingDialog()
                                    Observable.create(ObservableOnSubscribe<JSONObject> { emitter ->
                                        emitSelectedMedia(intent, list, emitter)
                                    })
                                        .subscribeOn(OCDSchedulers.singleScheduler)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(object : Observer<JSONObject> {
                                            override fun onSubscribe(d: Disposable) {}

                                            override fun onNext(data: JSONObject) {
                                                try {
                                                    webJSCallHandler.sendCallbackBridge(
                                                        model, JSCallbackCode.SUCCESS, null, null,
                                                        webJSCallHandler.buildResultObject(true, 1, data), false, true
                                                    )
                                                    YZJLog.debug("MtpSelectPicUploadOperation", data.toString())
                                                    dismissLoading()
                                                } catch (t: Throwable) {
                                                }
                                            }

                                            // Reached when no item was uploaded; only the loading
                                            // dialog is dismissed, and JS gets no result.
                                            override fun onError(t: Throwable) {
                                                try {
                                                    dismissLoading()
                                                    YZJLog.debug("MtpSelectPicUploadOperation", "error: $t")
                                                } catch (t: Throwable) {
                                                }
                                            }

                                            override fun onComplete() {}
                                        })
                                }
                            }
                        }
                    }

                    // Both capture codes share one branch, which is chosen by showMode rather than
                    // by the request code: photos go through uploadRequest and videos through
                    // compression.
                    18, 19 -> {
                        YZJLog.debug("MtpSelectPicUploadOperation", "camera callback")
                        cameraFile?.let {
                            if (showMode != 2) {
                                showLoadingDialog()
                                uploadRequest()
                            } else {
                                // return@let only skips this capture while a compression is
                                // running; the method still reaches the return false below.
                                if (SoftKitVideoCompression.compressing) return@let
                                compressVideoThenUpload(it.absolutePath)
                            }
                        }
                    }
                }
            }

            Activity.RESULT_CANCELED -> {
                // 返回取消时回调宿主
                val retObj = JSONObject()
                try {
                    retObj.put("success", false)
                    retObj.put("message", "cancel")
                    retObj.put("errorCode", 3000)
                } catch (e: JSONException) {
                }
                // Sent with SUCCESS as the callback code, while the failure and code 3000 sit
                // inside the result object, matching uploadRequest's error path.
                webJSCallHandler.sendCallbackBridge(
                    model,
                    JSCallbackCode.SUCCESS,
                    null,
                    null,
                    webJSCallHandler.buildResultObject(false, 3000),
                    false,
                    true,
                )
            }
        }
        return false
    }

    /**
     * Entry point: copies the JS args into fields, then starts exactly one flow according to type.
     * Exceptions are caught and logged, so an error before the dispatch at the end means no flow
     * starts and JS gets no callback.
     */
    override fun handle() {
        try {
            val map = model.args
            map?.let { jsonObj ->
                uploadUrl = jsonObj.optString("uploadUrl")
                lightAppId = jsonObj.optString("lightAppId")
                lightAppName = jsonObj.optString("lightAppName")
                if (jsonObj.has("maxSelectCount")) {
                    maxSelectCount = jsonObj.optInt("maxSelectCount")
                }
                if (jsonObj.has("params")) {
                    // params arrives as a string holding a JSON object; optString also turns a
                    // nested object into its JSON text, so both forms parse here. Null keys and
                    // null values both become empty strings.
                    val paramsJson = jsonObj.optString("params")
                    try {
                        val paramsMap = JsonMapUtil.toMap(
                            JSONObject(paramsJson)
                        )
                        if (paramsMap != null) {
                            params.clear()
                            // 将 Map<String, Any?> 转换为 Map<String, String>
                            for ((k, v) in paramsMap) {
                                val key = k ?: ""
                                val value = v?.toString() ?: ""
                                params[key] = value
                            }
                        }
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "Parse params error: ${e.message}")
                        // On a parse error all params are dropped rather than keeping a partial
                        // map.
                        params.clear()
                    }
                } else {
                    params.clear()
                }
                // Unlike params, a missing "header" key leaves headers unchanged, including any
                // openToken added by an earlier upload.
                if (jsonObj.has("header")) {
                    val headerJson = jsonObj.optString("header")
                    try {
                        val headerMap = JsonMapUtil.toMap(
                            JSONObject(headerJson)
                        )
                        if (headerMap != null) {
                            headers.clear()
                            // 将 Map<String, Any?> 转换为 Map<String, String>
                            for ((k, v) in headerMap) {
                                val key = k ?: ""
                                val value = v?.toString() ?: ""
                                headers[key] = value
                            }
                        }
                    } catch (e: Exception) {
                        YZJLog.error("MtpSelectPicUploadOperation", "Parse header error: ${e.message}")
                        headers.clear()
                    }
                }
                // optString returns an empty string for a missing key, so fileName and type are
                // never null after this.
                fileName = jsonObj.optString("name")
                timeoutInterval = jsonObj.optInt("timeoutInterval")
                type = jsonObj.optString("type")
                isMulti = jsonObj.optBoolean("isMulti")
                showOrigin = jsonObj.optBoolean("showOrigin")
                // The default "low" applies only when the key is absent.
                var originQuality = jsonObj.optString("videoCompressionQuality", "low")
                videoCompressionQuality = originQuality
                // Example: a JS showMode of 1 becomes 2 (video), while 0, 3 or a missing value
                // becomes 0.
                when (jsonObj.optInt("showMode")) {
                    1 -> showMode = 2
                    else -> showMode = 0
                }
                // "camera" skips the picker, "photo" opens the album without in-picker capture,
                // and any other value, including empty, shows the source dialog.
                if (!TextUtils.isEmpty(type)) {
                    when (type) {
                        "camera" -> {
                            requestCameraPermission()
                        }

                        "photo" -> {
                            pickImages(false)
                        }

                        else -> {
                            showPickerDialog()
                        }
                    }
                } else {
                    showPickerDialog()
                }
            }


        } catch (e: Exception) {
            YZJLog.error("MtpSelectPicUploadOperation", "Handle error: ${e.message}")
        }
    }

    /**
     * getCheckFilePath is used by collectMediaPaths for image items. The suffix from the last dot
     * is compared case-insensitively with five image extensions, and .jpg is appended otherwise.
     * Examples: "a/IMG.PNG" stays unchanged, "a/img.webp" becomes "a/img.webp.jpg", "a/img"
     * becomes "a/img.jpg", and "a.dir/img" becomes "a.dir/img.jpg" because the last dot lies in
     * the directory name.
     */
    companion object {
        /**
         * 后缀不是常见图片格式时追加 .jpg
         */
        fun getCheckFilePath(path: String): String {
            val formats =
                arrayOf(
                    ".jpg",
                    ".jpeg",
                    ".png",
                    ".gif",
                    ".heic"
                );
            // A value of -1 means there is no dot anywhere in the path.
            val i = path.lastIndexOf(".");
            return if (i == -1) {
                "$path.jpg";
            } else {
                // The substring includes the dot itself, matching the entries in formats, such as
                // ".heic".
                val lastStr = path.substring(i, path.length).lowercase();
                var isFormatPicType = false;
                for (j in 0..<formats.size) {
                    if (formats[j] == lastStr) {
                        isFormatPicType = true;
                        break;
                    }
                }
                if (isFormatPicType) {
                    path;
                } else {
                    "$path.jpg";
                }
            }
        }
    }

}
