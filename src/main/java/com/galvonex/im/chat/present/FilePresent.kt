/*
 * Decides whether a chat file is still valid and opens it accordingly. Results are cached in
 * serverInfoMap by message id, falling back to file id. checkAndDownload fills the cache from
 * local file presence, the local expiry date or a background server query. clickCheckValidity
 * reads it to choose between previewing, showing an expiry toast, or checking first. Server
 * answers that mark a file invalid are passed to the IFileListener, and the cache empties only
 * through clear.
 */
package com.galvonex.im.chat.present

import android.app.Activity
import android.text.TextUtils
import android.util.Pair
import com.melvenix.android.base.BaseFragmentActivity
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.model.Me
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.im.chat.utils.ChatFileDownloadUtils
import com.galvonex.language.AppLanguageManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.oppobiz.file.validity.FileServerInfo
import com.galvonex.oppobiz.file.validity.FileValidHelper
import com.galvonex.oppobiz.file.validity.FileValidityDelegate
import com.galvonex.oppobiz.file.validity.SimpleValidAdapter
import com.galvonex.upm.UPMPermUtil
import com.galvonex.utils.FilePreviewDelegate
import com.galvonex.web.bridge.operation.fileimg.MtpShowFileOperation
import java.text.SimpleDateFormat
import java.util.Date

class FilePresent(private val listener: IFileListener?) {

    companion object

    /**
     * A missing key and a key mapped to null both read as unchecked in getValidityState and
     * checkAndDownload.
     */
    private val serverInfoMap = HashMap<String, FileServerInfo?>()

    /**
     * Overwrites any earlier server answer for the same key and copies the file's eid into the
     * entry.
     */
    private fun storeInfo(fileInfo: KdFileInfo, isLocalFileValid: Boolean) {
        val mServerInfo = FileServerInfo().apply {
            localFileValid = isLocalFileValid
            eid = fileInfo.eid
        }
        serverInfoMap[fileInfo.getMsgKey()] = mServerInfo
    }

