/*
 * Finds, unpacks and serves local web-app packages for the hybrid and mini resource types, and
 * caches ad pictures. loadResource is the entry point: it reads the stored info bean for an app
 * (getResourceInfo) and drops it if the md5 or fileUrl differs. It then tries, in order, a newer
 * hybrid zip in the download directory, an already unpacked directory matching the bean's name,
 * and finally parseResource, which unpacks a bundled asset, requests app info or downloads the
 * package. Downloads go startDownload → downloadResource → requestDownloadResource, and successful
 * ones are saved back with saveResourceInfo. Every path lives under
 * filesDir/docDir/WebResources/release/<type>, with zips under <type>/download.
 */
package com.galvonex.web.miniapp.source

import android.app.Application
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import com.melvenix.android.base.BaseFragmentActivity
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.MiniApp
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetUserBannerInfoReq
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.request.NormalDownloadRequest
import com.galvonex.utils.MMkvUtil
import com.galvonex.utils.PatternUtils
import com.galvonex.utils.RxUtils
import com.galvonex.web.download.HybridDownloadHelper
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.miniapp.data.WebHybridInfoBean
import com.galvonex.web.miniapp.data.WebMiniInfoBean
import com.galvonex.web.miniapp.data.WebResourceInfoBean
import com.galvonex.web.miniapp.source.local.WebResourceAssets
import com.galvonex.web.miniapp.source.remote.WebGetAppInfoReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.FileHeader
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

object WebResourceManager {
    /**
     * Holds a path that findLocalIndexHtml reads; while it is null or empty that method always
     * returns null.
     */
    @JvmField
    var webRootPath: String? = null

    /**
     * 加载本地资源
     */
    fun loadResource(
        appId: String,
        resourceType: WebResourceType,
        md5: String = "",
        fileUrl: String = "",
        callBack: (filePath: String?) -> Unit
    ) {
        // Only the hybrid type looks for a downloaded zip; for any other type the upgrade branch
        // below can never run.
        val latestHybridInfo = if (resourceType == WebResourceType.hybrid) {
            findLatestDownloadPath(resourceType, appId)
        } else {
            null
        }

        // md5发生变化，或者fileUrl发生变化，则丢弃当前记录的应用信息
        var appResourceInfo = getResourceInfo(appId, resourceType)
        // An empty md5 skips this check. With stored MD5 "a" and md5 "b", the stored bean is
        // dropped and the code goes on as if no record existed.
        if (!TextUtils.isEmpty(md5) && appResourceInfo?.MD5 != md5) {
            appResourceInfo = null
        }
        // Same rule for the download address: a non-empty fileUrl that differs from the stored one
        // discards the record.
        if (!TextUtils.isEmpty(fileUrl) && appResourceInfo?.fileUrl != fileUrl) {
            appResourceInfo = null
        }

        // The upgrade needs a surviving stored hybrid bean and a zip found on disk. Versions
        // compare with null read as 0: stored ver 3 and zip ver 4 unpacks the zip, while equal
        // versions fall through.
        if (null != appResourceInfo && appResourceInfo is WebHybridInfoBean && null != latestHybridInfo) {
            if ((latestHybridInfo.ver ?: 0) > (appResourceInfo.ver ?: 0)) {
                // The zip is unpacked into <type>/<zip file name>, so the new directory's name is
                // the zip's name; findResourceDirPath later matches directories by a name
                // substring.
                val targetPath: String? = unarchiveFile(
                    latestHybridInfo.localZipPath,
                    getTypeDir(resourceType) + "/" + File(latestHybridInfo.localZipPath).name,
                    appId,
                    false
                )

                //如果更新成功更新信息
                if (!TextUtils.isEmpty(targetPath)) {
                    // Saving the zip's info makes the stored ver equal to the zip's ver, so the
                    // next call does not unpack the same zip again.
                    saveResourceInfo(appId, latestHybridInfo)
                    callBack.invoke(targetPath)
                    // If unpacking returned null, the code falls through and uses the older
                    // unpacked directory or the fallback path.
                    return
                }
            }
        }

        // Returns null whenever appResourceInfo is null, so a discarded or missing record always
        // reaches parseResource.
        val latestFilePath = findResourceDirPath(appId, appResourceInfo)
        if (!latestFilePath.isNullOrEmpty()) {
            callBack.invoke(latestFilePath)
        } else {
            parseResource(appResourceInfo, appId, resourceType, callBack)
        }
    }

