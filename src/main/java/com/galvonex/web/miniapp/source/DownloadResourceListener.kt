/*
 * Handles the outcome of a resource archive download. On success it checks the file's MD5 against
 * the bean, unpacks the file into the directory for the type held in typeRef, passes the unpacked
 * path to the callback, and deletes the archive. On failure, or when the check does not pass, the
 * callback gets null and the file at downloadPath is deleted. typeRef is read only when onSuccess
 * runs, so it uses whatever type the reference holds at that moment.
 */
package com.galvonex.web.miniapp.source

import android.text.TextUtils
import com.galvonex.downloadsdk.utils.FileUtil
import com.galvonex.web.download.HybridDownloadHelper
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.miniapp.data.WebResourceInfoBean
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 下载资源结果回调
 */
class DownloadResourceListener(
    private val bean: WebResourceInfoBean?,
    private val downloadPath: String,
    private val typeRef: Ref.ObjectRef<WebResourceType>,
    private val callback: (String?) -> Unit,
    private val subTag: String
) : HybridDownloadHelper.OnDownloadListener {

    override fun onSuccess(
        filePath: String?,
        taskId: Long,
    ) {
        WebLogHelper.logInfoWithSubTag(
            "WebResourceManager",
            bean?.appId ?: "",
            "downloadResource: 资源下载成功, 是否是预览体验包=${bean?.isPreviewVersion ?: false}, downloadPath=$downloadPath"
        )
        // With an empty downloadPath nothing further happens and the callback is never invoked.
        if (TextUtils.isEmpty(downloadPath).not()) {
            val downloadFile = File(downloadPath)
            // Only the archive's file name is kept, so the destination becomes "<type
            // dir>/<archive name>".
            val downloadFilePath = downloadFile.name
            // 使用根据文件md5值校验
            val fileMd5 = FileUtil.getFileMd5(downloadFile)
            var isRight = bean?.MD5 == fileMd5
            // The file is also accepted when the stored MD5 string contains the computed hash, for
            // example a stored value that has the hash plus extra characters.
            if (!isRight && bean?.MD5?.contains(fileMd5!!) == true) {
                isRight = true
            }
            // On a mismatch a warning is logged, the callback receives null, and the
            // downloaded file is deleted.
            if (isRight) {
                val destinationPath =
                    "${WebResourceManager.getTypeDir(typeRef.element)}/${downloadFilePath}"
                if (TextUtils.isEmpty(downloadPath).not()) {
                    WebLogHelper.logInfoWithSubTag(
                        "WebResourceManager",
                        bean?.appId ?: "",
                        "downloadResource: 下载成功，尝试解压, " +
                                "是否是预览体验包=${bean?.isPreviewVersion ?: false}, " +
                                "filePath=$downloadPath, " +
                                "destinationPath=$destinationPath"
                    )
                    val resourcePath = WebResourceManager.unarchiveFile(
                        downloadPath,
                        destinationPath,
                        bean?.appId ?: "",
                        isWebMiniProgram = typeRef.element == WebResourceType.mini
                    )

                    if (TextUtils.isEmpty(resourcePath).not()) {
                        WebLogHelper.logInfoWithSubTag(
                            "WebResourceManager",
                            bean?.appId ?: "",
                            "downloadResource: 下载成功，解压成功, " +
                                    "是否是预览体验包=${bean?.isPreviewVersion ?: false}, " +
                                    "resourcePath=$resourcePath"
                        )
                    }
                    // The callback gets resourcePath even when it is empty, and this happens
                    // before the archive is deleted.
                    callback.invoke(resourcePath)
                    // 解压后删除下载文件
                    File(downloadPath).delete()
                }
            } else {
                WebLogHelper.logWarnWithSubTag(
                    "WebResourceManager",
                    bean?.appId ?: "",
                    "离线包下载出现异常，校验不通过"
                )
                callback.invoke(null)
                File(downloadPath).delete()
            }
        }
    }

    /**
     * Whatever the error message, the caller gets null and the temporary file at downloadPath is
     * removed.
     */
    override fun onFail(errorMsg: String?) {
        WebLogHelper.logWarnWithSubTag(
            "WebResourceManager",
            subTag,
            "downloadResource: 资源下载失败, downloadPath=$downloadPath, errorMsg=$errorMsg"
        )
        callback.invoke(null)
        // 下载失败要删除临时文件
        File(downloadPath).delete()
    }

    /**
     * Completion needs no extra work, because onSuccess and onFail already invoke the callback and
     * clean up.
     */
    override fun onComplete() {

    }
}
