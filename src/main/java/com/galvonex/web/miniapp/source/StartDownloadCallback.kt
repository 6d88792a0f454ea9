/*
 * Finishes a started download: a non-empty path with resource info present saves that info for
 * appId and then forwards the path, while anything else forwards null.
 */
package com.galvonex.web.miniapp.source

import android.text.TextUtils
import com.galvonex.web.miniapp.data.WebResourceInfoBean

/**
 * 开始下载完成后回调
 */
class StartDownloadCallback(
    private val resourceInfo: WebResourceInfoBean?,
    private val appId: String,
    private val callback: ((String?) -> Unit)?
) : (String?) -> Unit {
    override fun invoke(filePath: String?) {
        if (!TextUtils.isEmpty(filePath) && resourceInfo != null ) {
            WebResourceManager.saveResourceInfo(appId,resourceInfo)
            callback?.invoke(filePath)
        } else {
            callback?.invoke(null)
        }
    }
}
