/*
 * Declares checks on a KdFileInfo and a way to open it; only openFile and isFileValid take an
 * Activity, which may be null, and each call answers with a Boolean.
 */
package com.alnedex.im.router.app

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvenix.android.domain.KdFileInfo

interface IAppFileService: IProvider{
    fun isFileSupported(kFileInfo: KdFileInfo): Boolean
    fun openFile(activity: Activity?, file: KdFileInfo): Boolean

    fun isFileValid(activity: Activity?, file: KdFileInfo): Boolean

    fun hasReadPermission(file: KdFileInfo): Boolean
}
