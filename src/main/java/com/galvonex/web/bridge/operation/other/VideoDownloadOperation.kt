/*
 * Saves a video that a web page names by its server id. The id is first checked to be a bare file
 * name. A copy already on disk is reported at once; otherwise the file is fetched through the
 * shared download queue while a full-screen circular progress dialog is shown. Both paths end in
 * reportLocalVideo, which sends the page the file's size, duration and a newly saved thumbnail
 * name. Progress goes to the page as callbacks and to the dialog through updateProgress, which
 * needs showDialog to have set dialogContainer first.
 */
package com.galvonex.web.bridge.operation.other

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.PixelFormat
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.gardavex.freeloadsdk.core.RequestQueue
import com.gardavex.freeloadsdk.tools.Download
import com.gardavex.freeloadsdk.tools.IFreeloadListener
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.image.ImageUtils
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoDownloadData
import com.ocrm.im.R
import com.galvonex.common.ui.widget.CircleProgressView
import com.galvonex.common.util.FileUtils
import com.galvonex.common.util.HandlerUtil
import com.galvonex.downloadsdk.freeload.FreeloadManager
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.utils.CommonFileUtils
import com.galvonex.utils.DialogContainerFragment
import com.galvonex.utils.YZJFileUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IPermission
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.HashMap

/**
 * 描述：保存视频
 */
class VideoDownloadOperation : BaseOperation(), IPermission {

    private val tag: String = VideoDownloadOperation::class.java.simpleName
    /**
     * Download requests from every instance of this operation go to the one queue held by the
     * FreeloadManager singleton.
     */
    private val requestQueue: RequestQueue = FreeloadManager.getInstance().requestQueue
    /**
     * Set by showDialog and read by dismissDialog and updateProgress; while it is null, both of
     * those return without doing anything.
     */
    private var dialogContainer: DialogContainerFragment? = null

    override fun getPermissions(): Array<String> {
        return arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    }