    private fun requestValidity(activity: Activity?, fileInfo: KdFileInfo, adapter: SimpleValidAdapter?) {
        // Formats uploadDate as epoch milliseconds; if it does not parse as a number, the raw
        // string is sent instead.
        val dataStr: String = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", AppLanguageManager.getLocale()).format(Date(fileInfo.uploadDate.toLong()))
        } catch (e: Exception) {
            fileInfo.uploadDate
        }
        val callback = FileValidityDelegate.OnQueryFileValid { success: Boolean, fileServerInfoList: List<FileServerInfo>?, isForceUpload: Boolean, contentPath: String? ->
            var fileServerInfo: FileServerInfo? = null
            // Only one file is queried, so only the first list entry is used, and the listener is
            // told only about invalid results.
            if (success && fileServerInfoList.isNullOrEmpty().not()) {
                fileServerInfo = fileServerInfoList!![0]
                serverInfoMap[fileInfo.getMsgKey()] = fileServerInfo
                if (fileServerInfo?.isLocalFileValid() == false) {
                    listener?.onValidityChecked(fileInfo, fileServerInfo)
                }
            } else {
                // On failure or an empty list, a positive expireDate rebuilds the entry through
                // FileValidHelper; otherwise the entry is nulled so the next check counts as
                // unchecked.
                if (fileInfo.expireDate > 0) {
                    //有本地有效期 使用本地有效期
                    storeInfo(fileInfo, FileValidHelper.isFileNotValid(fileInfo.expireDate))
                } else {
                    //无本地有效期 则清除本地记录
                    serverInfoMap[fileInfo.getMsgKey()] = null
                }
            }
            // The adapter is called in every branch; on failure it gets null, which callers here
            // read as valid.
            adapter?.onFileServerInfo(fileServerInfo)
            Unit
        }
        val disposable = FileValidityDelegate.queryFileExist(
                listOf(Pair(fileInfo.fileId, dataStr)),
                callback,
                false)
        // Adding the subscription to a BaseFragmentActivity's composite disposable lets that
        // activity dispose of it; with other activities it is not tracked.
        if (activity is BaseFragmentActivity) {
            activity.getCompositeDisposable()?.add(disposable)
        }

    }

    /**
     * @return 如果本地存在 判断文件是否过期
     * 如果不存在 继续请求校验接口来判断是否过期
     */
    fun checkAndDownload(activity: Activity?, fileInfo: KdFileInfo, adapter: SimpleValidAdapter? = null, needUpdate: Boolean = false): Boolean {
        // A file that is available locally is always cached and reported as valid, whatever its
        // expiry.
        if (ChatFileDownloadUtils.isFileAvailableLocally(fileInfo)) {
            // 本地文件存在，直接缓存有效性信息（不限定是否已过期）
            storeInfo(fileInfo, true)
            return true
        }
        // 是否需要调用校验接口重新获取文件有效性
        var needRequestValidity = true
        // With a positive expireDate, the cache entry is rewritten from FileValidHelper, and that
        // result decides whether a server query is still needed.
        if (fileInfo.expireDate > 0) {
            // 根据本地有效期来判断文件是否过期
            val notValid = FileValidHelper.isFileNotValid(fileInfo.expireDate)
            storeInfo(fileInfo, notValid)
            needRequestValidity = notValid
        }

        // A cached entry answers at once unless needUpdate is set and the entry has no eid. With
        // needUpdate true, an entry with an empty eid is checked again.
        val serverInfo = serverInfoMap[fileInfo.getMsgKey()]
        // needUpdate时 缺少eid的记录需要重新校验
        if (serverInfo != null && (!needUpdate || !TextUtils.isEmpty(serverInfo.eid))) {
            adapter?.onFileServerInfo(serverInfoMap[fileInfo.getMsgKey()])
            return serverInfo.isLocalFileValid()
        }
        // Reached only when expireDate settled validity but the cached entry was rejected for
        // lacking an eid; the file is reported invalid without a query.
        if (!needRequestValidity) {
            adapter?.onFileServerInfo(serverInfoMap[fileInfo.getMsgKey()])
            return false
        }
        //重新请求校验接口
        storeInfo(fileInfo, true)
        OCDThreadUtils.httpExecutorService.execute {
            requestValidity(activity, fileInfo, adapter)
        }
        return true
    }

    fun openFile(activity: Activity?, fileInfo: KdFileInfo) {
        clickCheckValidity(activity, fileInfo, null)
    }

    /**
     * Stops early when FilePreviewDelegate refuses the preview. State 0 runs checkAndDownload with
     * needUpdate true and this adapter; any other state passes the cached entry straight to the
     * adapter. Favourites are forced to the valid state 1.
     */
    fun clickCheckValidity(activity: Activity?, fileInfo: KdFileInfo, personDetail: PersonDetail?, from: Int? = null, isFavorite: Boolean = false) {
        YZJLog.error("im-chat-file", "clickCheckFileValidity, name = ${fileInfo.fileName}")
        if (FilePreviewDelegate.checkPreviewAllowed(activity, fileInfo).not()) {
            return
        }
        //获取从服务器返回的对应的有效性信息
        var checkState = getValidityState(fileInfo)
        if (isFavorite) {
            storeInfo(fileInfo, true)
            checkState = 1
        }
        object : SimpleValidAdapter() {
            override fun onFileServerInfo(serverInfo: FileServerInfo?) {
                super.onFileServerInfo(serverInfo)
                //对应文件有效性状态有三种
                //1. 已校验有效
                //2. 已校验无效
                //3. 未校验
                val localValid = serverInfo?.isLocalFileValid() ?: true
                // A valid local copy is previewed through the callback path, falling back to
                // previewFile if that fails; an invalid local copy goes straight to previewFile.
                if (ChatFileDownloadUtils.isFileAvailableLocally(fileInfo)) {
                    fileInfo.isCanDownload = UPMPermUtil.hasFileDownload()
                    if (localValid) {
                        val targetPersonDetail = personDetail ?: Cache.getPersonDetailByPersonId(fileInfo.fromUserId)
                        FilePreviewDelegate.previewFileWithCallback(activity, targetPersonDetail, fileInfo, object : MtpShowFileOperation.ICallBackLookupCommFileHandler {
                            override fun onSucceed() {

                            }

                            override fun onFailed(errorMessage: String?) {
                                previewFile(activity, fileInfo, from)
                            }

                        })
                    } else {
                        previewFile(activity, fileInfo, from)
                    }
                    return
                }
                // Without a local copy, an invalid file only shows the expiry toast.
                if (!localValid) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("file_expired", null))
                    return
                }
                val userId = Me.get().open_eid
                val hasFileDownload = UPMPermUtil.hasFileDownload()
                // When eid is unknown, it is fetched in the background and isCanDownload is set
                // only after the answer arrives, so the preview below may still see the earlier
                // value.
                if (TextUtils.isEmpty(fileInfo.eid)) {
                    OCDThreadUtils.httpExecutorService.execute {
                        requestValidity(activity, fileInfo, object : SimpleValidAdapter() {
                            override fun onFileServerInfo(info: FileServerInfo?) {
                                fileInfo.eid = info?.eid
                                fileInfo.isCanDownload = hasFileDownload && fileInfo.eid == userId
                            }
                        })
                    }
                } else {
                    // Download is allowed only with the UPM permission and when the file's eid
                    // equals the current user's open_eid.
                    fileInfo.isCanDownload = hasFileDownload && fileInfo.eid == userId
                }
                if (FilePreviewDelegate.isApkFile(fileInfo)) {
                    previewFile(activity, fileInfo, from)
                    return
                }
                val pd = Cache.getPersonDetailByPersonId(fileInfo.fromUserId)
                FilePreviewDelegate.previewFileWithCallback(activity, pd, fileInfo, object : MtpShowFileOperation.ICallBackLookupCommFileHandler {
                    override fun onSucceed() {

                    }

                    // Falls back to previewFile only when download is allowed; otherwise the
                    // failure message is shown.
                    override fun onFailed(errorMessage: String?) {
                        if (fileInfo.isCanDownload) {
                            previewFile(activity, fileInfo, from)
                        } else {
                            ToastUtils.showShortToastText(MelvenixApplication.getContext(), errorMessage)
                        }
                    }

                })

            }

            /**
             * When ret is false, expiry is reported; otherwise APK files go to previewFile and all
             * other files to the callback preview, whose failure is only shown as a toast.
             */
            override fun onValidityChecked(ret: Boolean, fileIds: List<String>?) {
                if (!ret) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(), FlutterMultiLangModel.getFormattedText("file_expired", null))
                } else if (FilePreviewDelegate.isApkFile(fileInfo)) {
                    previewFile(activity, fileInfo, from)
                } else {
                    val pd = Cache.getPersonDetailByPersonId(fileInfo.fromUserId)
                    FilePreviewDelegate.previewFileWithCallback(activity, pd, fileInfo, object : MtpShowFileOperation.ICallBackLookupCommFileHandler {
                        override fun onSucceed() {

                        }

                        override fun onFailed(errorMessage: String?) {
                            ToastUtils.showShortToastText(activity, errorMessage)
                        }

                    })

                }
            }

        }.also {
            if (checkState == 0) {
                //为0 说明未校验过
                checkAndDownload(activity, fileInfo, it, true)
            } else {
                //已经校验过
                it.onFileServerInfo(serverInfoMap[fileInfo.getMsgKey()])
            }
        }
    }

    /**
     * After this, every file counts as unchecked again.
     */
    fun clear() {
        serverInfoMap.clear()
    }

    /**
     * Uses the same key rule as ChatFilePresent, so files that lack both ids share one entry.
     */
    private fun KdFileInfo.getMsgKey(): String {
        return msgId ?: fileId ?: ""
    }

    /**
     * 获取对应文件的校验状态
     * @return
     * 0 没校验过
     * 1 校验过并且还没过期
     * 2 校验过 但是过期了
     */
    private fun getValidityState(fileInfo: KdFileInfo): Int {
        // For example, an entry stored with localFileValid false yields 2, and a missing or nulled
        // entry yields 0.
        return serverInfoMap[fileInfo.getMsgKey()].run {
            when {
                this == null -> {
                    0
                }
                this.isLocalFileValid() -> {
                    1
                }
                else -> {
                    2
                }
            }
        }
    }

    /**
     * Opens the file through previewWithResolvedOwner with the sender's cached PersonDetail,
     * forwarding from.
     */
    private fun previewFile(fromActivity: Activity?, fileInfo: KdFileInfo, from: Int?) {
        val targetPersonDetail = Cache.getPersonDetailByPersonId(fileInfo.fromUserId)
        FilePreviewDelegate.previewWithResolvedOwner(targetPersonDetail, fileInfo, fromActivity, "fromwheremsgvalue", null, false, false, from)
    }
}
