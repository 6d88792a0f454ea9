/*
 * Turns an advert-info JSON response into a displayed mini-app advert. When showFlag is true, the
 * payload is parsed into WebMiniInfoBean and WebResourceManager loads the resource package for its
 * appId, using md5 and fileUrl. Once a package path comes back, picture URLs are pulled out of
 * urlParams, rewritten inside urlParams, and downloaded into the package's mini_pics folder. Only
 * in that download callback is the advert URL built, AdMiniAppActivity started and a tracking
 * event sent. Each failing stage (no package, no pictures, download error, network failure) is
 * only logged, and nothing is shown.
 */
package com.galvonex.web.miniapp.source

import android.text.TextUtils
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.miniapp.MiniAppParams
import com.galvonex.web.miniapp.ad.AdMiniAppActivity
import com.galvonex.web.miniapp.data.WebMiniInfoBean
import org.json.JSONObject

/**
 * 获取广告信息，下载资源包及图片后展示广告
 */
class BannerInfoListener : Response.Listener<JSONObject>() {
    override fun onSuccess(json: JSONObject?) {
        // A null body ends handling without any log entry.
        json ?: return
        // optBoolean yields false when the key is missing, so a payload without showFlag never
        // shows an advert.
        val showFlag = json.optBoolean("showFlag")
        //小程序appId
        val appId = json.optString("appId")
        val exData = json.optString("exData")
        // 提取键值
        var urlParams = json.optString("urlParams")
        val bannerName = json.optString("bannerName")
        val md5 = json.optString("md5")
        val fileUrl = json.optString("fileUrl")
        // Logged before the showFlag check, so hidden adverts are recorded too.
        WebLogHelper.logErrorWithSubTag("showWebViewAd", appId, "isWebAdShow = $showFlag, appId = $appId, urlParams = ${urlParams}")
        if (!showFlag) {
            return
        }
        // The whole payload is parsed again into the bean; a null result or an empty bean.appId
        // stops here without a log entry.
        val miniInfoBean = GsonUtils.fromJson(json.toString(), WebMiniInfoBean::class.java)
        miniInfoBean?.let { bean ->
            if (!TextUtils.isEmpty(bean.appId)) {
                //必须根据md5校验去更新reourcePath
                WebResourceManager.loadResource(bean.appId, WebResourceType.mini, md5!!, fileUrl!!) { resourcePath ->
                    if (TextUtils.isEmpty(resourcePath)) {
                        WebLogHelper.logErrorWithSubTag("showWebViewAd", bean.appId, "资源包未找到")
                    } else {
                        WebLogHelper.logErrorWithSubTag("showWebViewAd", bean.appId, "资源包找到，路径: $resourcePath")

                        //从urlParams中提取图片url，并换成scheme
                        val picList = WebResourceManager.getPicsFromUrl(urlParams)
                        //提取域名
                        val domainUrl = WebResourceManager.parseDomainUrlStatic(urlParams)
                        // Without pictures the advert is never opened, so at least one picture URL
                        // in urlParams is needed to show it.
                        if (picList.isNullOrEmpty()) {
                            WebLogHelper.logErrorWithSubTag("showWebViewAd", bean.appId, "未找到勋章图片")
                        } else {
                            //替换路径
                            urlParams = WebResourceManager.replacePicScheme(picList, urlParams)
                            //下载图片到本地，完成后跳转到`adActivity`
                            val downPath = "$resourcePath/mini_pics/"
                            WebResourceManager.downloadPicsWithCallback(
                                picList,
                                downPath,
                                object : WebResourceManager.DownloadPicsCallback {
                                    override fun onPicsDownloaded(results: List<Boolean>) {
                                        // Runs whatever the per-picture results are: a false entry
                                        // for a failed picture does not stop the launch.
                                        val adUrl = WebResourceManager.buildResourceUrl(appId, domainUrl, urlParams)
                                        WebLogHelper.logInfoWithSubTag("showWebViewAd", appId, "start AdMiniApp domainUrl=$domainUrl, url=$adUrl")

                                        //！！！！！！！这里完成展示
                                        AdMiniAppActivity.start(
                                            YzjFoundationEnv.getCurrentActivity(),
                                            MiniAppParams.Builder()
                                                .setAppId(appId)
                                                .setUrl(adUrl)
                                                .setPath(resourcePath)
                                                .setExData2(exData)
                                        )

                                        // 埋点
                                        val params = HashMap<String, Any>()
                                        params["ad_title"] = bannerName
                                        params["flutter_container"] = true
                                        SensorsManager.track2("HomeWebviewAdvert", params)
                                    }

                                    // A failed picture batch is only logged; no activity starts
                                    // and no tracking event is sent.
                                    override fun onError(error: Exception) {
                                        WebLogHelper.logErrorWithSubTag("showWebViewAd", bean.appId, "downloadPicsWithCallback#onError:${error.message}")
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }


    /**
     * A failed advert request is only logged, and nothing is retried here.
     */
    override fun onFail(e: NetworkException?) {
        WebLogHelper.logWarnWithSubTag("checkWebAdShow", "", "error")
    }
}