    override fun handle() {
        // The app id scopes both the lookup of an existing copy and the save directory; when there
        // is none, an empty string is used.
        val path = webJSCallHandler.webContext.viewModel.appId4 ?: ""
        val data = GsonUtils.fromJson(model.params, VideoDownloadData::class.java)
        // The id is used as a file name, so only a bare name is accepted: for "a/b.mp4" File.name
        // gives "b.mp4", which differs, and "." or ".." would point at a directory.
        if (data == null || TextUtils.isEmpty(data.serverId) || File(data.serverId).name != data.serverId
                || data.serverId == "." || data.serverId == "..") {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val localFile = CommonFileUtils.findLocalFile(MelvenixApplication.getContext(), data.serverId, path)
        var md5 = data.md5
        // A page may send the literal text "null" in any case, e.g. "NULL"; it is treated as no
        // checksum at all.
        if (md5 != null && md5.equals("null", true)) {
            md5 = null
        }
        // A zero-length file counts as absent and is downloaded again.
        if (localFile.exists() && localFile.length() > 0) {
            reportLocalVideo(data.serverId, buildFilePath(data, path), path)
        } else {
            // The server id and the user's network id fill the two %s slots of the download
            // endpoint, in that order.
            val url = String.format(MelvenixConfiguration.openEndpoint + "/docrest/doc/user/downloadfile?fileId=%s&networkId=%s", data.serverId, UserPrefs.getNetworkId())
            val openToken = NetWorkManager.getInstance().openToken
            val headers = HashMap<String, String>(2)
            headers["openToken"] = openToken!!
            headers["Accept-Encoding"] = "gzip"
            val finalMd5 = md5
            // Showing the dialog fragment has to happen on the main thread, so the dialog and the
            // enqueue are posted there together.
            HandlerUtil.getMainHandler().post {
                showDialog(activity)
                Download.create()
                        .headers(headers)
                        .resumable(true)
                        .md5(finalMd5)
                        .fileSize(data.fileSize)
                        .fileName(data.serverId)
                        .saveDir(YZJFileUtils.getDocVideoWebViewPath(path))
                        .url(url).listener(object : IFreeloadListener {
                            // A failure is reported with the downloader's message and closes the
                            // dialog; nothing is retried here.
                            override fun onFailed(message: String, status: Int) {
                                YZJLog.error(tag, "freeloadFailed status:$status")
                                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, message = message)
                                dismissDialog()
                            }

                            // The file is looked up by the path built from the save directory, so
                            // the page gets the same payload as when a copy already existed.
                            override fun onSuccess(message: String, status: Int) {
                                reportLocalVideo(data.serverId, buildFilePath(data, path), path)
                                dismissDialog()
                            }

                            override fun onProgress(message: String, status: Int, current: Long, total: Long) {
                                val json = JSONObject()
                                try {
                                    json.put("serverId", data.serverId)
                                    json.put("message", message)
                                    // A zero total leaves out the progress field instead of
                                    // dividing; e.g. 512 of 2048 bytes gives 25.
                                    if (total != 0L) {
                                        json.put("progress", current * 100 / total)
                                    }
                                } catch (e: JSONException) {
                                }
                                // Every progress event is sent as a SUCCESS callback carrying
                                // serverId and message, so the page sees several callbacks for one
                                // request before the final result.
                                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = json)
                                try {
                                    // Here a zero total does divide, which throws
                                    // ArithmeticException; the catch logs it and leaves the dialog
                                    // unchanged.
                                    updateProgress((current * 100 / total).toInt())
                                } catch (e: Exception) {
                                    YZJLog.errorDefault("progressSize = $current, e = $e")
                                }
                            }
                        })
                        .enqueue(requestQueue)
            }
        }
    }

    /**
     * Joins the save directory with the server id; reportLocalVideo checks this path, which is
     * built separately from the lookup done by findLocalFile.
     */
    private fun buildFilePath(data: VideoDownloadData, path: String): String {
        return YZJFileUtils.getDocVideoWebViewPath(path) + data.serverId
    }

    /**
     * 上报本地视频信息
     */
    private fun reportLocalVideo(serverId: String, videoPath: String, path: String) {
        // NO_RESOURCE is sent whenever nothing exists at videoPath, including after a download
        // that reported success.
        val video = File(videoPath)
        if (!video.exists()) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.NO_RESOURCE)
            return
        }
        var thumbnailId: String? = null
        //写入缩略图
        val thumb = ImageUtils.getVideoThumbnail(video.path, 1)
        if (thumb != null) {
            // The name takes the form serverId_millis.jpg and is saved beside the video, so each
            // report writes a new image instead of overwriting an earlier one.
            thumbnailId = serverId + "_" + System.currentTimeMillis() + ".jpg"
            com.melvenix.android.util.ImageUtils.saveBitmap(thumb, YZJFileUtils.getDocVideoWebViewPath(path) + thumbnailId)
        }
        val duration = FileUtils.getVideoDuration(video.path)
        //上报视频属性
        val json = JSONObject()
        try {
            json.put("localId", serverId)
            json.put("size", video.length())     //视频大小，单位是byte
            // With no thumbnail, put with a null value removes the key, so the page gets no
            // thumbnailId field at all.
            json.put("thumbnailId", thumbnailId)    //视频封面
            json.put("duration", duration)   //视频时长
        } catch (e: JSONException) {
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = json)
    }

    /**
     * 显示进度
     */
    private fun showDialog(activity: Activity) {
        // A new container is made on every call, so dismissDialog and updateProgress reach only
        // the most recent dialog.
        dialogContainer = DialogContainerFragment()
        val idh = NotiViewDialog(activity.applicationContext)
        this.dialogContainer?.dialogInterface = idh
        this.dialogContainer?.setCanCancelOutside(false)
        // showNow commits the fragment synchronously; the cast throws ClassCastException unless
        // the page's activity is a FragmentActivity.
        this.dialogContainer?.showNow((activity as FragmentActivity).supportFragmentManager, "first")
    }

    private fun dismissDialog() {
        // Only a dialog that is still showing is dismissed, so a second call, or a call after
        // setProgress closed it, does nothing.
        val dialog = dialogContainer?.dialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Supplies the window settings and content view for the container fragment, and keeps the
     * progress view and dialog it receives in initView.
     */
    private class NotiViewDialog internal constructor(private val context: Context) : DialogContainerFragment.ISetWindowDialogInterface {

        private var progressView: CircleProgressView? = null
        private var dialog: Dialog? = null

        override fun configureWindow(window: Window): Boolean {
            val wmLayoutParams = window.attributes
            // -1 is MATCH_PARENT for both sizes, so the window covers the screen;
            // FLAG_NOT_FOCUSABLE keeps key input away from it.
            wmLayoutParams.width = -1
            wmLayoutParams.height = -1
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
            wmLayoutParams.format = PixelFormat.TRANSLUCENT
            wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            wmLayoutParams.gravity = Gravity.CENTER
            wmLayoutParams.x = 0
            wmLayoutParams.y = 0
            wmLayoutParams.windowAnimations = R.style.in_app_head_notification_animation
            return true
        }

        fun setProgress(progress: Int) {
            // Does nothing until initView has set progressView.
            val progressView = progressView ?: return
            progressView.visibility = View.GONE
            // At 100 or more the dialog closes from the progress path itself, whether or not
            // dismissDialog has run yet.
            if (progress >= 100) {
                try {
                    val dialog = dialog
                    if (dialog != null && dialog.isShowing) {
                        YZJLog.debug("im-test", "手动隐藏掉")
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                }

            }
            if (progressView.visibility != View.VISIBLE) {
                progressView.visibility = View.VISIBLE
            }
            progressView.setProgress(progress)
        }

        override fun initView(inflater: LayoutInflater, container: ViewGroup?, dialog: Dialog): View {
            val view = inflater.inflate(R.layout.dialog_circle_progress, container)
            progressView = view.findViewById(R.id.circle_progress)
            // The dialog is kept so that setProgress can dismiss it at 100, and setProgress(0)
            // then starts the ring at zero.
            this.dialog = dialog
            setProgress(0)
            return view
        }
    }

    /**
     * 更新进度
     */
    fun updateProgress(progress: Int) {
        // Progress events that arrive before the dialog exists, or after it has closed, are
        // dropped.
        val dialog = dialogContainer?.dialog
        if (dialog == null || !dialog.isShowing) {
            return
        }
        // The cast holds because showDialog is the only place here that sets dialogInterface, and
        // it always sets a NotiViewDialog.
        val dialogInterface = dialogContainer!!.dialogInterface as NotiViewDialog
        dialogInterface.setProgress(progress)
    }

    private interface IDismiss {

    }
}
