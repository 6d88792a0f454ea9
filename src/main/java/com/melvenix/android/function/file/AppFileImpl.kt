package com.melvenix.android.function.file

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvenix.android.domain.KdFileInfo
import com.alnedex.im.router.app.IAppFileService
import com.galvonex.im.chat.present.FilePresent
import com.galvonex.im.chat.utils.ImUtils
import com.galvonex.oppobiz.file.validity.FileValidHelper
import com.galvonex.utils.FilePreviewDelegate

@Route(name = "AppFileData接口", path = "/app/file")
class AppFileImpl : IAppFileService {

    override fun init(context: Context?) {
    }

    override fun isFileSupported(fileInfo: KdFileInfo): Boolean {
        // && binds tighter than ||. A non-APK file from a sender with bot permission passes, and
        // any extension with preview permission passes whoever sent it.
        return !FilePreviewDelegate.isApkExt(fileInfo.fileExt) && ImUtils.hasBotPermission(fileInfo.fromUserId) || FilePreviewDelegate.hasPreviewPermissionByExt(fileInfo.fileExt)
    }

    override fun openFile(activity: Activity?, fileInfo: KdFileInfo): Boolean {
        // Opening goes on asynchronously (validity check, download, preview); the file is taken.
        FilePresent(null).openFile(activity, fileInfo)
        return true
    }

    /**
     * A file without an expiry date stays valid; one with it is valid until the server time
     * passes it.
     */
    override fun isFileValid(activity: Activity?, file: KdFileInfo): Boolean {
        return file.expireDate <= 0 || FileValidHelper.isFileNotValid(file.expireDate)
    }

    override fun hasReadPermission(file: KdFileInfo): Boolean {
        return FilePreviewDelegate.hasPreviewPermissionByExt(file.fileExt)
    }

}