    /**
     * There are four cases. No preset and no record: request app info. No preset but a record:
     * download the package and report its path. A preset and no record: still request app info,
     * handing callBack to the listener. A preset and a record: report the preset path at once,
     * then download in the background without a callback.
     */
    private fun parseResource(
        appResourceInfo: WebResourceInfoBean?,
        resourceId: String,
        resourceType: WebResourceType,
        callBack: ((filePath: String?) -> Unit)?
    ) {
        WebLogHelper.logInfoWithSubTag(
            "WebResourceManager",
            resourceId,
            "checkResource: $resourceId 没有本地压缩包，尝试解析预置包"
        )
        // Returns the directory the preset was unpacked into, or null when no asset is bundled for
        // this app or the type, or when unpacking fails.
        val result = parsePresetResource(resourceId, resourceType)
        if (TextUtils.isEmpty(result)) {
            WebLogHelper.logInfoWithSubTag(
                "WebResourceManager",
                resourceId,
                "checkResource: 预置包没有 $resourceId 该应用，请求该应用资源信息"
            )
            //请求该应用资源信息，下载
            if (appResourceInfo == null) {
                // ParseResourceListener receives the type, id and callBack, so what callBack is
                // given depends on how that listener handles the response.
                val req = WebGetAppInfoReq(ParseResourceListener(resourceType, resourceId, callBack))
                // The request carries the current user's open_eid together with the app id.
                req.setEId(Me.get().open_eid)
                req.setAppId(resourceId)
                NetManager.getInstance().enqueue(req)
            } else {
                // Builds the zip name from the id, an underscore and the bean's name: app "a1"
                // with name N is saved as <type>/download/a1_N.
                val downLoadStuff = "${resourceId}_${appResourceInfo.getName()}"
                // Passing false only builds the path; the download directory is not created here.
                val downloadPath = ensureDownloadDir(resourceType, false) + "/" + downLoadStuff
                startDownload(resourceId, appResourceInfo, downloadPath, callBack)
            }
        } else {
            if (appResourceInfo == null) {
                //请求该应用资源信息，下载
                val req = WebGetAppInfoReq(ParseResourceListener(resourceType, resourceId, callBack))
                req.setEId(Me.get().open_eid)
                req.setAppId(resourceId)
                NetManager.getInstance().enqueue(req)
            } else {
                callBack?.invoke(result)
                // The background download goes to the same path getResourcePathFor builds; passing
                // null as callback means nobody is told when it finishes.
                startDownload(resourceId, appResourceInfo, getResourcePathFor(resourceId, appResourceInfo, resourceType), null)
            }
        }
    }

    /**
     * Returns "" for a null record, and startDownload treats that by calling its callback with
     * null. The path is <type>/download/<id>_<name>, and the download directory is not created.
     */
    fun getResourcePathFor(resourceId: String, appResourceInfo: WebResourceInfoBean?, resourceType: WebResourceType): String {
        if (appResourceInfo == null) return ""
        val downLoadStuff = "${resourceId}_${appResourceInfo.getName()}"
        val downloadPath = ensureDownloadDir(resourceType, false) + "/" + downLoadStuff
        return downloadPath
    }

    /**
     * 尝试解析预置包中的资源
     */
    fun parsePresetResource(appId: String, resourceType: WebResourceType): String? {
        var assetPackageName = ""
        var presetFileName = ""
        // WebResourceAssets gives a pair for each type: element 0 is the asset package name and
        // element 1 is the file name used on disk. Null entries become "", and types other than
        // hybrid and mini leave both empty.
        when (resourceType) {
            WebResourceType.hybrid -> {
                val names = WebResourceAssets.listResourceNames(appId)
                assetPackageName = names[0] ?: ""
                presetFileName = names[1] ?: ""
            }

            WebResourceType.mini -> {
                val names = WebResourceAssets.listPresetNames(appId)
                assetPackageName = names[0] ?: ""
                presetFileName = names[1] ?: ""
            }

            else -> {}
        }
        // An empty asset package name means nothing is bundled for this app, so there is nothing
        // to copy.
        if (TextUtils.isEmpty(assetPackageName)) {
            WebLogHelper.logInfoWithSubTag(
                "WebResourceManager", appId,
                "parsePresetResource: 没有预置包 $appId"
            )
            return null
        }
        WebLogHelper.logInfoWithSubTag(
            "WebResourceManager", appId,
            "parsePresetResource: 开始尝试解析预置包 $appId"
        )
        val targetDirPath = ensureDownloadDir(resourceType)
        if (TextUtils.isEmpty(targetDirPath)) {
            WebLogHelper.logInfoWithSubTag(
                "WebResourceManager", appId,
                "parsePresetResource: 解析预置包失败 $appId：下载目录创建失败"
            )
            return null
        }
        // Assets are looked up under a folder named after the enum constant, for example
        // "mini/<package>".
        val assetFileName = "${resourceType.name}/${assetPackageName}"
        // The asset is copied into download/<preset name> and unpacked into download/unzip/<preset
        // name>. That unpack directory is the path returned on success.
        val copyFilePath = targetDirPath + "/" + presetFileName
        val moveFilePath = targetDirPath + "/unzip/" + presetFileName
        //执行解析
        copyAssetToFile(assetFileName, copyFilePath)
        // Logged after the copy and before unpacking; the real outcome is unarchiveFile's return
        // value. A failing copy throws out of this method before reaching this line.
        WebLogHelper.logInfoWithSubTag(
            "WebResourceManager", appId,
            "parsePresetResource: 解析预置包成功 $appId"
        )
        // The flag is true only for the mini type and affects only the start and success log lines
        // inside unarchiveFile.
        return unarchiveFile(copyFilePath, moveFilePath, appId, resourceType == WebResourceType.mini)
    }

