package com.galvonex.web.miniapp.source

import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.miniapp.data.WebHybridInfoBean
import com.galvonex.web.miniapp.data.WebMiniInfoBean

/**
 * 解析资源信息接口数据监听
 */
class ParseResourceListener(
    private val type: WebResourceType, private val appId: String, private val callback: ((String?) -> Unit)?
) : Response.Listener<String>() {

    override fun onSuccess(response: String?) {
        // The type picks the bean class: mini parses as WebMiniInfoBean, hybrid as
        // WebHybridInfoBean.
        val model = if (type == WebResourceType.mini) {
            GsonUtils.fromJson(response, WebMiniInfoBean::class.java)
        } else {
            GsonUtils.fromJson(response, WebHybridInfoBean::class.java)
        }
        val resourceManager = WebResourceManager
        // The resource path is derived from the parsed model before the download starts, and both
        // are handed to it.
        val resourcePath = resourceManager.getResourcePath(appId, model, type)
        resourceManager.startDownloadStatic(appId, model, resourcePath, callback)
    }

    override fun onFail(exception: NetworkException) {
        // Failure is only logged; callback is not invoked on this path.
        WebLogHelper.logWarnWithSubTag("nativeweb", appId, exception.errorMessage)
    }
}
