/*
 * Loads a mini-app's resource and reports the results to a LoadCallback on HandlerUtil's handler.
 * run resolves the appId, parses the shared common preset path once, and asks WebResourceManager
 * to load the resource. It then tags the stored info with the loaded path and appId, delivers it
 * as remote data and starts an update check. The LoadCallback overrides only repost each event to
 * the wrapped callback.
 */
package com.galvonex.web.miniapp.source.remote

import android.text.TextUtils
import com.galvonex.common.util.HandlerUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.miniapp.data.MiniAppData
import com.galvonex.web.miniapp.data.MiniAppRemoteData
import com.galvonex.web.miniapp.data.WebMiniInfoBean
import com.galvonex.web.miniapp.source.MiniAppDataSource
import com.galvonex.web.miniapp.source.WebResourceManager
import com.galvonex.web.miniapp.source.WebResourceType
import com.galvonex.web.miniapp.source.local.WebResourceAssets

class RemoteSourceTask(
    private val appData: MiniAppData,
    private val callback: MiniAppDataSource.LoadCallback
) : Runnable, MiniAppDataSource.LoadCallback {

    /**
     * Each override posts to the handler, so the wrapped callback runs on that handler's thread
     * and not on the thread that run used.
     */
    override fun onLoadStart() {
        HandlerUtil.getHandler().post { callback.onLoadStart() }
    }

    override fun onSuccess() {
        HandlerUtil.getHandler().post { callback.onSuccess() }
    }

    override fun onFailure(errorMsg: String) {
        HandlerUtil.getHandler().post { callback.onFailure(errorMsg) }
    }

    override fun onRemoteData(remoteData: MiniAppRemoteData) {
        HandlerUtil.getHandler().post { callback.onRemoteData(remoteData) }
    }

    override fun run() {
        val resourceType = WebResourceType.mini
        // imbu 按环境替换为对应的 appId
        val appId = if ("imbu" == appData.appId) {
            // "drpprd" contains neither stg nor uat, so imbu becomes 13186.
            if ("drpprd".contains("stg")) {
                "14912"
            } else if ("drpprd".contains("uat")) {
                "13829"
            } else {
                "13186"
            }
        } else {
            appData.appId ?: ""
        }
        WebResourceAssets.apply {
            // 读取预置common资源
            val emptyCommonPath = TextUtils.isEmpty(this.commonResourcePath)
            if (emptyCommonPath) {
                this.commonResourcePath = WebResourceManager.parsePresetResource(
                    this.resolveAppId("common"),
                    resourceType
                )
            }
        }

        WebResourceManager.loadResource(
            appId, resourceType
        ) {
            // A null or empty loaded path ends with onFailure.
            if (it == null || TextUtils.isEmpty(it)) {
                YZJLog.errorDefault("小程序资源为空加载失败")
                onFailure("小程序资源为空加载失败")
                return@loadResource
            }
            val resourceInfoBean = WebResourceManager.getResourceInfo(appId, resourceType)?.apply {
                resourcePath = it
                this.appId = appId
            }
            // Only a WebMiniInfoBean is accepted, and the bean has already been changed even when
            // it is rejected here.
            if (resourceInfoBean == null || resourceInfoBean !is WebMiniInfoBean) {
                YZJLog.errorDefault("小程序资源信息为空")
                onFailure("小程序资源信息为空")
                return@loadResource
            }
            onRemoteData(MiniAppRemoteData().apply {
                miniInfoBean = resourceInfoBean
            })
            // This runs after the loaded data has been delivered.
            WebResourceManager.checkUpdate(appId, WebResourceType.mini)
        }
    }
}