    /**
     * 下载资源
     * @param downloadUrl 远程资源文件地址
     * @param downloadPath 下载资源的保存路径
     */
    fun requestDownloadResource(downloadUrl: String, downloadPath: String, appId: String, onDownloadListener: HybridDownloadHelper.OnDownloadListener) {
        // A one-element array, so ResourceDownloadCallback and the timeout lambda below share the
        // same completion flag.
        val downloaded = booleanArrayOf(false)
        val startTime = SystemClock.elapsedRealtime()
        val mDownloadRequest = NormalDownloadRequest(downloadUrl,
            ResourceDownloadCallback(downloaded, startTime, onDownloadListener, downloadPath, appId), downloadPath, 0L)
        mDownloadRequest.timeMaster = Request.TimeMaster.LONG
        // The request id is kept so the timeout can cancel this exact request.
        val reqId = NetManager.getInstance().enqueue(mDownloadRequest)

        //兜底超时未下载成功，删除文件，避免下载不全
        val currentActivity = YzjFoundationEnv.getCurrentActivity()
        // The timeout guard is set up only while a current activity exists; with no activity the
        // download runs with no fallback timeout.
        if (currentActivity != null) {
            val disposable = RxUtils.delayedEmit({ _: String ->
                if (!downloaded[0]) {
                    NetManager.getInstance().cancelRequest(reqId)
                    val fold = File(downloadPath)
                    if (fold.exists()) {
                        FileUtils.deleteFile(fold)
                    }
                    onDownloadListener.onFail("下载失败")
                }
            }, 15100L)
            // The disposable is added only for BaseFragmentActivity, so its lifetime follows that
            // activity's CompositeDisposable.
            if (currentActivity is BaseFragmentActivity) {
                val compositeDisposable = currentActivity.getCompositeDisposable()
                compositeDisposable?.add(disposable)
            }
        }
    }


    /**
     * 下载网络资源，保存的文件名为编码后的下载地址
     * @param downloadUrl 远程资源文件地址
     * @param downloadPath 下载资源的保存目录
     */
    @Throws(UnsupportedEncodingException::class)
    fun requestDownloadNetResource(downloadUrl: String, downloadPath: String, fileMD5: String?, onDownloadListener: HybridDownloadHelper.OnDownloadListener) {

        // 缓存文件名使用编码后的下载地址
        val finished = AtomicBoolean(false)
        val startTime = SystemClock.elapsedRealtime()
        val newTargetDirPath: String = downloadPath + "/" + URLEncoder.encode(downloadUrl, "UTF-8")
        val mDownloadRequest = NormalDownloadRequest(downloadUrl,
            NetResourceDownloadCallback(finished, startTime, onDownloadListener, "", newTargetDirPath), newTargetDirPath, 0L)
        mDownloadRequest.timeMaster = Request.TimeMaster.LONG
        val reqId = NetManager.getInstance().enqueue(mDownloadRequest)

        //兜底超时未下载成功，删除文件，避免下载不全
        val currentActivity = YzjFoundationEnv.getCurrentActivity()
        if (currentActivity != null) {
            val disposable = RxUtils.delayedEmit({ _: String ->
                if (finished.compareAndSet(false, true)) {
                    NetManager.getInstance().cancelRequest(reqId)
                    val fold = File(newTargetDirPath)
                    if (fold.exists()) {
                        FileUtils.deleteFile(fold)
                    }
                    onDownloadListener.onFail("下载失败")
                }
            }, 15100L)

            if (currentActivity is BaseFragmentActivity) {
                val compositeDisposable = currentActivity.getCompositeDisposable()
                compositeDisposable?.add(disposable)
            }
        }
    }

    @ExperimentalCoroutinesApi
    suspend fun downloadPics(src: List<String>, targetDirPath: String): List<Boolean> = coroutineScope {
        src.map {
            var isSuccess = false
            if (!TextUtils.isEmpty(it)) {
                isSuccess = hasPicCache(it, targetDirPath)
                if (!isSuccess) {
                    isSuccess = awaitNetResource(it, targetDirPath)
                }
            }
            isSuccess
        }
    }

    /**
     * Suspends until requestDownloadNetResource reports; true on success.
     */
    @ExperimentalCoroutinesApi
    private suspend fun awaitNetResource(url: String, targetDirPath: String): Boolean =
        suspendCancellableCoroutine { cont ->
            requestDownloadNetResource(url, targetDirPath, "", object : HybridDownloadHelper.OnDownloadListener {
                // The logs use the "showWebViewAd" tag because these downloads serve the web ad
                // pictures.
                override fun onSuccess(path: String?, httpTransferMs: Long) {
                    WebLogHelper.logErrorWithSubTag("showWebViewAd", null, "onSuccess path $path")
                    // Resumes with true; onComplete below resumes nothing, so only onSuccess or
                    // onFail ends the suspension.
                    cont.resume(true, null)
                }

                override fun onComplete() {}

                override fun onFail(errorMsg: String?) {
                    WebLogHelper.logErrorWithSubTag("showWebViewAd", null, "onFail errorMsg $errorMsg")
                    // Failures, including the timeout failure sent by requestDownloadNetResource,
                    // resume with false instead of throwing.
                    cont.resume(false, null)
                }
            })
        }

