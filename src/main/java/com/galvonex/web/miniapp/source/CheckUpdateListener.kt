/*
 * Reacts to a version-check response for one appId and resource type by downloading the resource
 * again when it has changed. The stored info from WebResourceManager is compared by getName with
 * the freshly parsed bean: WebMiniInfoBean for mini, and WebHybridInfoBean for every other type.
 * When nothing is stored or the names differ, a target path is resolved and startDownload is
 * called; otherwise nothing happens.
 */
package com.galvonex.web.miniapp.source

import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.miniapp.data.WebHybridInfoBean
import com.galvonex.web.miniapp.data.WebMiniInfoBean

class CheckUpdateListener(
    private val appId: String,
    private val resourceType: WebResourceType
) : Response.Listener<String>() {
    override fun onSuccess(s: String?) {
        // This is null when nothing is stored yet for this appId and type, and that case always
        // triggers a download.
        val oldVersion = WebResourceManager.getResourceInfo(appId, resourceType)
        if (resourceType == WebResourceType.mini) {
            val newVersion = GsonUtils.fromJson(s, WebMiniInfoBean::class.java)
            // 应用更新了，重新下载
            if (oldVersion == null || newVersion.getName() != oldVersion.getName()) {
                // 保存本地，启动
                val path = WebResourceManager.getResourcePathFor(appId, newVersion, resourceType)
                WebResourceManager.startDownload(appId, newVersion, path)
            }
        } else {
            val newVersion = GsonUtils.fromJson(s, WebHybridInfoBean::class.java)
            // 应用更新了，重新下载
            if (oldVersion == null || newVersion.getName() != oldVersion.getName()) {
                // 保存本地，启动
                val path = WebResourceManager.getResourcePathFor(appId, newVersion, resourceType)
                WebResourceManager.startDownload(appId, newVersion, path)
            }
        }
    }

    /**
     * On failure only a warning is logged, so the stored resource stays as it was.
     */
    override fun onFail(exception: NetworkException) {
        WebLogHelper.logWarnWithSubTag(
            "nativeweb", appId, exception.errorMessage
        )
    }
}
