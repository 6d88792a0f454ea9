/*
 * Handles a web page's request to record a video: it validates the arguments, launches the camera
 * with an output file, and turns the camera's result into a JavaScript callback. handle() stores a
 * checked appId and then, on the UI thread and after the storage check, starts the camera with
 * request code 1001. appId is shared state that later chooses both the video directory and the
 * thumbnail directory. onActivityResult() either builds a thumbnail on the IO dispatcher and
 * reports the video's name, duration, size and thumbnail name, or maps a cancellation to a
 * NO_PERMISSION or FAILED callback.
 */
package com.galvonex.web.bridge.operation.video

import android.app.Activity
import android.graphics.Bitmap
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.domain.StatusAttachment
import com.melvenix.android.image.ImageUtils
import com.melvenix.android.network.exception.AbsException
import com.melvenix.android.util.ToastUtils
import com.melvenix.android.util.V9LoadingDialog
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FilenameUtils
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.camera.CameraPicker
import com.galvonex.camera.util.MediaOp
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.utils.CommonFileUtils
import com.galvonex.utils.MMkvUtil
import com.galvonex.utils.RxUtils
import com.galvonex.utils.YZJFileUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import com.galvonex.web.bridge.operation.IPermission
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class MtpVideoRecordOperation : BaseOperation(), IPermission, IAutoUnJsActResult {

    override fun getPermissions(): Array<String> {
        return PermissionGroup.getCameraAudioStoragePermissions()
    }

    private var loadingDialog: V9LoadingDialog? = null
    /**
     * Set only by handle(), after validation, and null until then; buildPath passes it on, so
     * launchCamera depends on handle() having run first.
     */
    var appId: String? = null
        private set

    private val noPermissionMessage = "\u6743\u9650\u9519\u8bef"
    private val failedMessage = "\u5f55\u89c6\u9891\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"

    /**
     * 复制视频 到 系统相册 RxUtils.subscribeOnService 不影响当前操作 异步
     */
    fun copyVideoToGalley(path: String?) {
        RxUtils.subscribeOnService(ObservableOnSubscribe<Any> {
            MediaOp.copyToExportFile(path)
        }, OCDThreadUtils.ioExecutorService)
    }

    private fun runAfterStorageCheck() {
        // launchCamera runs only through this lambda, so whether and when the camera starts
        // depends on runIfStoragePermitted.
        CommonFileUtils.runIfStoragePermitted(activity2) { launchCamera() }
    }

    private fun launchCamera() {
        // A new output path is built on every launch, under the directory chosen by the current
        // appId.
        CameraPicker.launchCameraWithOutput(
            activity2,
            buildPath(appId),
            1001
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Unregistering happens before any branch, so it happens for success, cancellation and
        // every other result code alike.
        webJSCallHandler.unregisterOperation(this)
        if (resultCode == Activity.RESULT_OK && data != null) {
            loadingDialog = V9LoadingDialog(activity2, R.style.v9DialogStyle)
            loadingDialog!!.show()
            val videoPath = data.getStringExtra("intent_local_path_of_video")
            // A missing duration extra is reported as 0.
            val duration = data.getIntExtra("intent_the_time_of_video", 0)
            val attachment = StatusAttachment(videoPath)
            // File.length() returns 0 when the file is absent, so size becomes 0 here rather than
            // failing.
            attachment.size = File(videoPath).length()
            attachment.type = StatusAttachment.AttachmentType.VIDEO
            // Because it is keyed by CoroutineExceptionHandler, passing it to launch means it
            // receives any uncaught exception from the coroutine, including the AbsException
            // thrown in the thumbnail step. The UI work is posted to the UI thread because the
            // handler may run on whichever thread failed.
            val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
                CoroutineExceptionHandler {
                override fun handleException(context: CoroutineContext, exception: Throwable) {
                    activity2.runOnUiThread {
                        loadingDialog!!.dismiss()
                        ToastUtils.showToastById(
                            activity2,
                            R.string.video_processing_failed,
                            Toast.LENGTH_LONG
                        )
                        webJSCallHandler.sendCallback(
                            model,
                            JSCallbackCode.FAILED,
                            failedMessage
                        )
                    }
                }
            }
            (activity2 as LifecycleOwner).lifecycleScope.launch(exceptionHandler) {
                // 缓存视频缩略图
                withContext(OCDDispatchers.ioDispatcher) {
                    // A null thumbnail becomes an exception, so it reaches the handler and
                    // produces a FAILED callback.
                    val bitmap = ImageUtils.getVideoThumbnail(attachment.originalUrl, 1)
                            ?: throw AbsException("createVideoThumbnail fail!")
                    val localId = FilenameUtils.getName(attachment.originalUrl)
                    // Example: with image directory D and a localId of abc.mp4, the path is D +
                    // abc.jpg; replace acts on the whole string, so every .mp4 in it is changed.
                    val mediaThumbLocalPath = (YZJFileUtils.getDocImageWebViewPath(appId) + localId)
                        .replace(".mp4", ".jpg")

                    // thumbUrl is set before the write, and thumbnailId below is derived from this
                    // path.
                    attachment.thumbUrl = mediaThumbLocalPath
                    try {
                        FileOutputStream(File(mediaThumbLocalPath)).use { file ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, file)
                        }
                    } catch (e: Exception) {
                        // Write errors are wrapped so they reach the handler the same way as a
                        // missing bitmap.
                        throw AbsException(e)
                    }
                }
                // This runs after withContext returns, back on lifecycleScope's main dispatcher,
                // so the dialog is dismissed on the UI thread.
                loadingDialog!!.dismiss()
                val videoParam = JSONObject()
                try {
                    // localId and thumbnailId are bare file names, not full paths.
                    videoParam.put("localId", FilenameUtils.getName(attachment.originalUrl))
                    videoParam.put("duration", duration)
                    videoParam.put("size", attachment.size)
                    videoParam.put("thumbnailId", FilenameUtils.getName(attachment.thumbUrl))
                    // The callback below does not wait for this copy to finish.
                    if ("1" == MMkvUtil.getVideoSaveStatus(activity2)) {
                        copyVideoToGalley(attachment.originalUrl)
                    }
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.SUCCESS,
                        dataMap = videoParam
                    )
                } catch (e: JSONException) {
                    // Only JSONException is caught here; any other exception goes to the
                    // coroutine's handler.
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.FAILED,
                        failedMessage
                    )
                }
            }
            // The result is false on every path.
            return false
        }

        // A result that is neither OK nor CANCELED, or an OK result with null data, sends no
        // callback.
        if (resultCode == Activity.RESULT_CANCELED) {
            // Only an error_code of exactly no_permission maps to NO_PERMISSION; every other
            // cancellation reports FAILED.
            if (data != null && data.hasExtra("error_code") && "no_permission" == data.getStringExtra(
                    "error_code"
                )
            ) {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.NO_PERMISSION,
                    noPermissionMessage
                )
            } else {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    failedMessage
                )
            }
        }
        return false
    }

    public override fun handle() {
        // Null args stop the operation with PARAMS_ERROR and leave appId unchanged.
        val jo = model.args
                ?: run {
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.PARAMS_ERROR
                    )
                    return
                }
        // A missing appId becomes an empty string, which isSinglePathComponent accepts.
        val requestedAppId = jo.optString("appId", "")
        if (!isSinglePathComponent(requestedAppId)) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        appId = requestedAppId
        // The storage check and the camera launch both happen on the UI thread.
        activity2.runOnUiThread { runAfterStorageCheck() }
    }

    /**
     * Examples: "app1" passes; "a/b" fails because File gives the name "b"; "." and ".." fail; an
     * empty string passes.
     */
    private fun isSinglePathComponent(name: String): Boolean {
        if (name.isEmpty()) return true
        return name == File(name).name && name != "." && name != ".."
    }

    companion object {

        // Output path of the recorded video: the app's video directory plus a generated file name
        private fun buildPath(appId: String?): String {
            val fileName = CommonFileUtils.createVideoName(null)
            // The directory string and the file name are joined without adding a separator.
            return YZJFileUtils.getDocVideoWebViewPath(appId) + fileName
        }
    }
}
