/*
 * Pre-downloads and pre-unzips hybrid app zip packages for recently used apps while the process is
 * in the background. sourceZipPreUpdate fetches the recently used app ids and batch-fetches their
 * package info, then keeps only apps whose local zip is missing or has a different version,
 * ordered by recency. On the main thread the list is held as pending until the process goes to the
 * background on Wi‑Fi. This start window is used once, and firstStopConsumed is never cleared
 * here. A sequential queue then downloads or reuses each zip, optionally syncs prefs, unzips it
 * and advances through mainHandler. If the app returns to the foreground mid-run, the queue pauses
 * after the current item and resumes on the next background-plus-Wi‑Fi onStop; all of this state
 * lives in the object's mutable fields.
 */
package com.galvonex.web.download

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.melvenix.android.data.prefs.TeamPrefs
import com.melvenix.android.domain.HybridAppDBEntity
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.HybridApp
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridFileUtils
import com.galvonex.common.util.NetworkUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.downloadsdk.utils.FileUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.network.request
import com.galvonex.newWorkbench.request.GetRecentlyUsedMiniProgramsRequest
import com.galvonex.request.GetEnableHybridAppReq
import com.galvonex.request.GetHybridAppInfoBatchList
import com.galvonex.web.helper.UnZipUtils
import com.galvonex.web.miniapp.source.WebResourceManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "WebUpdateBgManage"

/**
 * 最近使用小程序 zip 包的后台预下载与预解压
 */
object WebUpdateBgManage {
    /**
     * SupervisorJob keeps one failed launched coroutine from cancelling the scope or the
     * coroutines launched beside it.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    /**
     * Ordered items of the current run; currentIndex points at the item downloading now, or the
     * one to resume after a pause.
     */
    private val preloadQueue = arrayListOf<HybridAppDBEntity>()
    private var currentIndex = 0
    /**
     * Registered only while a queue run is active; it records foreground returns and resumes a
     * paused queue.
     */
    private var foregroundObserver: DefaultLifecycleObserver? = null
    /**
     * One-shot observer that waits for the process onStop before any zip download starts.
     */
    private var firstStopObserver: DefaultLifecycleObserver? = null
    /**
     * Set by the foreground observer's onStart during a run and not cleared until the run ends or
     * restarts, so every later item completion rechecks the foreground state.
     */
    private var foregroundDuringDownload = false
    /**
     * True only while the queue is paused in the foreground; the foreground observer's onStop
     * resumes the queue only when this is set.
     */
    private var waitingForBackground = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Becomes true only when a download run actually starts; after that, scheduleZipPreload drops
     * every new snapshot.
     */
    private var firstStopConsumed = false
    /**
     * Latest candidate list waiting for the background window; a newer schedule replaces it, and
     * the waiting observer reads it at onStop time.
     */
    private var pendingZipSnapshot: ArrayList<HybridAppDBEntity>? = null

