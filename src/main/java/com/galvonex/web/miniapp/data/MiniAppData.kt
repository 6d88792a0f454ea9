/*
 * Tracks one mini app's local package. init derives a per-user directory from the app id.
 * prepareSourceFile or prepareAssetsFile then picks the package file, and both end in parseConfig,
 * which reads app.json and the logo out of that zip. The parsed config drives mobileUrl and
 * resolveUrl, which rewrite the launch url's path, while prepareAssetsFile also records the two
 * MD5 values that isPrePackageUpdatable compares. init must run first, because the prepare methods
 * build their paths from baseDir and appId.
 */
package com.galvonex.web.miniapp.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils

import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.common.util.ConvertUtils
import com.galvonex.common.util.EncryptUtils
import com.galvonex.utils.YZJFileUtils
import com.galvonex.web.helper.WebLogHelper

import java.io.File
import java.io.InputStream
import java.util.Locale

import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.model.FileHeader

class MiniAppData {
    var url: String? = null
        private set
    var appId: String? = null
        private set
    var appDir: File? = null
        private set
    private var baseDir: String? = null
    private var prePackageMd5: String? = null
    private var localPackageMd5: String? = null
    private var version: String? = null
    var assetsName: String? = null
        private set
    private var assetsFile: File? = null
    var sourceFile: File? = null
        private set
    var config: MiniAppConfig? = null
        private set
    var logoBitmap: Bitmap? = null
        private set

    var miniInfoBean: WebMiniInfoBean? = null

    /**
     * Sets the identity and the directory {mini app path}/{open_eid}/{appId}, so packages are kept
     * apart per signed-in user; nothing is read from disk here.
     */
    fun init(appId: String, ver: String?, url: String) {
        this.appId = appId
        version = ver
        this.url = url
        baseDir = (YZJFileUtils.getMiniAppPath() + "/"
                + Me.get().open_eid + "/" + appId)
        appDir = File(baseDir)
    }

    /**
     * False when no source file was chosen, or when the chosen path is absent, such as a versioned
     * name that is not on disk.
     */
    fun hasSourceFile(): Boolean {
        return sourceFile?.let {
            it.exists()
        } ?: false
    }

    /**
     * Opens the source file as a zip, parses app.json with Gson into config, and decodes the logo
     * entry that config names into logoBitmap. Any exception is logged and swallowed, so a field
     * assigned before the failure keeps its new value and the others keep their earlier ones, null
     * on a first run.
     */
    private fun parseConfig() {
        if (!hasSourceFile()) {
            //不存在sourceFile，不去解析config文件
            return
        }
        val zipFile: ZipFile?
        var inputStream: InputStream? = null
        try {
            zipFile = ZipFile(sourceFile)
            val allConfig: FileHeader? = zipFile.getFileHeader("app.json")
            if (allConfig != null) {
                val jsonString: String = ConvertUtils.inputStream2String(zipFile.getInputStream(allConfig), "utf-8")
                config = GsonHelper.getGson().fromJson(jsonString, MiniAppConfig::class.java)
                WebLogHelper.logByConfig("miniapp [$appId] parseConfig -----> $config")
                if (!TextUtils.isEmpty(config?.logo)) {
                    inputStream = zipFile.getInputStream(zipFile.getFileHeader(config?.logo))
                    logoBitmap = BitmapFactory.decodeStream(inputStream)
                }
            } else {
                WebLogHelper.logByConfig("miniapp [$appId] parseConfig -----> can't find app.json")
            }
        } catch (e: Exception) {
            WebLogHelper.logByConfig("miniapp [$appId] parseConfig error: " + e.message)
        } finally {
            inputStream?.close()
        }
    }

    //获取app的mobile地址
    val mobileUrl: String?
        get() {
            // Keeps the scheme and host of url, swaps the path for the config's mobile entry and
            // empties the query and fragment.
            val builder: Uri.Builder = Uri.parse(url).buildUpon()
            val mobile: String? = config?.entries?.mobile
            return builder.path(mobile).query("").fragment("").toString()
        }

    /**
     * True unless both MD5 values are known and match ignoring case; for example, offline "ABC"
     * against installed "abc" gives false, and an installed file that was never hashed leaves
     * localPackageMd5 null, which gives true.
     */
    fun isPrePackageUpdatable(): Boolean {
        WebLogHelper.logByConfig("miniapp [$appId] isPrepackageUpdatable --> prePackageMd5 = $prePackageMd5,localPackageMd5 = $localPackageMd5")
        return !(prePackageMd5 != null
                && localPackageMd5 != null
                && prePackageMd5?.equals(localPackageMd5, ignoreCase = true) == true)
    }

