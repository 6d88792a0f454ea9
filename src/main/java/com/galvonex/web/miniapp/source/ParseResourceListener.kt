/*
 * Handles the response of a resource info request for one appId and type. On success it first
 * looks for an existing local archive for appId, the local bean and the type. If one exists, it
 * unpacks that archive and reports the path through both ref and the callback. If not, it parses
 * the server JSON into a mini or hybrid info bean, works out the save path from that bean, and
 * passes everything to WebResourceManager.startDownload with the same callback. ref is only
 * written on the local branch.
 */
package com.galvonex.web.miniapp.source

import android.text.TextUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.miniapp.data.WebHybridInfoBean
import com.galvonex.web.miniapp.data.WebMiniInfoBean
import com.galvonex.web.miniapp.data.WebResourceInfoBean
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 解析资源回调
 */
class ParseResourceListener(
    private val appId: String,
    private val bean: WebResourceInfoBean?,
    private val type: WebResourceType,
    private val ref: Ref.ObjectRef<String>,
    private val callback: (String?) -> Unit,
) : Response.Listener<String?>() {

    /**
     * 解析资源信息接口数据监听: with no local bean, the server result is always parsed and its
     * download started; the callback, if any, gets the result.
     */
    constructor(type: WebResourceType, appId: String, callback: ((String?) -> Unit)?) :
        this(appId, null, type, Ref.ObjectRef<String>(), { callback?.invoke(it) })

    override fun onSuccess(result: String?) {
        // 对应的appId，对应的版本号，如果存在下载包，那就直接执行解压
        val downloadPath =
            WebResourceManager.getResourcePathFor(appId, bean, type)
        // This check uses the constructor's bean, not the server result, so a local archive wins
        // over anything the server returned.
        if (!TextUtils.isEmpty(downloadPath) && File(downloadPath!!).exists()) {
            val destinationPath =
                "${WebResourceManager.getTypeDir(type)}/${File(downloadPath).name}"
            WebLogHelper.logInfoWithSubTag(
                "WebResourceManager",
                appId,
                "checkResource: $appId 有本地资源下载路径 downloadPath = $downloadPath, appId = $appId"
            )

            // ref keeps the unpacked path so that code holding the same reference can read it
            // after the callback.
            ref.element = WebResourceManager.unarchiveFile(
                downloadPath,
                destinationPath,
                appId,
                isWebMiniProgram = type == WebResourceType.mini
            )
            callback.invoke(ref.element)
        } else {
            // 服务端返回的信息
            if (type == WebResourceType.mini) {// 小程序
                // The save path depends on the freshly parsed server bean, not the local one.
                val infoBean =
                    GsonUtils.fromJson(
                        result,
                        WebMiniInfoBean::class.java
                    )
                val savePath =
                    WebResourceManager.getResourcePathFor(
                        appId,
                        infoBean,
                        type
                    )
                WebResourceManager.startDownload(
                    appId,
                    infoBean,
                    savePath,
                    callback
                )
            } else {// 离线包
                // Every type other than mini is parsed as a hybrid package.
                val infoBean =
                    GsonUtils.fromJson(
                        result,
                        WebHybridInfoBean::class.java
                    )
                val savePath =
                    WebResourceManager.getResourcePathFor(
                        appId,
                        infoBean,
                        type
                    )
                WebResourceManager.startDownload(
                    appId,
                    infoBean,
                    savePath,
                    callback
                )
            }
        }
    }

    /**
     * A network failure is logged and the callback gets null; ref keeps its previous
     * value.
     */
    override fun onFail(exception: NetworkException) {
        // The failure is logged under the "nativeweb" tag rather than "WebResourceManager".
        WebLogHelper.logWarnWithSubTag(
            "nativeweb",
            appId,
            exception.errorMessage
        )
        callback.invoke(null)
    }
}
