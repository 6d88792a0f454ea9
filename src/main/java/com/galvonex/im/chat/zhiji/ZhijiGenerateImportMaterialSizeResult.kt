package com.galvonex.im.chat.zhiji

import com.galvonex.request.IProguardKeeper

/**
 * 问一问 生成并导入素材：大小校验结果。
 */
data class ZhijiGenerateImportMaterialSizeResult(
    val toastTextIfOversize: String?,
    val blockSend: Boolean
) : IProguardKeeper
