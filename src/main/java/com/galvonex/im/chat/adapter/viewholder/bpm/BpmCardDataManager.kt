/*
 * Loads BPM card models per message id, keeps them in an in-memory LRU cache, and reports every
 * state change as a BpmCardChangeEvent through cardChangeEvents on the main thread.
 * getBpmCardModel is the entry point. It checks the memory cache first, then the file cache, which
 * is re-parsed according to interface version. After that it goes to the network: the V2 path
 * builds the card from the API response plus a layout config, and the V1 path parses the response
 * directly. A successful load writes the memory cache, then BpmCardFileCache, then BpmCardRepo,
 * and then notifies. Push events run a paged incremental ID-list sync that marks affected
 * in-memory entries needUpdate and posts LOADING, so the next getBpmCardModel refetches.
 * loadingFlags stops duplicate loads of one msgId, and batchRunning lets only one sync run at a
 * time.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import android.os.Handler
import android.os.Looper
import androidx.collection.LruCache
import androidx.lifecycle.MutableLiveData
import com.dornemex.eas.eclite.model.Me
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.database.entity.BpmCard
import com.galvonex.database.repo.BpmCardRepo
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.JsonExpander
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.V2DataAdapter
import com.galvonex.im.chat.event.BpmCardChangeEvent
import com.galvonex.imsdk.utils.IMSP
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * The shared holders below are used from the db dispatcher, IO, the main thread and network
 * callbacks, so each is a synchronized or atomic type and not a plain collection.
 */
object BpmCardDataManager {

    private const val TAG = "BpmCardDataManager"

    /** 缓存数量上限 */
    private const val CACHE_MAX_SIZE = 50

    /** 后台协程作用域（SupervisorJob：单个子协程失败不影响其他子协程） */
    internal val scope = CoroutineScope(OCDDispatchers.dbDispatcher + SupervisorJob())

    /** 缓存：msgId -> BpmCardCacheEntity（线程安全，LRU） */
    internal val cardCache = LruCache<String, BpmCardCacheEntity>(CACHE_MAX_SIZE)

    /** 请求锁：msgId -> 正在加载中（防重复请求） */
    internal val loadingFlags = ConcurrentHashMap<String, Boolean>()

    /** 批量获取是否正在进行 */
    private val batchRunning = AtomicBoolean(false)

    /** 卡片数据变化事件 LiveData（在主线程通知 UI 层） */
    private val _cardChangeEvents = MutableLiveData<BpmCardChangeEvent>()

    /**
     * Values are only set inside notifyCardUpdate's main-looper post, so observers see events in
     * the order they were posted.
     */
    val cardChangeEvents: MutableLiveData<BpmCardChangeEvent>
        get() = _cardChangeEvents

    /** 主线程 Handler，用于线程切换通知 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 卡片数据回调接口 */
    interface CardModelCallback {
        // getBpmCardModel calls this at most once per call: synchronously on a memory hit, on Main
        // after a file-cache hit, and not at all when it falls back to the network, where the
        // outcome arrives only through cardChangeEvents.
        fun onResult(model: BpmCardModel?)
    }

    /**
     * V2 卡片组装结果
     */
    internal data class V2CardAssembleResult(
        val cardModel: BpmCardModel,
        val mergedJsonStr: String,
        val fdTemplateId: String,
        val fdVersionId: String
    )

    /**
     * 判断接口响应是否为业务失败
     */
    private fun isErrorResponse(json: JSONObject): Boolean {
        /**
         * A missing "success" key counts as true, so this flag marks failure only on an explicit
         * false.
         */
        val success = json.optBoolean("success", true)
        val hasSuccess = json.has("success")
        /**
         * errorCode is tested both as an int and as a string: {"errorCode":5} and
         * {"errorCode":"E1"} are errors (for "E1", optInt gives 0 but the string is non-empty and
         * not "0"), while {"errorCode":0}, {"errorCode":"0"}, {"errorCode":null} and a missing key
         * are not.
         */
        val hasErrorCode = (json.optInt("errorCode", 0) != 0 ||
                (!json.isNull("errorCode") && json.optString("errorCode", "").isNotEmpty() &&
                        json.optString("errorCode", "") != "0"))
        /**
         * Either condition alone is enough, so {"success":true,"errorCode":3} still counts as a
         * failure.
         */
        return (hasSuccess && !success) || hasErrorCode
    }