    @ExperimentalCoroutinesApi
    fun downloadPicsWithCallback(pics: List<String>, downloadPath: String, callback: DownloadPicsCallback) {
        // Starts a new scope on the http dispatcher that is tied to no lifecycle, so the work
        // keeps running after the caller goes away.
        CoroutineScope(OCDDispatchers.httpDispatcher).launch {
            try {
                val successList = mutableListOf<Boolean>()

                for (url in pics) {
                    if (!TextUtils.isEmpty(url)) {
                        // 检查缓存
                        val hasCache = withContext(OCDDispatchers.ioDispatcher) {
                            hasPicCache(url, downloadPath)
                        }

                        if (hasCache) {
                            successList.add(true)
                        } else {
                            // Each missing picture is downloaded before the next URL is checked,
                            // so results line up with the pics list by index.
                            successList.add(awaitNetResource(url, downloadPath))
                        }
                    } else {
                        successList.add(false)
                    }
                }

                // 在主线程回调
                withContext(Dispatchers.Main) {
                    // Both outcomes are delivered on the main dispatcher, so DownloadPicsCallback
                    // runs on the UI thread.
                    callback.onPicsDownloaded(successList)
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Any exception thrown in the loop ends the whole batch, and only onError is
                    // called with no partial results.
                    callback.onError(e)
                }
            }
        }
    }

    /**
     * 保存应用资源信息
     */
    fun saveResourceInfo(appId: String, bean: WebResourceInfoBean) {
        // Each type keeps one JSON object under its key, mapping appId to the bean serialized as a
        // string. The key is chosen by the bean's runtime class, not by a type argument.
        val context: Application = YzjFoundationEnv.getApplication()
        val keyType: String = if (bean is WebHybridInfoBean) {
            "web_hybrid_info_key"
        } else {
            "web_mini_info_key"
        }

        var resourceInfoList = JSONObject()
        val infoStr: String = MMkvUtil.getUserMMKV(context).getString(keyType, "") ?: ""
        if (!TextUtils.isEmpty(infoStr)) {
            // A stored string that is not valid JSON makes the JSONObject constructor throw
            // JSONException, which leaves this method.
            resourceInfoList = JSONObject(infoStr)
        }
        // put replaces any earlier entry for the same appId and keeps the other apps' entries.
        // Adding "a2" to {"a1":…} gives both.
        resourceInfoList.put(appId, GsonUtils.toJson(bean))
        MMkvUtil.getUserMMKV(context).putString(keyType, resourceInfoList.toString())
        WebLogHelper.logInfoWithSubTag(
            "WebResourceManager",
            appId,
            "updateResource: resourceInfoModel = " + GsonUtils.toJson(bean)
        )
    }

    /**
     * The hybrid type reads hybrid beans; any other type reads mini beans from the mini key. A
     * missing entry makes optString return "", which leads to null.
     */
    fun getResourceInfo(appId: String, resourceType: WebResourceType): WebResourceInfoBean? {
        val context: Application = YzjFoundationEnv.getApplication()
        val keyType: String = if (resourceType == WebResourceType.hybrid) {
            "web_hybrid_info_key"
        } else {
            "web_mini_info_key"
        }

        var resourceInfoList: JSONObject
        val infoStr: String = MMkvUtil.getUserMMKV(context).getString(keyType, "") ?: ""
        WebLogHelper.logInfoWithSubTag(
            "MMKVCache",
            appId,
            "getString key: $keyType, value: $infoStr"
        )
        if (!TextUtils.isEmpty(infoStr)) {
            resourceInfoList = JSONObject(infoStr)
            val resourceInfoStr = resourceInfoList.optString(appId)
            if (!TextUtils.isEmpty(resourceInfoStr)) {
                val resourceInfo = if (resourceType == WebResourceType.hybrid) {
                    GsonUtils.fromJson(resourceInfoStr, WebHybridInfoBean::class.java)
                } else {
                    GsonUtils.fromJson(resourceInfoStr, WebMiniInfoBean::class.java)
                }
                //没有下载地址，清空数据
                if (TextUtils.isEmpty(resourceInfo?.fileUrl)) {
                    resourceInfoList.remove(appId)
                    MMkvUtil.getUserMMKV(context).putString(keyType, resourceInfoList.toString())
                    return null
                } else {
                    return resourceInfo
                }
            }
        }
        return null
    }


    /**
     * 更新本地资源，先下载，后解压
     */
    fun startDownload(resourceId: String, resourceInfo: WebResourceInfoBean?, saveFilePath: String?, callBack: ((filePath: String?) -> Unit)? = null) {
        // Execution goes on after this call, but downloadResource then does nothing because it
        // needs a non-empty path, so callBack runs only once.
        if (TextUtils.isEmpty(saveFilePath)) {
            callBack?.invoke(null)
        }
        WebLogHelper.logInfoWithSubTag(
            "WebResourceManager", resourceId,
            "checkResource: 开始下载应用 $resourceId 资源压缩包: " + GsonUtils.toJson(resourceInfo)
        )

        // Saving only after a non-empty result means the record is kept only for packages that
        // downloaded successfully.
        downloadResource(resourceInfo, saveFilePath) { filePath ->
            if (!TextUtils.isEmpty(filePath) && resourceInfo != null) {
                saveResourceInfo(resourceId, resourceInfo)
            }
            callBack?.invoke(filePath)
        }
    }

