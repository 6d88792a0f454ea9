/*
 * Loads a card model for a message from the database metadata and the file cache, and falls back
 * to a network fetch when nothing usable is found. When the cached data parses, the model is
 * filled with data from the raw card JSON and stored as a fresh entry in the manager's memory
 * cache. If the metadata is marked for update, a fetch is also started. The callback runs on the
 * main thread only for a cached result; the network path returns without calling it.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import com.galvonex.database.repo.BpmCardRepo
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.V2DataAdapter
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 加载 BPM 卡片数据模型
 *
 * 流程：
 * 1. DB 查 BpmCardEntity 元数据
 * 2. 读文件缓存 + JSONObject 解析 BpmCardModel（V1 parseCardModel / V2 parseV2FromCache）
 * 3. 从原始卡片数据提取 extra/payload
 * 4. 构建缓存实体放入内存缓存，needUpdate → 调用 callFetchBpmCardData 更新
 * 5. 本地无数据 → 调用 callFetchBpmCardData 网络获取，否则在主线程回调结果
 *
 * @param msgId 消息ID
 * @param cardId 卡片数据ID
 * @param templateId 模板ID
 * @param interfaceVersion 接口版本（V1/V2）
 * @param callback 结果回调
 */
internal suspend fun loadBpmCardModel(
    msgId: String,
    cardId: String,
    templateId: String,
    interfaceVersion: String,
    callback: BpmCardDataManager.CardModelCallback?
) {
    // Stays null unless the file cache yields a model, and any exception in the database query or
    // parsing also leaves it null. A null value sends control to the network fallback below.
    var result: BpmCardModel? = null
    try {
        // 从数据库查询卡片元数据
        val meta = BpmCardRepo.findCardMeta(msgId)

        if (meta != null) {
            // 文件缓存 + JSONObject 解析
            try {
                var fileCacheCardModel: BpmCardModel? = null
                // The collected data decides whether a model exists. The raw card JSON read next
                // only fills extra and payload, so a missing raw file still yields a result.
                var fileCacheData = BpmCardFileCache.getCollect(msgId)
                val rawCardJson = BpmCardFileCache.getCard(msgId)  // 原始卡片数据，用于提取 mainData
                if (fileCacheData == null) {
                    YZJLog.warn("BpmCardDataManager", "[BPM卡片] 文件缓存未命中，回落网络请求 - msgId: $msgId")
                } else {
                    // 优先使用数据库中的版本信息，为空时使用方法参数
                    val effectiveVersion = meta.interfaceVersion.ifEmpty { interfaceVersion }

                    // Any version other than exactly "V2" is parsed as V1, including an empty
                    // value when both the metadata and the parameter are empty.
                    if (effectiveVersion != "V2") {
                        // V1: 提取 CardModel
                        fileCacheCardModel = BpmCardDataManager.callParseCardModel(JSONObject(fileCacheData))
                    } else {
                        // V2: 解析 CardModel
                        fileCacheCardModel = BpmCardDataManager.callParseV2FromCache(
                            JSONObject(fileCacheData),
                            meta.templateId,
                            meta.fdVersionId,
                            msgId
                        )
                    }
                    // 设置 tip=cardId, title=interfaceVersion
                    fileCacheCardModel.tip = meta.cardId
                    // title holds the effective version string, for example "V2", not a display
                    // title.
                    fileCacheCardModel.title = effectiveVersion

                    // 从原始 cardData 提取 mainDataMap
                    if (rawCardJson != null) {
                        // Failures here are logged and swallowed, so the cached model is still
                        // returned without extra or payload.
                        try {
                            val rawJsonObj = JSONObject(rawCardJson)
                            if (effectiveVersion == "V2") {
                                val url = fileCacheCardModel.url ?: ""
                                fileCacheCardModel.extra = V2DataAdapter.extractMainData(rawJsonObj, url)
                                fileCacheCardModel.payload = V2DataAdapter.extractDetailData(rawJsonObj)
                            } else {
                                val url = fileCacheCardModel.url ?: ""
                                fileCacheCardModel.extra = BpmCardFieldParser.extractMainData(
                                    rawJsonObj,
                                    url,
                                    fileCacheCardModel.fieldNames,
                                    fileCacheCardModel.fieldFormats
                                )
                            }
                        } catch (e: Exception) {
                            YZJLog.errorWithThrowable("BpmCardDataManager", "[BPM卡片] 提取原始mainData失败: ${e.message}", e)
                        }
                    }

                    // 构建缓存实体
                    var entity = BpmCardCacheEntity(
                        fileCacheCardModel,
                        meta.updateTime,
                        meta.cardId,
                        meta.needUpdate,
                        BpmCardState.NONE,
                        System.currentTimeMillis(),
                        meta.templateId,
                        effectiveVersion,
                        meta.fdVersionId
                    )

                    // 放入内存缓存
                    BpmCardDataManager.cardCache[msgId] = entity

                    // needUpdate → 调用 fetchBpmCardData 更新
                    if (meta.needUpdate) {
                        // Uses the metadata's card and template IDs rather than the parameters,
                        // and the cached model is still returned to the callback afterwards.
                        BpmCardDataManager.callFetchBpmCardData(msgId, meta.cardId, meta.templateId, effectiveVersion)
                    }
                    result = fileCacheCardModel
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("BpmCardDataManager", "[BPM卡片] 解析文件缓存JSON失败: ${e.message}", e)
            }
        }
    } catch (e: Exception) {
        YZJLog.errorWithThrowable("BpmCardDataManager", "[BPM卡片] 数据库查询异常: ${e.message}", e)
    }

    // 本地无数据 → 调用 fetchBpmCardData 网络获取
    if (result == null) {
        // The fallback uses the caller's IDs and version, and the callback is not called on this
        // path.
        BpmCardDataManager.callFetchBpmCardData(msgId, cardId, templateId, interfaceVersion)
        return
    }

    // 在主线程回调结果
    val finalResult = result
    // Switches to the main dispatcher so the caller receives the result on the main thread; a null
    // callback is ignored.
    withContext(Dispatchers.Main) {
        callback?.onResult(finalResult)
    }
}