    /**
     * 安全解析卡片模型
     */
    private fun parseCardModel(json: JSONObject): BpmCardModel {
        // Any parser exception is logged and replaced by an empty default BpmCardModel, so callers
        // never see a parse failure from here and handle the empty model like any other result.
        return try {
            BpmCardFieldParser.parseCardModel(json)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "[BPM卡片] JSON解析失败: ${e.message}", e)
            BpmCardModel()
        }
    }

    /**
     * V2 缓存恢复流程
     *
     * 1. data 字段有 sysXFormOfficialVO：从文件缓存按当前语言重新合并 mainData 后返回
     * 2. data 字段无 sysXFormOfficialVO：查布局配置缓存，解析完整卡片模型
     * 3. 布局配置未命中：降级走旧逻辑
     */
    private suspend fun parseV2FromCache(
        json: JSONObject,
        fdTemplateId: String,
        fdVersionId: String,
        msgId: String
    ): BpmCardModel {
        // If the stored JSON has data.sysXFormOfficialVO, only mainData is refreshed before
        // parsing. Any other shape needs a layout config to rebuild the card data.
        val dataObj = json.optJSONObject("data")
        if (dataObj != null && dataObj.has("sysXFormOfficialVO")) {
            val mergedJson = mergeMainData(json, msgId)
            return parseCardModel(mergedJson)
        }
        // The lookup order matches assembleV2CardModel: the config cache first, then a network
        // getConfig only when both ids are non-empty, with the result written back. Unlike there,
        // a failure here is only logged.
        var layoutJsonStr =
            BpmCardConfigCache.readConfig(fdTemplateId, fdVersionId)
        if (layoutJsonStr == null &&
            fdTemplateId.isNotEmpty() && fdVersionId.isNotEmpty()
        ) {
            try {
                layoutJsonStr =
                    BpmCardNetworkManager.getConfig(fdTemplateId, fdVersionId)
                BpmCardConfigCache.writeConfig(
                    fdTemplateId, fdVersionId, layoutJsonStr
                )
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "[BPM卡片V2] 缓存恢复时 getConfig 失败: ${e.message}", e
                )
            }
        }

        // With no layout, the stored JSON is parsed directly instead of failing, so a file-cache
        // hit always yields some model.
        if (layoutJsonStr == null) {
            return parseCardModel(json)
        }
        val normalizedLayout =
            V2DataAdapter.normalizeConfig(layoutJsonStr)
        // A null normalizeConfig result becomes an empty layout, so buildCardData still runs.
        val rawLayout = normalizedLayout?.let { JsonExpander.expandObject(it) } ?: JSONObject()
        val cardData = V2DataAdapter.buildCardData(json, rawLayout)
        return parseCardModel(cardData)
    }

    /**
     * 从文件缓存重新合并 mainData
     */
    private fun mergeMainData(json: JSONObject, msgId: String): JSONObject {
        // Mutates the passed json in place and returns that same object. Every early return and
        // the catch return it unchanged, so the only visible effect is a replaced
        // data.sysXFormDataVO.mainData.
        try {
            val cachedJson =
                BpmCardFileCache.getCard(msgId) ?: return json
            val cachedObj = JSONObject(cachedJson)
            val cachedData =
                JsonExpander.expandObject(cachedObj)
            val freshMainData =
                V2DataAdapter.getMergedMainData(cachedData) ?: return json

            val dataObj = json.optJSONObject("data") ?: return json
            val formDataVO =
                dataObj.optJSONObject("sysXFormDataVO") ?: return json
            // This put is the only change made to json and comes after all lookups, so an earlier
            // failure never leaves it half-modified.
            formDataVO.put("mainData", freshMainData)
            YZJLog.debug(
                TAG,
                "[BPM卡片V2] 按当前语言重新合并 mainData 完成 - msgId: $msgId"
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                TAG,
                "[BPM卡片V2] 重新合并 mainData 异常: ${e.message}", e
            )
        }
        return json
    }

    /**
     * 构建 V2 卡片联网加载流程（IO 线程执行，异常时通知失败）
     */
    private fun buildV2CardFlow(
        msgId: String,
        cardId: String,
        extraId: String?
    ): Flow<BpmCardState> = flow {
        // The flow is cold: nothing runs until fetchBpmCardData collects it, and everything up to
        // emit runs on Dispatchers.IO because of the flowOn below.
        YZJLog.debug(TAG, "[BPM卡片V2] 开始 V2 卡片完整加载流程 - msgId: $msgId")
        val mergedResponse =
            BpmCardNetworkManager.getCardByCardIdV2(cardId)
        YZJLog.debug(TAG, "[BPM卡片V2] 卡片数据合并完成 - msgId: $msgId")

        // Throws on a business-error response, missing metadata or a missing layout. Each of these
        // skips all cache writes and reaches the catch operator, which turns it into FAILED.
        val result = assembleV2CardModel(mergedResponse, cardId, msgId)
        val cardModel = result.cardModel

        // One timestamp feeds both time fields of the cache entity and the repo row, so memory and
        // database agree on the cache time.
        val cachedTimestamp = System.currentTimeMillis()
        val cacheEntity = BpmCardCacheEntity(
            cardModel,
            cachedTimestamp,
            cardId,
            false,
            BpmCardState.SUCCESS,
            cachedTimestamp,
            "V2"
        )
        // The memory cache is filled before the disk writes, so a concurrent getBpmCardModel can
        // already serve the new model while files are being written.
        cardCache.put(msgId, cacheEntity)
        withContext(Dispatchers.IO) {
            BpmCardFileCache.saveCardAndCollect(
                msgId,
                mergedResponse,
                result.mergedJsonStr
            )
            BpmCardRepo.saveCard(
                BpmCard(
                    msgId,
                    cardId,
                    "V2",
                    result.fdTemplateId,
                    result.fdVersionId,
                    cachedTimestamp,
                    false
                )
            )
        }
        emit(BpmCardState.SUCCESS)
        YZJLog.debug(TAG, "[BPM卡片V2] V2 卡片完整加载成功 - msgId: $msgId")
    }.flowOn(Dispatchers.IO)
        .catch { e ->
            notifyNetworkError(e, msgId)
            // notifyNetworkError has already posted FAILED, and fetchBpmCardData only notifies on
            // SUCCESS. This emit therefore just lets the collector store FAILED and clear the
            // loading flag.
            emit(BpmCardState.FAILED)
        }

    /**
     * A module-internal pass-through that runs the assembly step without the flow, caching or
     * notification.
     */
    internal suspend fun callAssembleV2CardModel(apiResponse: String, fallbackCardId: String?, msgId: String): V2CardAssembleResult =
        assembleV2CardModel(apiResponse, fallbackCardId, msgId)

    /**
     * V2 联网完整加载：从 API 响应解析布局+数据，组装 BpmCardModel
     */
    private suspend fun assembleV2CardModel(
        apiResponse: String,
        fallbackCardId: String?,
        msgId: String
    ): V2CardAssembleResult {
        // A response that is not valid JSON throws JSONException here, which notifyNetworkError
        // reports as PARSE_ERROR.
        val responseJson = JSONObject(apiResponse)
        if (isErrorResponse(responseJson)) {
            val errorMsg =
                responseJson.optString("error", "")
            val errorCode =
                responseJson.optInt("errorCode", -1)
            throw IllegalStateException(
                "[BPM卡片V2] 业务失败响应 - $msgId, errorCode: $errorCode, error: $errorMsg"
            )
        }
        // The expanded response supplies the metadata, the card data and the cardId fallback.
        // extra and payload below are taken from the unexpanded responseJson.
        val flatResponse =
            JsonExpander.expandObject(responseJson)
        val meta = V2DataAdapter.extractMeta(flatResponse)
            ?: throw IllegalStateException(
                "[BPM卡片V2] 无法提取V2元数据 - $msgId"
            )
        val fdTemplateId = meta.fdTemplateId
        val fdVersionId = meta.fdVersionId

        // Resolution order: a config cache hit; otherwise a network getConfig when both ids are
        // non-empty, written back to the cache; otherwise null, which throws. For example, an
        // empty fdTemplateId with no cached entry throws without any network call.
        val layoutJsonStr =
            BpmCardConfigCache.readConfig(fdTemplateId, fdVersionId)
                ?: (if (fdTemplateId.isNotEmpty() && fdVersionId.isNotEmpty()) {
                    YZJLog.debug(
                        TAG,
                        "[BPM卡片V2] 布局配置缓存未命中，请求 getConfig - " +
                            "templateId: $fdTemplateId, versionId: $fdVersionId"
                    )
                    BpmCardNetworkManager.getConfig(
                        fdTemplateId, fdVersionId
                    ).also {
                        BpmCardConfigCache.writeConfig(
                            fdTemplateId, fdVersionId, it
                        )
                    }
                } else {
                    null
                })
                    ?: throw IllegalStateException(
                        "[BPM卡片V2] 布局配置获取失败 - $msgId"
                    )

        // Unlike parseV2FromCache, a null normalization is fatal here, so an online load never
        // builds a card from an empty layout.
        val normalizedLayout = V2DataAdapter.normalizeConfig(
            layoutJsonStr
        ) ?: throw IllegalStateException(
            "[BPM卡片V2] 布局配置归一化失败 - $msgId"
        )
        val rawLayout =
            JsonExpander.expandObject(normalizedLayout)
        val cardDataJson = V2DataAdapter.buildCardData(
            flatResponse, rawLayout
        )
        // This string is captured before the apply block, so the saved JSON is the built card data
        // without the V2 fields assigned below.
        val mergedJsonStr = cardDataJson.toString()
        val cardModel = parseCardModel(cardDataJson).apply {
            // tip falls back in this order: the caller's cardId, then a non-empty data.cardId,
            // then the top-level cardId, else "". For example, a null fallbackCardId, data.cardId
            // "" and cardId "c1" give "c1".
            tip = fallbackCardId ?: run {
                val dataObj =
                    flatResponse.optJSONObject("data")
                dataObj?.optString(
                    "cardId",
                    ""
                )?.takeIf { it.isNotEmpty() }
                    ?: flatResponse.optString("cardId", "")
            }
            // These generic model fields carry V2 metadata: title marks the version, version and
            // name hold the template and version ids, code holds the instance id, and remark holds
            // the creator login name.
            title = "V2"
            version = fdTemplateId
            name = fdVersionId
            code = meta.fdInstanceId
            remark = meta.fdCreatorLoginName
            // url is the model's own field as set by parseCardModel, read inside apply; null
            // becomes "".
            extra = V2DataAdapter.extractMainData(responseJson, url ?: "")
            payload = V2DataAdapter.extractDetailData(responseJson)
        }
        return V2CardAssembleResult(
            cardModel,
            mergedJsonStr,
            fdTemplateId,
            fdVersionId
        )
    }

    /**
     * 从 lastFetchTime 开始循环拉取直到 more=false
     */
    private suspend fun fetchAllPagesLoop(lastFetchTime: Long) {
        // Pages start at 1 with a fixed size of 20, and every page uses the same lastFetchTime.
        // The loop ends after the first page whose "more" is false or missing.
        var pageNo = 1
        var hasMore: Boolean
        var totalCount = 0
        do {
            YZJLog.debug(
                TAG,
                "[BPM卡片] 拉取ID列表第 $pageNo 页 - lastUpdateTime: $lastFetchTime"
            )
            val response =
                BpmCardNetworkManager.getCardIdList(
                    lastFetchTime, null, 20, pageNo
                )
            // A page that is not valid JSON throws out of the whole loop, and later pages are not
            // requested.
            val json = JSONObject(response)
            hasMore = json.optBoolean("more", false)
            val cardIdList = ArrayList<CardIdInfo>()
            val listArray = json.optJSONArray("list")
            if (listArray != null) {
                for (i in 0 until listArray.length()) {
                    val item =
                        listArray.optJSONObject(i) ?: continue
                    val cardId = item.optString("cardId")
                    // Items that are not objects or have no cardId are skipped and do not count
                    // toward totalCount.
                    if (cardId.isNotEmpty()) {
                        val updateTime =
                            item.optLong("updateTime", 0L)
                        val interfaceVersion =
                            item.optString("interfaceVersion", "")
                        cardIdList.add(
                            CardIdInfo(
                                cardId,
                                updateTime,
                                interfaceVersion
                            )
                        )
                    }
                }
            }
            YZJLog.debug(
                TAG,
                "[BPM卡片] 第 $pageNo 页 ID 列表：${cardIdList.size} 条，" +
                    "hasMore: $hasMore"
            )

            totalCount += cardIdList.size
            // continue inside do-while jumps to the hasMore check, so an empty page ends the loop
            // when more is false and otherwise moves on to the next page.
            if (cardIdList.isEmpty()) {
                pageNo++
                continue
            }
            // Only ids already stored locally are processed; remote ids the repo does not know are
            // ignored, not fetched.
            val localCards =
                BpmCardRepo.findCardIdMetas(
                    cardIdList.map { it.cardId }
                )
            val needUpdateCardIds = localCards.map { it.cardId }
            YZJLog.debug(
                TAG,
                "[BPM卡片] 本地需要更新的卡片id：$needUpdateCardIds"
            )
            // Per page, the repo calls run in this order: delete the rows for the matched cardIds,
            // then update interfaceVersion for those whose version changed.
            BpmCardRepo.deleteByCardIds(needUpdateCardIds)
            val needUpdateSet = needUpdateCardIds.toHashSet()
            val localMap = localCards.associate {
                it.cardId to it.interfaceVersion
            }
            val newV2CardIds = ArrayList<String>()
            val newV1CardIds = ArrayList<String>()
            for (info in cardIdList) {
                if (info.cardId in needUpdateSet) {
                    val localInterfaceVersion =
                        localMap[info.cardId] ?: ""
                    val remoteVersion =
                        info.interfaceVersion
                    // Differing versions are bucketed: remote "V2" goes to newV2CardIds, and any
                    // other differing remote value goes to newV1CardIds, stored as "". Equal
                    // versions are left alone.
                    if (remoteVersion != localInterfaceVersion) {
                        if (remoteVersion == "V2") {
                            newV2CardIds.add(info.cardId)
                        } else {
                            newV1CardIds.add(info.cardId)
                        }
                    }
                }
            }
            if (newV2CardIds.isNotEmpty()) {
                BpmCardRepo.updateInterfaceVersion(
                    newV2CardIds, "V2"
                )
                YZJLog.debug(
                    TAG,
                    "[BPM卡片] 批量更新 interfaceVersion=V2 cardIds: $newV2CardIds"
                )
            }
            if (newV1CardIds.isNotEmpty()) {
                BpmCardRepo.updateInterfaceVersion(newV1CardIds, "")
                YZJLog.debug(
                    TAG,
                    "[BPM卡片] 批量更新 interfaceVersion=V1 cardIds: $newV1CardIds"
                )
            }
            // Maps each affected msgId to the remote interfaceVersion when its cardId is on this
            // page, else to the local one. If two local rows share a msgId, the later one wins.
            val affectedMsgIds =
                localCards.associate { localCard ->
                    localCard.msgId to (
                        cardIdList.find {
                            it.cardId == localCard.cardId
                        }?.interfaceVersion
                            ?: localCard.interfaceVersion
                        )
                }
            // Only entries still in the memory cache are marked needUpdate and announced as
            // LOADING. The next getBpmCardModel for such a msgId refetches with this
            // interfaceVersion.
            for ((msgId, interfaceVersion) in affectedMsgIds) {
                val existingEntity =
                    cardCache.get(msgId)
                if (existingEntity != null) {
                    existingEntity.needUpdate = true
                    existingEntity.interfaceVersion = interfaceVersion
                    notifyCardUpdate(
                        msgId,
                        BpmCardState.LOADING
                    )
                }
            }
            pageNo++
        } while (hasMore)
        YZJLog.debug(
            TAG,
            "[BPM卡片] 增量拉取完成，共 $totalCount 条"
        )
    }

    /**
     * 核心获取逻辑，负责版本路由。
     *
     * - V2 且有 cardId：走 V2 联网流程
     * - 其余：走 V1 联网流程
     *
     * @param msgId            卡片消息ID（LRU 缓存 key）
     * @param cardId           服务端卡片ID
     * @param extraId          扩展ID
     * @param interfaceVersion 接口版本
     */
    private fun fetchBpmCardData(
        msgId: String,
        cardId: String?,
        extraId: String?,
        interfaceVersion: String?
    ) {
        // A msgId that is already loading returns at once, with no callback or event. Every
        // terminal path below removes the flag, so a later call can retry.
        if (loadingFlags.getOrDefault(msgId, false)) {
            return
        }
        loadingFlags[msgId] = true
        // Only an existing memory entry gets the LOADING state; on a cold miss no entry exists
        // until a load succeeds.
        cardCache.get(msgId)?.state =
            BpmCardState.LOADING

        val isV2 = interfaceVersion == "V2"

        /** V2 联网流程 */
        if (isV2 && !cardId.isNullOrEmpty()) {
            // Collection starts on Main, so the flag and state updates in collect run on the main
            // thread while the flow body runs on IO.
            scope.launch(Dispatchers.Main) {
                buildV2CardFlow(msgId, cardId, extraId).collect { state ->
                    loadingFlags.remove(msgId)
                    cardCache.get(msgId)?.state = state
                    if (state == BpmCardState.SUCCESS) {
                        notifyCardUpdate(msgId, state)
                    }
                }
            }
            return
        }

        /** V1 联网流程 */
        val callback = object : BpmCardNetworkManager.NetworkCallback {
            override fun onSuccess(response: String) {
                loadingFlags.remove(msgId)
                // An empty body is treated as a failure. Unlike onFailure, it leaves the file
                // cache untouched.
                if (response.isNullOrEmpty()) {
                    cardCache.get(msgId)?.state = BpmCardState.FAILED
                    notifyCardUpdate(msgId, BpmCardState.FAILED)
                    return
                }
                // Parsing, cache writes and the SUCCESS or FAILED notification all happen inside
                // parseAndCacheResponse, on the thread that delivers this callback.
                parseAndCacheResponse(response, msgId, cardId, extraId)
            }

            override fun onError(throwable: Throwable) {
                // Both error kinds share one path; a throwable without a message is logged as "".
                onFailure(throwable.message ?: "")
            }

            override fun onFailure(error: String) {
                loadingFlags.remove(msgId)
                YZJLog.error(
                    TAG,
                    "[BPM卡片V1] 联网失败 - msgId: $msgId, errorMsg: $error"
                )
                cardCache.get(msgId)?.state = BpmCardState.FAILED
                notifyCardUpdate(msgId, BpmCardState.FAILED)
                // Only this V1 network-failure path deletes the msgId's file cache entries, and it
                // does so asynchronously on scope.
                scope.launch {
                    withContext(Dispatchers.IO) {
                        BpmCardFileCache.deleteEntries(msgId)
                    }
                }
            }
        }

        try {
            // A missing cardId selects initOrSaveAiCard keyed by msgId, with "" for a null extraId
            // and the job number from getJobNo.
            if (cardId.isNullOrEmpty()) {
                BpmCardNetworkManager.initOrSaveAiCard(
                    msgId, extraId ?: "", getJobNo(), callback
                )
            } else {
                BpmCardNetworkManager.getCardByCardId(cardId, callback)
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while starting the request; failures after that arrive
            // through the callback instead.
            YZJLog.errorWithThrowable(
                TAG,
                "[BPM卡片] 发起网络请求异常: ${e.message} - msgId: $msgId", e
            )
            loadingFlags.remove(msgId)
            cardCache.get(msgId)?.state =
                BpmCardState.FAILED
            notifyCardUpdate(msgId, BpmCardState.FAILED)
        }
    }

    /**
     * 解析网络返回的卡片数据，更新缓存并通知UI 流程
     */
    private fun parseAndCacheResponse(
        response: String,
        msgId: String,
        cardId: String?,
        extraId: String?
    ) {
        try {
            // Any exception, including malformed JSON, ends in the catch, which marks the entry
            // FAILED and notifies.
            val json = JSONObject(response)

            /** 业务失败判断：success==false 或 errorCode!=0，视为失败，不更新本地缓存 */
            if (isErrorResponse(json)) {
                val errorMsg = json.optString("error", "")
                val errorCode = json.optInt("errorCode", -1)
                YZJLog.error(
                    TAG,
                    "[BPM卡片] 业务失败响应 - msgId: $msgId, errorCode: $errorCode, error: $errorMsg"
                )
                cardCache.get(msgId)?.state = BpmCardState.FAILED
                notifyCardUpdate(msgId, BpmCardState.FAILED)
                return
            }

            // 展开拍平JSON
            val expandedJSON = BpmCardFieldParser.expandJson(json)
            // This expanded string is stored by saveCardAndCollect next to the raw response.
            val expandedJsonString = expandedJSON.toString()
            val cardModel = parseCardModel(expandedJSON)

            // On this path tip is set only from an explicit cardId; unlike V2, there is no
            // fallback from the response body.
            cardId?.let { cardModel.tip = it }
            // extra is derived from the unexpanded json plus the url, status and hint already
            // parsed into the model.
            cardModel.extra = BpmCardFieldParser.extractMainData(
                json,
                cardModel.url ?: "",
                cardModel.status,
                cardModel.hint
            )

            val updateTime = System.currentTimeMillis()
            val cacheEntity = BpmCardCacheEntity(
                cardModel,
                updateTime,
                cardId ?: "",
                false,
                BpmCardState.SUCCESS,
                System.currentTimeMillis(),
                extraId ?: ""
            )
            // The memory cache, file cache and repo are written in that order before SUCCESS is
            // posted, so observers reacting to the event find the model in cardCache.
            cardCache.put(msgId, cacheEntity)
            BpmCardFileCache.saveCardAndCollect(msgId, response, expandedJsonString)
            BpmCardRepo.saveCard(
                BpmCard(
                    msgId,
                    cardId ?: "",
                    extraId ?: "",
                    "",
                    "",
                    updateTime,
                    false
                )
            )
            notifyCardUpdate(msgId, BpmCardState.SUCCESS)

        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "[BPM卡片] 解析响应失败: ${e.message} - msgId: $msgId", e)
            cardCache.get(msgId)?.state = BpmCardState.FAILED
            notifyCardUpdate(msgId, BpmCardState.FAILED)
        }
    }

    /**
     * 通过 LiveData 推送卡片数据变化事件
     */
    fun notifyCardUpdate(msgId: String, state: BpmCardState) {
        // Callable from any thread: the value is set inside a main-looper post, and setValue
        // delivers each event to the observers active at that moment, so back-to-back calls are
        // not merged as postValue would merge them.
        YZJLog.debug(TAG, "[BPM卡片] notifyCardUpdate - msgId: $msgId, state: $state")
        mainHandler.post {
            _cardChangeEvents.value = BpmCardChangeEvent(msgId, state)
        }
    }

    /**
     * 清除所有卡片数据缓存
     */
    fun clearAllCaches() {
        // Clears only memory state; file cache, repo rows and batchRunning stay. Clearing
        // loadingFlags also lets a new request for a msgId start while an earlier one is still
        // running.
        cardCache.evictAll()
        loadingFlags.clear()
    }

    /**
     * 清除指定卡片的缓存
     */
    fun clearCardCache(msgId: String) {
        // The memory removal happens at once, but file deletion runs later on scope, so a
        // getBpmCardModel call in between can still read the old file.
        cardCache.remove(msgId)
        scope.launch {
            BpmCardFileCache.deleteEntries(msgId)
        }
    }

    /**
     * 获取卡片模型数据（带回调）：
     * - 缓存命中且无需更新：直接回调缓存数据
     * - 缓存命中但需更新：触发后台刷新，并回调旧数据
     * - 缓存未命中：后台加载
     */
    fun getBpmCardModel(
        msgId: String,
        cardId: String?,
        extraId: String?,
        callback: CardModelCallback?,
        interfaceVersion: String
    ) {
        val cacheEntity = cardCache.get(msgId)
        if (cacheEntity != null) {
            // A stale entry triggers a refresh but is still returned at once; the refreshed model
            // reaches the UI later through cardChangeEvents.
            if (cacheEntity.needUpdate) {
                // The version that fetchAllPagesLoop recorded on the entry wins; the caller's
                // interfaceVersion is used only when that is empty.
                val iv =
                    cacheEntity.interfaceVersion
                        .ifEmpty { interfaceVersion }
                fetchBpmCardData(msgId, cardId, extraId, iv)
            }
            // On a memory hit, the callback runs synchronously on the caller's thread.
            callback?.onResult(cacheEntity.cardModel)
            return
        }
        scope.launch {
            try {
                val cachedJson = BpmCardFileCache.getCard(msgId)
                // With no file cache, the callback is never invoked for this call, and the result
                // arrives only as a change event.
                if (cachedJson.isNullOrEmpty()) {
                    // 本地文件缓存无数据，联网获取
                    fetchBpmCardData(msgId, cardId, extraId, interfaceVersion)
                    return@launch
                }
                val json = JSONObject(cachedJson)
                // Only the exact string "V2" selects the V2 path. fdTemplateId and fdVersionId
                // come from the stored JSON's data object, and are "" when data is absent.
                val model = if (interfaceVersion == "V2") {
                    val dataObj = json.optJSONObject("data")
                    parseV2FromCache(
                        json,
                        dataObj?.optString("fdTemplateId", "") ?: "",
                        dataObj?.optString("fdVersionId", "") ?: "",
                        msgId
                    )
                } else {
                    parseCardModel(json)
                }
                val cachedAt = System.currentTimeMillis()
                // A file-cache hit is stored as a fresh SUCCESS entry with needUpdate false.
                cardCache.put(
                    msgId,
                    BpmCardCacheEntity(
                        model,
                        cachedAt,
                        cardId ?: "",
                        false,
                        BpmCardState.SUCCESS,
                        cachedAt,
                        interfaceVersion
                    )
                )
                // The callback is switched to Main here, unlike the synchronous memory-hit path.
                withContext(Dispatchers.Main) {
                    callback?.onResult(model)
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "[BPM卡片] 本地缓存解析失败: ${e.message}", e)
                // A file that fails to parse falls back to a network load, again without invoking
                // the callback.
                fetchBpmCardData(msgId, cardId, extraId, interfaceVersion)
            }
        }
    }

    /**
     * 获取智能识别卡片数据
     */
    suspend fun getSmartRecognizeCardModel(msgId: String): BpmCardModel? {
        // Checks memory first, then the file cache parsed with the generic parser whatever the
        // interface version. Returns null only when both miss, and never writes to cardCache.
        return withContext(OCDDispatchers.defaultDispatcher) {
            // JSONObject is built outside parseCardModel's try, so a malformed cache file throws
            // to the caller instead of producing an empty model.
            cardCache.get(msgId)?.cardModel
                ?: BpmCardFileCache.getCard(msgId)?.let { parseCardModel(JSONObject(it)) }
        }
    }

    /**
     * 处理 BPM 卡片消息推送事件：标记缓存需更新并增量拉取
     */
    fun handleBpmMsgEvent(msgId: String, updateTime: Long) {
        // needUpdate is set only if the entry is in memory. The batch then starts from the stored
        // fetch time and, once it completes, records updateTime as the new fetch time.
        scope.launch {
            cardCache.get(msgId)?.needUpdate = true
            fetchCardIdListAndDetails(IMSP.getBmpCardFetchTime(), updateTime)
        }
    }

    /**
     * 批量获取并缓存流程：
     * - 检查 batchRunning 标志，若已有批量任务在进行则直接返回
     * - 拉取完成（或非网络异常）后记录本次拉取时间
     */
    private suspend fun fetchCardIdListAndDetails(
        lastFetchTime: Long,
        currentTime: Long
    ) {
        // compareAndSet lets only one batch run at a time; a push that arrives during a batch is
        // dropped here, not queued.
        if (!batchRunning.compareAndSet(false, true)) {
            YZJLog.debug(TAG, "[BPM卡片] 已有批量获取任务在进行中，跳过")
            return
        }
        try {
            YZJLog.debug(TAG, "[BPM卡片] 开始批量拉取 - lastUpdateTime: $lastFetchTime")
            fetchAllPagesLoop(lastFetchTime)
            // The fetch time advances only after every page has been processed.
            IMSP.setBmpCardFetchTime(currentTime)
        } catch (e: NetworkException) {
            // A NetworkException leaves the fetch time unchanged, so the next batch re-requests
            // from the same point. Any other exception still advances it past this window.
            YZJLog.errorWithThrowable(TAG, "[BPM卡片] 批量拉取网络异常: ${e.message}", e)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "[BPM卡片] 批量拉取流程异常: ${e.message}", e)
            IMSP.setBmpCardFetchTime(currentTime)
        } finally {
            // Reset in finally so every outcome, including cancellation, frees the flag for the
            // next batch.
            batchRunning.set(false)
            YZJLog.debug(TAG, "[BPM卡片] 批量拉取结束，释放锁")
        }
    }

    /**
     * 获取当前用户工号，取不到时返回默认值
     */
    private fun getJobNo(): String {
        return try {
            // A null user, an empty jobNo and any exception all yield the same fallback string.
            val user = Me.get()
            if (user != null && !user.jobNo.isEmpty()) {
                return user.jobNo
            }
            "未知用户"
        } catch (e: Exception) {
            YZJLog.error(TAG, "Get fdLoginName error: ${e.message}")
            "未知用户"
        }
    }

    /**
     * 按异常类型记录网络错误并通知卡片加载失败
     */
    private fun notifyNetworkError(e: Throwable, msgId: String) {
        // Exceptions that match none of the listed types, such as the IllegalStateException thrown
        // by assembleV2CardModel, become UNKNOWN_ERROR, with the exception message as the
        // description.
        val (errorType, errorDesc) =
            when (e) {
                is SocketTimeoutException -> {
                    "TIMEOUT_ERROR" to "网络请求超时"
                }
                is SocketException -> {
                    "NETWORK_ERROR" to "网络连接异常"
                }
                is JSONException -> {
                    "PARSE_ERROR" to "数据解析失败"
                }
                else -> {
                    "UNKNOWN_ERROR" to (e.message ?: "未知错误")
                }
            }

        YZJLog.errorWithThrowable(TAG, "[BPM卡片] 网络错误 [$errorType]: $errorDesc - msgId: $msgId", e)
        // Only posts FAILED; the cache state and loadingFlags are updated by the collector in
        // fetchBpmCardData once the catch emits.
        notifyCardUpdate(msgId, BpmCardState.FAILED)
    }

    /** 增量拉取的卡片ID及更新时间 */
    private data class CardIdInfo(
        val cardId: String,
        val updateTime: Long,
        val interfaceVersion: String
    )
}