    /**
     * 在下载目录中查找该应用最新的hybrid资源信息
     */
    fun findLatestDownloadPath(resourceType: WebResourceType, appId: String): WebHybridInfoBean? {
        // 搜索download目录
        val dir = ensureDownloadDir(resourceType)
        // listFiles returns null when the directory cannot be listed, and then no candidates are
        // collected.
        val files = File(dir).listFiles()

        // 同一个id可更新
        val infoList = ArrayList<WebHybridInfoBean>()
        files?.forEach {
            WebLogHelper.logDebugWithSubTag("WebResourceManager", appId, it.path)
            // 找到同一个appId的hybrid信息目录
            val fileName = it.name
            // Names are read as appId_channel_ver_MD5. For "a1_2_5_abc.zip", channel is 2, ver is
            // 5 and MD5 is "abc.zip", with the extension kept. Names with fewer than four parts
            // are ignored, and a non-numeric channel or ver throws NumberFormatException.
            if (fileName.startsWith(appId)) {
                val info = WebHybridInfoBean()
                val stuffInfo = fileName.split("_")
                if (stuffInfo.size > 3) {
                    info.MD5 = stuffInfo[3]
                    info.ver = stuffInfo[2].toInt()
                    info.channel = stuffInfo[1].toInt()
                    info.localZipPath = it.path
                    infoList.add(info)
                }
            }
        }

        // 按版本排序后取最新的
        if (infoList.size > 0) {
            if (infoList.size > 1) {
                // Sorting on the negated version puts the highest first, with null read as 0:
                // versions 3 and 5 give 5 at index 0.
                infoList.sortBy { -(it.ver ?: 0) }
            }
            return infoList[0]
        }

        return null
    }


