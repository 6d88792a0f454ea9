package com.galvonex.im.chat.zhiji

import com.galvonex.request.IProguardKeeper

/**
 * 问一问 本地路径上传：大小校验结果。
 */
data class ZhijiLocalPathUploadValidateResult(
    val pathsForUpload: List<String>,
    val imageFlagsForUpload: List<Boolean>,
    val oversizeToast: String?
) : IProguardKeeper
