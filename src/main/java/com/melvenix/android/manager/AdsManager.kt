/*
 * Keeps each module's ad list and its pictures in a local folder and hands out one current ad per
 * location. syncFromRemote and refreshAds fetch the lists on a shared IO coroutine scope, write
 * them as "<module>_ads.json" through a temp file, then download any missing pictures. showAd
 * reads that file back, picks the first ad that matches and can be shown, and passes it to the
 * callback on the main thread. Every public call returns at once, so showAd only sees what an
 * earlier sync has finished writing.
 */
package com.melvenix.android.manager

import com.attosoft.imagechoose.compat.Md5FileNameGenerator
import com.melvenix.android.data.prefs.CommonAdPrefs
import com.dornemex.eas.eclite.model.CommonAd
import com.dornemex.eas.eclite.model.CommonAdList
import com.dornemex.emp.net.message.mcloud.OppoAdsRequest
import com.galvonex.account.util.AccountUtil
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.request.file.MtpFileDownloadRequest
import com.galvonex.utils.YZJFileUtils
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.util.function.Consumer
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils

object AdsManager {

    /**
     * SupervisorJob keeps the scope usable for later calls when one launched job fails.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    private val dirLazy = lazy {
        YZJFileUtils.getAdsPath()
    }

    /**
     * Resolves the lazy folder path in the background as soon as the object is first used.
     */
    init {
        scope.launch {
            getDir()
        }
    }

    private fun cleanDir() {
        YZJLog.debug("AdsManager", "cleanDir")
        // Deletes the folder's contents, both the JSON lists and the pictures.
        FileUtils.cleanDirectory(File(getDir()))
    }

    @JvmStatic
    fun deleteAllAds() {
        scope.launch {
            try {
                cleanDir()
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("AdsManager", "deleteAllAds error", e)
            }
        }
    }

    @JvmStatic
    fun showAd(module: String, callback: Consumer<CommonAd?>) {
        // The callback gets null both when no ad qualifies and when lookup throws.
        scope.launch {
            try {
                val resultAds = findAd(module)
                withContext(Dispatchers.Main) {
                    callback.accept(resultAds)
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("AdsManager", "showAd error", e)
                withContext(Dispatchers.Main) {
                    callback.accept(null)
                }
            }
        }
    }

    @JvmStatic
    fun setNeverShow(ad: CommonAd) {
        scope.launch {
            // Marks the ad's key as true, and findAd then skips any ad with that key.
            CommonAdPrefs.putBoolean(ad.key, true)
        }
    }

    /** Fetches the ads again; the server sends every module's ads at once. */
    @JvmStatic
    fun refreshAds(module: String) = syncFromRemote()

    @JvmStatic
    fun syncFromRemote() {
        scope.launch {
            // When no one is logged in, nothing is fetched and the existing cache is kept.
            if (!AccountUtil.isLoggedIn()) {
                return@launch
            }
            try {
                fetchAdsList()
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("AdsManager", "remoteSync error", e)
            }
        }
    }

    private suspend fun fetchAdsList() {
        val response = NetManagerKt.request(OppoAdsRequest())
        // A failed request leaves the current cache untouched.
        if (!response.isSuccess) {
            return
        }

        val result = response.result as Collection<*>?
        if (result?.isNotEmpty() == true) {
            val adsList = (response.result as List<CommonAdList>)[0]
            saveAdsList(adsList)
            // The list is saved before its pictures, so until a download ends findAd skips that
            // ad.
            saveAdsFile(adsList)
        } else {
            cleanDir()
        }
    }

    private fun readAdsList(module: String): CommonAdList? {
        // findAd passes a location here, so a lookup only finds a file when the location equals a
        // saved module name.
        val jsonFile = Paths.get(getDir(), "${module}_ads.json")
        return if (Files.exists(jsonFile)) {
            GsonUtils.fromJson<CommonAdList>(jsonFile.readText(), CommonAdList::class.java)
        } else {
            null
        }
    }

    private fun getDir(): String {
        return dirLazy.value
    }

    private suspend fun saveAdsFile(adsList: CommonAdList) {
        adsList.ads.iterator().forEach { ad ->
            try {
                ad.pictureUrl.let { pictureUrl ->
                    if (pictureUrl.isNullOrEmpty()) {
                        return@let
                    }
                    val picFile = resolvePicPath(adsList.module, pictureUrl)
                    // An existing file is kept, so each URL is downloaded once per module.
                    if (picFile.exists()) {
                        return@let
                    }

                    val response =
                        NetManagerKt.request(MtpFileDownloadRequest(pictureUrl, picFile))
                    if (response.isSuccess) {
                        YZJLog.debug("AdsManager", "save adsFile: $picFile")
                    } else {
                        YZJLog.errorWithThrowable("AdsManager", "download adsFile error", response.error)
                    }
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("AdsManager", "saveAdsFile error", e)
            }
        }
    }

    /**
     * 将数据保存到本地
     */
    private fun saveAdsList(adsList: CommonAdList) {
        val adsStr = GsonUtils.toJson(adsList)
        YZJLog.debug("AdsManager", "saveAdsData: $adsStr")

        val adsTempFile = Paths.get(getDir(), "${adsList.module}_ads.json.tmp")
        val adsFile = Paths.get(getDir(), "${adsList.module}_ads.json")
        // The final JSON file is only replaced after the whole text has been written to the temp
        // file.
        adsTempFile.writeText(adsStr)
        Files.move(adsTempFile, adsFile, StandardCopyOption.REPLACE_EXISTING)
    }

    private fun isInTimeRange(ad: CommonAd): Boolean {
        val currentTimeMillis = NetWorkManager.getInstance().getServerTime()
        // Both ends are inclusive: with start 1000, end 2000 and server time 2000, the ad still
        // counts.
        return ad.startTime <= currentTimeMillis && currentTimeMillis <= ad.endTime
    }

    private fun findAd(location: String): CommonAd? {
        val adsList = readAdsList(location) ?: return null
        adsList.ads?.forEach { ad ->
                if (location == ad.location && isInTimeRange(ad)) {
                    if (!CommonAdPrefs.getBoolean(ad.key)) {
                        ad.pictureUrl.let { url ->
                            if (url.isNullOrEmpty()) {
                                return@let
                            }

                            val picFile = resolvePicPath(location, url)
                            if (Files.exists(picFile)) {
                                // Sets the local picture path on the parsed ad for the caller.
                                ad.filePath = picFile
                                return ad
                            }
                        }
                    }
                }
            }
            return null
    }

    /**
     * 广告图片文件
     */
    private fun resolvePicPath(module: String, pictureUrl: String): Path {
        // For module "home" this gives "home_pic_" followed by a name that Md5FileNameGenerator
        // builds from the URL.
        return Paths.get(getDir(), "${module}_pic_${Md5FileNameGenerator().generate(pictureUrl)}")
    }
}
