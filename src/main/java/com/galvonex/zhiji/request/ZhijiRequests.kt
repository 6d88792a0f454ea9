/*
 * Builds the URL for creating a blank shimo document. The folder id is added as a query parameter
 * only when one is given.
 */
package com.galvonex.zhiji.request

import com.melvenix.android.util.UrlUtils

/**
 * File: ZhijiRequests
 * Description: 生成空白石墨文档接口的 URL。
 */
fun generateBlankUrl(folderId: Long?): String {
    return buildGenerateBlankUrl(folderId)
}

private fun buildGenerateBlankUrl(folderId: Long?): String {
    val base = UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/shimo/generate-blank")
    // A null folder id returns the bare URL, and 42 gives base?folderId=42.
    return if (folderId == null) {
        base
    } else {
        "$base?folderId=$folderId"
    }
}