    /**
     * 2.下载资源压缩包
     * @param saveFilePath  下载完成之后保存的文件路径
     */
    private fun downloadResource(resourceInfo: WebResourceInfoBean?, saveFilePath: String?, callBack: ((filePath: String?) -> Unit)?) {
        // The type is inferred from the bean's class, WebMiniInfoBean meaning mini and anything
        // else hybrid, including a null bean.
        val url = resourceInfo?.fileUrl ?: ""
        val resourceType = if (resourceInfo is WebMiniInfoBean) WebResourceType.mini else WebResourceType.hybrid
        // If either the URL or the path is empty, nothing is requested and callBack is never
        // called.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(saveFilePath)) {
            val resourceId = resourceInfo?.appId ?: ""
            val isPreviewVersion = resourceInfo?.isPreviewVersion ?: false
            WebLogHelper.logInfoWithSubTag(
                "WebResourceManager", resourceId,
                "downloadResourceIfNeed: 下载地址=" + url + ", 是否是预览体验包=" + isPreviewVersion
            )
            val isPreview = resourceInfo?.isPreviewVersion ?: false
            WebLogHelper.logInfoWithSubTag(
                "WebResourceManager", resourceId,
                "downloadResource: 尝试下载, 是否是预览体验包=" + isPreview + ", appId=" + resourceId
            )
            WebLogHelper.logInfoWithSubTag(
                "WebResourceManager", resourceId,
                "downloadResource: 资源下载开始"
            )
            // The type is wrapped in a Ref.ObjectRef holder for DownloadResourceListener, which
            // receives it together with the target path and the callback.
            requestDownloadResource(
                url, saveFilePath ?: "", resourceId,
                DownloadResourceListener(resourceInfo, saveFilePath ?: "", Ref.ObjectRef<WebResourceType>().apply { element = resourceType },
                    { callBack?.invoke(it) }, resourceId)
            )
        }
    }


    /**
     * 3.解压压缩包
     * @param destinationPath 解压压缩包的目录路径
     */
    fun unarchiveFile(
        archivePath: String,
        destinationPath: String,
        appId: String,
        isWebMiniProgram: Boolean
    ): String? {
        // check parameters
        if (TextUtils.isEmpty(archivePath)) {
            WebLogHelper.logErrorWithSubTag("WebResourceManager", appId, "unarchiveFile: archivePath is empty")
            return null
        }

        val sourceFile = File(archivePath)
        val targetFolder = File(destinationPath)
        if (!sourceFile.exists()) {
            WebLogHelper.logErrorWithSubTag("WebResourceManager", appId, "unarchiveFile: source file not exists: $archivePath")
            return null
        }
        if (!sourceFile.isFile) {
            WebLogHelper.logErrorWithSubTag("WebResourceManager", appId, "unarchiveFile: source path is not a file: $archivePath")
            return null
        }

        if (isWebMiniProgram && !TextUtils.isEmpty(appId)) {
            WebLogHelper.logDebugWithSubTag("WebLogHelper", appId, "startMiniapp decompose")
        }

        var zipFile: ZipFile? = null
        try {
            // The destination is created before the zip is checked, so an invalid archive can
            // still leave an empty folder behind.
            if (!targetFolder.exists()) {
                targetFolder.mkdirs()
            }
            zipFile = ZipFile(sourceFile)
            if (!TextUtils.isEmpty(appId)) {
                WebLogHelper.logInfoWithSubTag("WebResourceManager", appId, "KDResourceHandler unpackResource,是否是预览体验包：false")
            }

            if (!zipFile.isValidZipFile) {
                WebLogHelper.logErrorWithSubTag("WebResourceManager", appId, "unarchiveFile: invalid zip file: $archivePath")
                return null
            }

            // zip4j returns an untyped list here, so it is cast to read the headers.
            val fileHeaders = zipFile.fileHeaders as List<FileHeader>
            if (fileHeaders.isEmpty()) {
                WebLogHelper.logWarnWithSubTag("WebResourceManager", appId, "unarchiveFile: zip file is empty: $archivePath")

                // 空压缩包也视为解压成功
                if (isWebMiniProgram && !TextUtils.isEmpty(appId)) {
                    WebLogHelper.logDebugWithSubTag("WebLogHelper", appId, "startMiniapp unzipIfNeededSuccess")
                }
                // An archive with no entries counts as success and returns the path of an empty
                // folder.
                return destinationPath
            }

            for (header in fileHeaders) {
                // Separators are normalized first, so the traversal and containment checks see the
                // same form as the path that is written.
                val entryName = normalizeSeparators(header.fileName)
                if (entryName.isEmpty()) {
                    continue
                }
                // Any name containing ".." anywhere is skipped, even a plain one such as
                // "a..b.js", as are names starting with a separator.
                if (!isSafeEntryName(entryName)) {
                    continue
                }
                val outFile = File(targetFolder, entryName)
                // A second check on canonical paths, so symbolic links and other tricks that leave
                // the folder are also dropped.
                if (!isPathWithin(outFile, targetFolder)) {
                    continue
                }
                try {
                    if (header.isDirectory) {
                        // Directory entries only create the folder; parent folders of files are
                        // also created below, so archives without directory entries still unpack.
                        outFile.mkdirs()
                        continue
                    }
                    val parent = outFile.parentFile
                    parent?.mkdirs()
                    extractZipEntry(zipFile, header, outFile)
                } catch (e: Exception) {
                    WebLogHelper.logErrorWithThrowable(
                        "WebResourceManager",
                        appId,
                        "unarchiveFile: failed to extract entry: $entryName", e
                    )
                    return null
                }
            }

            WebLogHelper.logDebugWithSubTag(
                "WebResourceManager",
                appId,
                "unarchiveFile: successfully extracted to $destinationPath"
            )

            // 成功
            if (isWebMiniProgram && !TextUtils.isEmpty(appId)) {
                WebLogHelper.logDebugWithSubTag("WebLogHelper", appId, "startMiniapp unzipIfNeededSuccess")
            }

            return destinationPath
        } catch (e: ZipException) {
            WebLogHelper.logErrorWithThrowable("WebResourceManager", appId, "unarchiveFile: zip exception", e)
        } catch (e: Exception) {
            WebLogHelper.logErrorWithThrowable("WebResourceManager", appId, "unarchiveFile: exception", e)
        }
        return null
    }

    private fun isPathWithin(outFile: File, targetFolder: File): Boolean {
        return try {
            // Compares canonical path strings by prefix, and any resolution error counts as
            // outside.
            val canonicalTarget: String = outFile.getCanonicalPath()
            val canonicalFolder: String = targetFolder.getCanonicalPath()
            canonicalTarget.startsWith(canonicalFolder)
        } catch (ignored: Exception) {
            false
        }
    }

    private fun isFileInsideDir(file: File, dir: File): Boolean {
        return try {
            val canonicalDir = dir.canonicalPath
            val canonicalFile = file.canonicalPath
            // Adding a trailing separator means "/d/app2/f" is not inside "/d/app", and the
            // directory itself is not inside itself.
            val prefix = if (canonicalDir.endsWith(File.separator)) canonicalDir else canonicalDir + File.separator
            canonicalFile.startsWith(prefix)
        } catch (ignored: IOException) {
            false
        }
    }

    private fun isSafeEntryName(entryName: String): Boolean {
        // reject parent traversal and absolute paths
        return !(entryName.contains("..") || entryName.startsWith("/") || entryName.startsWith("\\"))
    }

    private fun normalizeSeparators(entryName: String): String {
        // normalize to platform separator
        val sep = File.separator
        // Backslashes become "/" first, then every "/" becomes the platform separator, so "a\b/c"
        // becomes "a/b/c" on Android.
        return entryName.replace("\\", "/").replace("/", sep)
    }

    @Throws(IOException::class, ZipException::class)
    private fun extractZipEntry(zipFile: ZipFile, header: FileHeader, outFile: File) {
        // Copies in 8192-byte chunks and overwrites any existing file; use closes both streams
        // even when reading fails.
        zipFile.getInputStream(header).use { input ->
            FileOutputStream(outFile).use { output ->
                val buf = ByteArray(8192)
                var len: Int
                while (input.read(buf).also { len = it } != -1) {
                    output.write(buf, 0, len)
                }
                output.flush()
            }
        }
    }

    /**
     * 4.创建资源文件的目录，返回文件路径地址
     * @param resourceType 资源类型
     */
    fun ensureDownloadDir(resourceType: WebResourceType, isMkdir: Boolean = true): String? {
        // Builds <root>/<type>/download. With isMkdir false the download folder is not created,
        // but getTypeDir still creates the type folder.
        val path: String = getTypeDir(resourceType) + "/download"
        val file = File(path)
        if (isMkdir && !file.exists()) {
            file.mkdirs()
        }
        return file.path
    }

    /**
     * 获取小程序，应用包资源文件的放置位置，返回文件路径地址
     *
     * @param resourceType 资源类型
     */
    fun getTypeDir(resourceType: WebResourceType): String {
        // The folder name is the enum constant's name, so hybrid and mini files never share a
        // directory.
        val filePath: String =
            getRootDirPath() + "/" + resourceType.name

        val dir = File(filePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.path
    }

    private fun getRootDirPath(): String {
        val application = YzjFoundationEnv.getApplication()
        // The root is filesDir/docDir/WebResources/release. It is rebuilt and logged on every
        // call, and mkdirs results are ignored.
        var docDir = File(application.filesDir, "docDir")
        if (!docDir.exists()) {
            docDir.mkdirs()
        }
        var rootDirPath = docDir.path + "/WebResources/release"
        WebLogHelper.logInfoWithSubTag("WebResourceManager", null, "rootDirPath: $rootDirPath")
        var rootDir = File(rootDirPath)
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }
        return rootDir.path
    }


    /**
     * Returns the first subdirectory of the type folder whose name contains the bean's getName().
     * listFiles has no fixed order, so with several matches any one may be chosen. A null or empty
     * name matches any subdirectory, download included.
     */
    fun findResourceDirPath(appId: String, resourceInfo: WebResourceInfoBean?): String? {
        if (resourceInfo == null) {
            return null
        }
        // 搜查现有的资源目录列表
        val resourceType = if (resourceInfo is WebMiniInfoBean) WebResourceType.mini else WebResourceType.hybrid

        var typeDir: String = getTypeDir(resourceType)
        var typeFiles = File(typeDir).listFiles()
        val filteredList: MutableList<File> = ArrayList()
        typeFiles?.forEach {
            if (it.isDirectory) filteredList.add(it)
        }

        var resourcePath: String? = null
        val resourceStuff: String = resourceInfo.getName() ?: ""
        for (dir in filteredList) {
            val dirName = dir.name
            if (!TextUtils.isEmpty(dirName) && dirName?.contains(resourceStuff) == true) {
                resourcePath = dir.path
                break
            }
        }
        WebLogHelper.logInfoWithSubTag(
            "WebResourceManager", appId,
            "findResourcePath: " + "resourcePath=" + resourcePath + ", resourceName=" + resourceStuff
                    + ", resourceType=" + resourceType.name
        )
        return resourcePath
    }

    /**
     * 请求应用资源信息，检查更新
     */
    fun checkUpdate(appId: String, resourceType: WebResourceType) {
        // Sends the same app-info request as parseResource, but CheckUpdateListener gets no
        // callback, so results are handled only inside that listener.
        val req = WebGetAppInfoReq(CheckUpdateListener(appId, resourceType))
        req.setEId(Me.get().open_eid)
        req.setAppId(appId)
        NetManager.getInstance().enqueue(req)
    }

    @ExperimentalCoroutinesApi
    fun checkWebAdShow() {
        // Only queues the banner request; any follow-up work happens in BannerInfoListener.
        val bannerInfoReq = GetUserBannerInfoReq(BannerInfoListener())
        NetManager.getInstance().enqueue(bannerInfoReq)
    }


    /**
     * Overwrites the target file, and its parent folder must already exist. parsePresetResource
     * creates it through ensureDownloadDir. A missing asset makes assets.open throw IOException to
     * the caller.
     */
    fun copyAssetToFile(assetFileName: String, downloadPath: String) {
        val targetFile = File(downloadPath)
        val context = YzjFoundationEnv.getApplication()
        context.assets.open(assetFileName).use { input ->
            FileOutputStream(targetFile).use { output ->
                val buffer = ByteArray(1024)
                var len: Int
                while (input.read(buffer).also { len = it } > 0) {
                    output.write(buffer, 0, len)
                }
            }
        }
    }

    // 回调接口
    interface DownloadPicsCallback {
        /**
         * Called on the main dispatcher with one Boolean per input URL, in input order.
         */
        fun onPicsDownloaded(results: List<Boolean>)
        fun onError(e: Exception)
    }

    fun buildResourceUrl(
        appId: String?,
        domainUrl: String?,
        extraParams: String?
    ): String {
        val safeAppId = appId ?: ""
        val domainUri = domainUrl?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
        val scheme = domainUri?.scheme
        val authority = domainUri?.encodedAuthority
        val baseUrl = if ((scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)) &&
            !authority.isNullOrBlank()
        ) {
            "$scheme://$authority/__ad_miniapp__/$safeAppId/index.html"
        } else {
            "${MiniApp.schemePrefix}$safeAppId/index.html"
        }
        return if (!extraParams.isNullOrEmpty()) {
            "$baseUrl?$extraParams"
        } else {
            baseUrl
        }
    }

    fun buildWebResourceResponse(
        filePath: String?,
        fileName: String?,
        resourceId: String?
    ): WebResourceResponse? {
        // The parts are joined without a separator, so one of them must supply it: "/d/app" plus
        // "/index.html" gives "/d/app/index.html".
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
            return null
        }
        val assetFile = File("$filePath$fileName")
        // Rejects names such as "/../x" that resolve outside filePath, using the separator-aware
        // check.
        if (!isFileInsideDir(assetFile, File(filePath!!))) {
            return null
        }
        if (!assetFile.exists()) {
            return null
        }

        val fileExt = MimeTypeMap.getFileExtensionFromUrl(assetFile.path)
        // The MIME type comes from the file extension and falls back to application/octet-stream.
        // The encoding is always declared as UTF-8, whatever the file type.
        val contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt) ?: "application/octet-stream"
        WebLogHelper.logInfoWithSubTag(
            "WebResourceController",
            resourceId,
            "interceptRequest: contentType = $contentType, filePath = ${assetFile.path}"
        )
        // The stream is opened here and handed to the returned WebResourceResponse without being
        // closed in this method.
        val assetInputStream = FileInputStream(assetFile)
        WebLogHelper.logInfoWithSubTag(
            "WebResourceController",
            resourceId,
            "interceptRequest: read file bytes: ${assetFile.length()}"
        )
        return WebResourceResponse(contentType, "UTF-8", assetInputStream)
    }

    fun findResourceResponse(url: String?, webMiniInfoBean: WebMiniInfoBean): WebResourceResponse? {
        val resourceDirPath = findResourceDirPath(webMiniInfoBean.appId, webMiniInfoBean)
        if (!TextUtils.isEmpty(url)) {
            // Computed only for the log line; the response itself is built from the directory and
            // the raw url.
            val filePath = if (!TextUtils.isEmpty(resourceDirPath)) "$resourceDirPath$url" else url
            WebLogHelper.logInfoWithSubTag(
                "WebResourceManager",
                webMiniInfoBean.appId,
                "findResourcePath: url=$filePath, findResourceDirPath=$resourceDirPath"
            )
        }
        // A null directory or an empty url makes buildWebResourceResponse return null.
        return buildWebResourceResponse(resourceDirPath, url, webMiniInfoBean.appId)
    }

    fun replacePicScheme(pics: List<String>, urlParams: String): String {
        var newUrl = URLDecoder.decode(urlParams, "UTF-8")

        // 替换 URL 中的 scheme
        for (pic in pics) {
            val newPic = pic.replaceFirst("https", "miniapp")
            newUrl = newUrl.replace(pic, newPic)
        }

        // 对替换后的URL进行编码
        return URLEncoder.encode(newUrl, "UTF-8")
    }

    // 判断是否已经缓存过图片
    fun hasPicCache(downloadUrl: String, downloadPath: String): Boolean {
        // A missing folder is created and reported as not cached.
        val dir = File(downloadPath)
        // 检查目录是否存在
        if (!dir.exists()) {
            try {
                dir.mkdirs()
            } catch (e: Exception) {
                WebLogHelper.logErrorWithSubTag("showWebViewAd", null, "checkPicCache error $e")
            }
            return false
        }

        val files = dir.listFiles() ?: return false
        if (files.isEmpty()) return false

        // A hit means any file whose name contains the URL-encoded address, matching the naming in
        // requestDownloadNetResource.
        val encodedSrc = URLEncoder.encode(downloadUrl, "UTF-8")

        for (file in files) {
            if (file.isFile && file.name.contains(encodedSrc)) return true
        }
        return false
    }

    fun getPicsFromUrl(urlParams: String): List<String>? {
        try {
            val regex = PatternUtils.toRegex("https://[\\w./-]*\\.png")
            val decodedStr = URLDecoder.decode(urlParams, "UTF-8")
            val picUrls = regex.findAll(decodedStr).map { it.value }.toList()
            // Returns null, not an empty list, when nothing matches or decoding throws.
            return picUrls.ifEmpty { null }
        } catch (e: Exception) {
            WebLogHelper.logErrorWithSubTag("showWebViewAd", null, "error $e")
            return null
        }
    }

    fun findLocalIndexHtml(appId: String?): String? {
        // Only runs when webRootPath contains the appId as a substring.
        if (null == appId || TextUtils.isEmpty(webRootPath)) {
            return null
        }

        val baseFile = webRootPath
        if (baseFile?.contains(appId) == true) {
            // Inserts "/web" at the first slash: "files/a1/x" becomes "files/web/a1/x".
            val baseSlashIndex = baseFile.indexOf("/")
            val baseLocalPath = baseFile.substring(0, baseSlashIndex)
            val basePath = baseFile.substring(baseSlashIndex)
            val filePath = "${baseLocalPath}${"/web"}${basePath}"
            var baseH5File = File(filePath)
            if (!baseH5File.exists()) {
                // If that folder is missing, its H5 subfolder is tried instead.
                baseH5File = File(filePath, "H5")
            }

            if (baseH5File.exists()) {
                // "Index.html" is checked before "index.html", and the absolute path of the first
                // one found is returned.
                val htmlFile = File(baseH5File, "Index.html")
                if (htmlFile.exists()) {
                    return htmlFile.absolutePath
                }
                val htmlFileLowCase = File(baseH5File, "index.html")
                if (htmlFileLowCase.exists()) {
                    return htmlFileLowCase.absolutePath
                }
            }
        }
        return null
    }

    fun parseDomainUrlStatic(paramsStr: String?): String? {
        if (paramsStr.isNullOrEmpty()) return null
        return try {
            Uri.parse("https://local.invalid/?$paramsStr").getQueryParameter("domainUrl")
        } catch (e: Exception) {
            WebLogHelper.logErrorWithSubTag("showWebViewAd", null, "parseDomainUrlFromParams error $e")
            null
        }
    }

}