    /**
     * 预更新最近使用过的应用
     */
    @JvmStatic
    fun sourceZipPreUpdate() {
        // Returns at once; the work runs on the IO dispatcher, so any thread may call this.
        scope.launch {
            try {
                // Waits 5 seconds before the first network request.
                delay(5000)
                val response: Response<List<String>> = request(GetRecentlyUsedMiniProgramsRequest())
                if (!response.isSuccess()) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[flow] return: 最近使用小程序接口失败，不更新"
                    )
                    return@launch
                }
                val data = response.getResult()
                if (data.isNullOrEmpty()) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[flow] return: 最近使用小程序列表为空，不更新"
                    )
                    return@launch
                }
                // The copy keeps the server's order, and orderByRecentUse later relies on that
                // order.
                batchRequestUpdateInfo(ArrayList(data))
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "预更新请求异常: ${e.message}",
                    e
                )
            }
        }
    }

    /**
     * 批量请求预更新包含的应用包信息
     */
    private suspend fun batchRequestUpdateInfo(appIdList: List<String>) {
        val requestIds = appIdList
        // The batch request carries the current enterprise id from Me and the same id list that is
        // later used for ordering.
        val batchReq = GetHybridAppInfoBatchList(null).apply {
            setEId(Me.get().open_eid)
            setAppIds(requestIds)
        }
        val response: Response<List<GetEnableHybridAppReq.ResponseData>> = request(batchReq)
        if (!response.isSuccess) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: 批量混合应用信息接口失败，跳过 zip 调度"
            )
            return
        }

        // A null result means no app needs a download, or none matched the recent list.
        val snapshot = buildUpdateEntities(response.getResult(), requestIds)
        if (snapshot == null) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: 版本比对后无待下载项，跳过 zip 调度"
            )
            return
        }
        // Lifecycle observers may only be added or removed on the main thread, and the scheduling
        // fields are read and written on the main thread from here on.
        withContext(Dispatchers.Main) {
            scheduleZipPreload(snapshot)
        }
    }

    /**
     * 比较版本，获取需要更新的应用
     */
    private fun buildUpdateEntities(
        hybridInfos: List<GetEnableHybridAppReq.ResponseData>?,
        updateList: List<String>
    ): ArrayList<HybridAppDBEntity>? {
        // Items are skipped for an empty appId or fileUrl, or when a local zip exists but has no
        // version. Missing local zips and any version difference are kept.
        if (hybridInfos.isNullOrEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return null: hybridInfos 为空"
            )
            return null
        }
        val temp = ArrayList<HybridAppDBEntity>()
        hybridInfos.forEach { info ->
            val appId = info.getAppID()
            if (TextUtils.isEmpty(appId)) {
                YZJLog.error(
                    TAG,
                    "[flow] continue: 批量项 appId 为空，跳过"
                )
                return@forEach
            }
            if (TextUtils.isEmpty(info.getFileUrl())) {
                YZJLog.infoWithTag(
                    TAG,
                    "[flow] continue: skip $appId，fileUrl 为空"
                )
                return@forEach
            }
            // The non-null assertion holds because TextUtils.isEmpty has just rejected a null
            // appId.
            val localDb = findLocalZipEntity(appId!!)
            val needDownload: Boolean
            if (localDb == null) {
                needDownload = true
                YZJLog.infoWithTag(TAG, "no local zip, will download: $appId")
            } else {
                val localVer = localDb.getVersion()
                if (localVer == null) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[flow] continue: skip $appId，本地 version 为空"
                    )
                    return@forEach
                }
                // Inequality, not ordering: a local version 3 against a server version 5
                // downloads, and a server version 2 would download as well. Only an equal version
                // 3 skips.
                needDownload = localVer != info.getVer()
            }
            if (!needDownload) {
                YZJLog.error(
                    TAG,
                    "[flow] continue: skip $appId，本地版本已是最新 ver=${info.getVer()}"
                )
                return@forEach
            }
            temp.add(buildEntity(appId, info))
        }
        //根据最近一次使用进行排序
        return orderByRecentUse(temp, updateList)
    }

    /**
     * The env comes from the same WebAppManager env type used by findLocalZipEntity, so later
     * local lookups match these entities.
     */
    private fun buildEntity(
        appId: String,
        info: GetEnableHybridAppReq.ResponseData
    ) = HybridAppDBEntity().apply {
        setAppId(appId)
        setEnv(WebAppManager.getInstance().appEnvType.name)
        setMD5(info.getMD5())
        setFirstLoadUrl(info.getAppIndex())
        setCodeVersion(info.getCodeVer())
        setVersion(info.getVer())
        setDownloadUrl(info.getFileUrl())
        setChannel(info.getChannel())
        setSize(info.getSize())
        setTitlePbColor(info.getTitlePbColor())
        setTitleBgColor(info.getTitleBgColor())
    }

    /**
     * 需要更新的应用按照最近使用的优先级进行排序
     */
    private fun orderByRecentUse(
        temp: ArrayList<HybridAppDBEntity>,
        updateList: List<String>
    ): ArrayList<HybridAppDBEntity>? {
        if (temp.isEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return null: 待下载候选列表为空（无版本落后或无本地包需补全）"
            )
            return null
        }
        if (updateList.isEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return null: updateList 为空，无法排序"
            )
            return null
        }

        val result = ArrayList<HybridAppDBEntity>()
        // Walks updateList from last to first. For updateList [a, b, c] with candidates a and c,
        // the result is [c, a]. A repeated id in updateList adds its entity once per occurrence.
        for (i in updateList.size - 1 downTo 0) {
            temp.forEach { dbEntity ->
                if (dbEntity.getAppId() == updateList[i]) {
                    YZJLog.infoWithTag(
                        TAG,
                        "dbEntity.getVersion() = ${dbEntity.getVersion()}, updateList.get(i) = ${updateList[i]}"
                    )
                    result.add(dbEntity)
                }
            }
        }
        // Empty when none of the candidates' appIds appear in updateList.
        if (result.isEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return null: 与最近使用顺序交集后为空（temp=${temp.size}）"
            )
            return null
        }
        return result
    }

    /**
     * 检查本地是否存在 zip 有则返回 zip，无则返回 null
     */
    private fun findLocalZipEntity(appId: String): HybridAppDBEntity? {
        // Local zips are listed per appId and current env type; an empty list means a fresh
        // download.
        val list = HybridFileUtils.listLocalZips(
            appId,
            WebAppManager.getInstance().appEnvType.name
        )
        if (list.isEmpty()) {
            YZJLog.error(
                TAG,
                "[checkLocalZip] return null: 无本地 zip 记录 appId=$appId"
            )
            return null
        }
        // Prefs record which version and channel are in use, and these pick the matching zip from
        // the list.
        val spItem = TeamPrefs.getHybridSpItem(appId)
        val localVersion: Int? = spItem.version
        val localChannel: Int? = spItem.channel
        //先按 SP 中记录的 version 与 channel 找对应 zip，找不到则取列表第一个
        var zipDetail: HybridZipDetail? = null
        // A stored version of -1 skips the search, so the first listed zip is used.
        if (null == localVersion || localVersion != -1) {
            for (item in list) {
                if (item.version == localVersion && item.channel == localChannel) {
                    zipDetail = item
                    break
                }
            }
        }
        // The list is non-empty at this point, so list[0] always supplies a fallback.
        if (zipDetail == null) zipDetail = list[0]
        var dbEntity: HybridAppDBEntity? = null
        zipDetail?.let { detail ->
            val file = File(detail.path)
            // A null entity from HybridFileUtils, or a missing file, makes this return null, and
            // the caller then treats the app as needing a download.
            dbEntity = HybridFileUtils.getHybridDBEntity(appId, detail)
            if (!file.exists() || dbEntity == null) {
                YZJLog.error(
                    TAG,
                    "[checkLocalZip] return null: appId=$appId exists=${file.exists()} path=${detail.path}" +
                        " （若 exists=true 多为 HybridFileUtils.getHybridDBEntity：MD5≠文件名 或 zip 内 conf 解析失败，见 TAG_HYBRID）"
                )
                dbEntity = null
            }
        } ?: run {
            YZJLog.error(
                TAG,
                "[checkLocalZip] return null: 无有效 HybridZipDetail appId=$appId"
            )
        }
        return dbEntity
    }

    /**
     * Runs on the main thread. Snapshots received after the window is consumed are dropped. In the
     * foreground, the pending list is stored and one onStop observer is ensured. In the
     * background, the download is tried at once on Wi‑Fi, and otherwise the code waits for a later
     * onStop.
     */
    private fun scheduleZipPreload(snapshot: List<HybridAppDBEntity>) {
        if (snapshot.isEmpty()) {
            YZJLog.infoWithTag(TAG, "[flow] return: schedule 收到空 snapshot")
            return
        }
        if (firstStopConsumed) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: 首次退后台窗口已用过，跳过 zip（仍收到 ${snapshot.size} 个）"
            )
            return
        }
        // The copy keeps later changes to the caller's list out of the pending snapshot.
        pendingZipSnapshot = ArrayList(snapshot)
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // An observer is already waiting; it will read the pending list just replaced at
            // onStop, so only the newest snapshot is downloaded.
            if (firstStopObserver != null) {
                YZJLog.infoWithTag(
                    TAG,
                    "[flow] return: 已在等退后台，仅更新 pending（${snapshot.size} 个）"
                )
                return
            }
            registerFirstStopObserverIfNeeded(lifecycle)
            return
        }
        YZJLog.infoWithTag(
            TAG,
            "调度时已无前台 Activity，检查 Wi‑Fi（${snapshot.size} 个）"
        )
        // Removing any waiting observer before starting directly prevents its onStop from starting
        // a second run.
        unregisterFirstStopObserver(lifecycle)
        // Pending was assigned a non-empty copy above, so the empty branch below only guards
        // against inconsistent state.
        val pending = pendingZipSnapshot
        if (pending.isNullOrEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: 移除 observer 后 pending 为空（异常路径）"
            )
            return
        }
        // The window counts as used only when the Wi‑Fi check passed and the queue started.
        if (tryApplyOnWifi(pending)) {
            firstStopConsumed = true
            pendingZipSnapshot = null
        } else {
            YZJLog.infoWithTag(
                TAG,
                "[flow] 非 Wi‑Fi，不消费首次窗口，注册等待下次 onStop"
            )
            registerFirstStopObserverIfNeeded(lifecycle)
        }
    }

    /**
     * Registers nothing when the window is used, an observer already exists, or nothing is
     * pending.
     */
    private fun registerFirstStopObserverIfNeeded(lifecycle: Lifecycle) {
        if (firstStopConsumed) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: 首次退后台预下载窗口已消费，不再 registerFirstStopObserver"
            )
            return
        }
        if (firstStopObserver != null) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: 首次 onStop 观察者已注册，跳过重复注册"
            )
            return
        }
        if (pendingZipSnapshot.isNullOrEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: pendingZipSnapshot 为空，无法注册首次 onStop 观察者"
            )
            return
        }
        YZJLog.infoWithTag(
            TAG,
            "等待退后台且在 Wi‑Fi 下开启 zip 预下载（${pendingZipSnapshot!!.size} 个）"
        )
        val observer = object : DefaultLifecycleObserver {
            override fun onStop(owner: LifecycleOwner) {
                // The observer is one-shot. It clears the field only if the field still points to
                // itself, so a newer observer is never dropped by an older one.
                lifecycle.removeObserver(this)
                if (firstStopObserver === this) firstStopObserver = null
                if (firstStopConsumed) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[flow] return: onStop 时首次窗口已消费，忽略"
                    )
                    return
                }
                val snapshot = pendingZipSnapshot
                if (snapshot.isNullOrEmpty()) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[flow] return: onStop 时 pending 队列已空"
                    )
                    return
                }
                if (!NetworkUtils.isWifiConnected()) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[flow] return: onStop 非 Wi‑Fi，不消费首次窗口，待下次退后台"
                    )
                    // Re-registration runs on a later main-loop turn, after this stop event has
                    // been dispatched. The new observer then reacts to the next onStop that
                    // follows a return to the foreground.
                    mainHandler.post {
                        registerFirstStopObserverIfNeeded(ProcessLifecycleOwner.get().lifecycle)
                    }
                    return
                }
                // Marking the window used and clearing pending before starting makes any schedule
                // arriving meanwhile return early.
                firstStopConsumed = true
                pendingZipSnapshot = null
                YZJLog.infoWithTag(
                    TAG,
                    "退后台且 Wi‑Fi，开始 zip 预下载（${snapshot.size} 个）"
                )
                applyZipSnapshotAndStart(snapshot)
            }
        }
        firstStopObserver = observer
        lifecycle.addObserver(observer)
    }

    /**
     * 非 Wi‑Fi 时跳过，否则开始 zip 预下载
     */
    private fun tryApplyOnWifi(snapshot: List<HybridAppDBEntity>): Boolean {
        // Returns true only when the download queue was actually started.
        if (snapshot.isEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "zip 预下载 0 个，跳过预下载"
            )
            return false
        }
        if (!NetworkUtils.isWifiConnected()) {
            YZJLog.infoWithTag(
                TAG,
                "当前非 Wi‑Fi，跳过 zip 预下载（${snapshot.size} 个）"
            )
            return false
        }
        applyZipSnapshotAndStart(snapshot)
        return true
    }

    private fun unregisterFirstStopObserver(lifecycle: Lifecycle) {
        val observer = firstStopObserver ?: return
        lifecycle.removeObserver(observer)
        firstStopObserver = null
    }

    /**
     * Replaces any previous run: state is reset, the queue is refilled, the foreground observer is
     * registered and index 0 starts. The empty check makes preloadQueue[0] valid.
     */
    private fun applyZipSnapshotAndStart(snapshot: List<HybridAppDBEntity>) {
        if (snapshot.isEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: applyZipSnapshotAndStart 收到空列表"
            )
            return
        }
        unregisterForegroundObserver()
        foregroundDuringDownload = false
        waitingForBackground = false
        currentIndex = 0
        preloadQueue.clear()
        preloadQueue.addAll(snapshot)
        ensureZipPreloadForegroundObserver()
        downloadZip(preloadQueue[0])
    }

    /**
     * If this is added while the process is started, LifecycleRegistry replays onStart at once,
     * which sets foregroundDuringDownload.
     */
    private fun ensureZipPreloadForegroundObserver() {
        if (foregroundObserver != null) {
            YZJLog.error(
                TAG,
                "[flow] return: zip 前台观察者已存在，跳过注册"
            )
            return
        }
        foregroundObserver = object : DefaultLifecycleObserver {
            // This only sets a flag and does not cancel the running download; advanceQueue decides
            // whether to pause after it.
            override fun onStart(owner: LifecycleOwner) {
                foregroundDuringDownload = true
                YZJLog.infoWithTag(
                    TAG,
                    "切到前台：当前包下载不中断；完成后若仍在前台则暂停队列，退后台再继续"
                )
            }

            // This resumes only a paused queue, and only when an item remains and Wi‑Fi is
            // connected. Otherwise the queue stays paused until a later onStop.
            override fun onStop(owner: LifecycleOwner) {
                if (!waitingForBackground) {
                    YZJLog.error(
                        TAG,
                        "[flow] return: onStop 时未处于「暂停等退后台续传」状态"
                    )
                    return
                }
                if (currentIndex >= preloadQueue.size) {
                    waitingForBackground = false
                    YZJLog.infoWithTag(
                        TAG,
                        "[flow] return: onStop 时 index 已越界，队列已结束"
                    )
                    return
                }
                if (!NetworkUtils.isWifiConnected()) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[flow] return: 再次 onStop 非 Wi‑Fi，续传仍暂停"
                    )
                    return
                }
                waitingForBackground = false
                YZJLog.infoWithTag(
                    TAG,
                    "再次退后台，继续 zip 预下载 index=$currentIndex"
                )
                downloadZip(preloadQueue[currentIndex])
            }
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(foregroundObserver!!)
    }

    /**
     * Runs on the main thread via mainHandler after each item succeeds, fails or throws. With 3
     * items, finishing index 2 moves currentIndex to 3, which ends the run and removes the
     * observer.
     */
    private fun advanceQueue() {
        currentIndex++
        if (currentIndex >= preloadQueue.size) {
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: 预下载队列已全部完成（共 ${preloadQueue.size} 个）"
            )
            unregisterForegroundObserver()
            return
        }
        // If the app came forward and went back during the download, the flag is still set but
        // isInForeground is false, so the queue continues at once.
        if (foregroundDuringDownload && isInForeground()) {
            waitingForBackground = true
            YZJLog.infoWithTag(
                TAG,
                "[flow] return: 当前包完成且仍在前台，暂停队列 nextIndex=$currentIndex，待退后台+Wi‑Fi"
            )
            return
        }
        downloadZip(preloadQueue[currentIndex])
    }

    private fun unregisterForegroundObserver() {
        foregroundObserver?.let {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(it)
            foregroundObserver = null
        }
        foregroundDuringDownload = false
        waitingForBackground = false
    }

    //zip文件下载并解压
    private fun downloadZip(item: HybridAppDBEntity) {
        val zipFileName = HybridApp.getZipFileName(item)
        val downloadDir = HybridFileUtils.getHybridDownloadDir(item.isQrHybrid())
        // The path joins downloadDir and zipFileName directly, with no separator added.
        val zipFile = File(downloadDir + zipFileName)
        if (zipFile.isFile) {
            val localMD5 = FileUtil.getFileMd5(zipFile)
            if (FileUtil.isSameHash(localMD5, item.getMD5())) {
                YZJLog.infoWithTag(
                    TAG,
                    "[PreUnzip] zip已存在跳过下载 appId=${item.getAppId()} " +
                        "ver=${item.getVersion()} path=${zipFile.absolutePath}"
                )
                finishPreloadItemAfterUnzip(zipFile.absolutePath, item, syncSp = false)
                return
            }
        }
        YZJLog.infoWithTag(TAG, "downloadZip: $item")
        YZJLog.infoWithTag(TAG, "downloadZip: ${item.getDownloadUrl()}")
        HybridDownloadHelper().download(
            item.getDownloadUrl(),
            zipFileName,
            item.getSize(),
            item.getMD5(),
            item.isQrHybrid(),
            object : HybridDownloadHelper.OnDownloadListener {
                override fun onSuccess(filePath: String?, downloadTime: Long) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[PreUnzip] zip下载成功 appId=${item.getAppId()} " +
                            "ver=${item.getVersion()} httpTransferMs=$downloadTime filePath=$filePath"
                    )
                    // syncSp is true only here, after a fresh download, so prefs move to the new
                    // version.
                    finishPreloadItemAfterUnzip(filePath, item, syncSp = true)
                }

                override fun onFail(errorMsg: String?) {
                    YZJLog.infoWithTag(
                        TAG,
                        "[PreUnzip] zip下载失败 appId=${item.getAppId()} " +
                            "ver=${item.getVersion()} errorMsg=$errorMsg index=$currentIndex"
                    )
                    // A failed item is skipped: the queue moves to the next index on the main
                    // thread.
                    mainHandler.post { advanceQueue() }
                }

                override fun onComplete() {
                }
            },
            null
        )
    }

    /**
     * 按需同步 SP 后预解压 zip，完成后推进队列。
     */
    private fun finishPreloadItemAfterUnzip(
        zipPath: String?,
        detail: HybridAppDBEntity,
        syncSp: Boolean
    ) {
        // Runs on the IO scope. The finally block posts advanceQueue exactly once per item, even
        // after an exception or an empty path, so the queue never stalls here.
        scope.launch {
            val start = System.currentTimeMillis()
            try {
                if (syncSp) syncHybridSpItem(detail)
                if (!zipPath.isNullOrEmpty()) {
                    preUnzipItem(zipPath, detail)
                } else {
                    YZJLog.infoWithTag(
                        TAG,
                        "[PreUnzip] skip: zipPath为空 appId=${detail.getAppId()}"
                    )
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "[PreUnzip] 异常 appId=${detail.getAppId()}: ${e.message}",
                    e
                )
            } finally {
                val cost = System.currentTimeMillis() - start
                YZJLog.infoWithTag(
                    TAG,
                    "[PreUnzip] itemDone appId=${detail.getAppId()} ver=${detail.getVersion()} " +
                        "costMs=$cost syncSp=$syncSp"
                )
                mainHandler.post { advanceQueue() }
            }
        }
    }

    /**
     * 预下载成功后同步 SP 中的 version、channel 与标题栏颜色。
     */
    private fun syncHybridSpItem(item: HybridAppDBEntity) {
        // A null appId writes nothing. Version and channel are always overwritten, while the title
        // colors change only when the new value is non-empty, so stored colors otherwise remain.
        val appId = item.getAppId() ?: return
        TeamPrefs.getHybridSpItem(appId).apply {
            version = item.getVersion()
            channel = item.getChannel()
            if (!TextUtils.isEmpty(item.getTitlePbColor())) {
                titlePbColor = item.getTitlePbColor()
            }
            if (!TextUtils.isEmpty(item.getTitleBgColor())) {
                titleBgColor = item.getTitleBgColor()
            }
        }.also { TeamPrefs.putHybridSpItem(appId, it) }
        YZJLog.infoWithTag(
            TAG,
            "预下载成功，已对齐 HybridSpItem: appId=$appId, version=${item.getVersion()}, channel=${item.getChannel()}"
        )
    }

    private fun preUnzipItem(zipFilePath: String, item: HybridAppDBEntity) {
        val appId = item.getAppId()
        val md5 = item.getMD5()
        val zipFile = File(zipFilePath)
        // The output directory is derived from the zip path, and a null or empty result skips the
        // unzip.
        val outputPath = UnZipUtils.toWebPath(zipFilePath)
        val outputDir = if (outputPath.isNullOrEmpty()) null else File(outputPath)
        val version = item.getVersion()
        val zipExists = zipFile.isFile
        // A length of -1 marks a missing zip in the log line only.
        val zipLen = if (zipFile.isFile) zipFile.length() else -1L
        val outExists = outputDir != null && outputDir.isDirectory
        val inUseWebPath = WebResourceManager.webRootPath

        YZJLog.infoWithTag(
            TAG,
            "[PreUnzip] begin appId=$appId ver=$version md5=$md5 zipExists=$zipExists " +
                "zipLen=$zipLen zip=$zipFilePath outExists=$outExists out=$outputPath " +
                "hybridPath=$inUseWebPath"
        )

        // The unzip is skipped when the zip path equals the root currently in use, compared both
        // as raw strings and as absolute paths.
        val useWeb = WebResourceManager.webRootPath
        if (!useWeb.isNullOrEmpty() &&
            (useWeb == zipFilePath || File(useWeb).absolutePath == zipFile.absolutePath)
        ) {
            YZJLog.infoWithTag(
                TAG,
                "[PreUnzip] skipInUse appId=$appId zip=$zipFilePath inUse=$useWeb"
            )
            return
        }
        if (outputPath.isNullOrEmpty()) {
            YZJLog.infoWithTag(
                TAG,
                "[PreUnzip] skipBadOutDir appId=$appId zip=$zipFilePath"
            )
            return
        }

        // A stamp matching this MD5 means the contents were already unzipped, so the work is
        // skipped.
        if (UnZipUtils.isUnzipped(outputPath, md5)) {
            YZJLog.infoWithTag(
                TAG,
                "[PreUnzip] skipStampOk appId=$appId out=$outputPath"
            )
            return
        }

        val t1 = System.currentTimeMillis()
        // The outcome is only logged; a failed unzip is not retried, and the queue still advances.
        val unzipOk = UnZipUtils.unzipFromFile(zipFilePath, outputPath, md5)
        val stampOk = UnZipUtils.isUnzipped(outputPath, md5)
        val status = if (unzipOk) "ok" else "fail"

        val doneVersion = item.getVersion()
        val unzipCost = System.currentTimeMillis() - t1
        YZJLog.infoWithTag(
            TAG,
            "[PreUnzip] $status appId=$appId ver=$doneVersion unzipMs=$unzipCost stampOk=$stampOk " +
                "outExists=${File(outputPath).isDirectory} zip=$zipFilePath out=$outputPath"
        )
    }


    /**
     * STARTED or RESUMED on the process lifecycle means at least one activity is visible.
     */
    private fun isInForeground(): Boolean =
        ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