    /**
     * 以 {baseDir}/{appId} 安装文件作为源文件并解析配置；有离线包时同时记录离线包与安装文件的MD5，用于判断离线包是否可更新.
     *
     * @param assetsName 离线包的文件名.
     */
    fun prepareAssetsFile(assetsName: String?) {
        this.assetsName = assetsName
        assetsFile = File(baseDir, appId)
        if (this.assetsName == null) {

            if (assetsFile!!.exists()) {
                // 存在安装文件
                WebLogHelper.logByConfig("miniapp [$appId] prepareAssetsFile hit source: $assetsFile")
                sourceFile = assetsFile
                parseConfig()
            }
        } else {
            // 获取离线包MD5
            // 有离线包
            val assetsNames = this.assetsName?.split("_")
            prePackageMd5 = assetsNames?.get(1)
            if (assetsFile!!.exists()) {
                // 存在安装文件
                WebLogHelper.logByConfig("miniapp [$appId] prepareAssetsFile hit source: $assetsFile")
                sourceFile = assetsFile
                // 获取安装文件的MD5
                localPackageMd5 = EncryptUtils.encryptMD5File2String(sourceFile).lowercase(Locale.getDefault())
            } else {
                // 无安装文件
                return
            }
            // Reached only when the install file exists, because the missing case returns early
            // without parsing.
            parseConfig()
        }
    }

    /**
     * 准备源文件：有版本号时直接拼接完整的文件名，否则取目录下最新的安装文件并删除其余旧文件，最后解析配置.
     */
    fun prepareSourceFile() {
        if (appDir == null) {
            return
        }
        appDir?.let {
            if (!it.exists()) {
                it.mkdirs()
            }

            // A versioned name is assigned even when that file is not on disk yet; parseConfig
            // then skips parsing because hasSourceFile is false.
            if (!TextUtils.isEmpty(version)) {
                //有版本号，直接拼接完整的文件名
                sourceFile = File(baseDir, "${appId}_$version")
            } else {
                //无版本号，获取文件夹下最新的文件来安装
                val files = it.listFiles()
                if (files != null && files.isNotEmpty()) {
                    // Only files named {appId}_... count as packages, so the plain {appId} install
                    // file used by prepareAssetsFile is never picked or deleted here.
                    val packageFileList = files.filter {
                        return@filter it.name.startsWith("${appId}_")
                    }.sortedWith(MyFileComparator())
                    if (packageFileList.isNotEmpty()) {

                        WebLogHelper.logByConfig("miniapp [$appId] prepareSourceFile sort result: $packageFileList")

                        // With the list sorted newest first, index 0 becomes the source and every
                        // older {appId}_ package is deleted, leaving one such package on disk.
                        packageFileList.forEachIndexed { idx, file ->
                            if (idx == 0) {
                                sourceFile = file
                                WebLogHelper.logByConfig("miniapp [$appId] prepareSourceFile hit source: $file")
                            } else {
                                if (file.exists()) {
                                    WebLogHelper.logByConfig("miniapp [$appId] prepareSourceFile clear source: $file")
                                    file.delete()
                                }
                            }
                        }
                    }
                }
            }
        }
        parseConfig()
    }

    fun resolveUrl(): String? {
        val uri = Uri.parse(url)
        val path = uri.path
        var newPath: String?
        if (TextUtils.isEmpty(path) && config != null) {
            newPath = config?.entries?.mobile
            if (newPath != null) {
                url = uri.buildUpon().path(newPath).toString()
            }
        } else {
            newPath = config?.locationRules?.get(path)
            if (newPath != null) {
                WebLogHelper.logByConfig("miniapp [$appId] hit rule path: $newPath")
                return uri.buildUpon().path(newPath).build().toString()
            }
        }
        return url
    }

    /**
     * Orders files newest first by lastModified and returns the sign of the Long difference rather
     * than casting it to Int, which could overflow; p1 at 100 and p2 at 200 give 1, so p2 sorts
     * first.
     */
    class MyFileComparator : Comparator<File> {
        override fun compare(p1: File, p2: File): Int {
            WebLogHelper.logByConfig("miniapp FileComparator info -- [${p1.name}].lastModified = ${p1.lastModified()},[${p2.name}].lastModified = ${p2.lastModified()}")
            val compareResult = p2.lastModified() - p1.lastModified()
            WebLogHelper.logByConfig("miniapp FileComparator compareResult = $compareResult")
            return if (compareResult > 0) 1
            else if (compareResult < 0) -1
            else 0
        }
    }
}
