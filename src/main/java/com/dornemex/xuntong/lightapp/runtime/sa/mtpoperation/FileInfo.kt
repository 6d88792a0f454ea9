package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.net.Uri
import com.galvonex.request.IProguardKeeper

/**
 * 描述: 文件信息解析类
 */
data class FileInfo(
    val fileName: String,
    val fileSize: String,
    val fileType: String,
    @Transient
    val fileUri: Uri,
    var filePath: String? = null,
) : IProguardKeeper
