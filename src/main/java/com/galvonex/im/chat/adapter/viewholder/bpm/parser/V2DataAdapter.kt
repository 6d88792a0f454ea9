package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import com.galvonex.logsdk.YZJLog
import org.json.JSONObject
import org.json.JSONTokener

/**
 * V2 API 响应数据适配器
 *
 * 拦截卡片 JSON，合并版式配置和表单数据后，重新组装为 V1 协议格式。
 *
 * V1 数据结构（合并输出）：
 *   { "data": { "aiCardStatus": "", "fdLoginName": "...", "fdCardType": "...", "fdMessageId": "...", "fdLlmMessageId": "...",
 *               "sysXFormOfficialVO": { "fdTableName": "...", "fdConfig": {...} },
 *               "sysXFormDataVO": { "mainData": {...}, "detailData": {...} } } }
 *
 * V2 数据结构（输入）：
 *   { "data": { "fdTemplateId": "...", "fdMessageId": "...",
 *               "fdFormData": { "mainData": {...}, "detailData": {...} } } }
 */
object V2DataAdapter {

    private const val TAG = "V2DataAdapter"

    /**
     * 从卡片 JSON 中提取的 V2 元信息
     */
    data class V2CardMeta(
        val fdTemplateId: String,
        val fdVersionId: String,
        val fdInstanceId: String,
        val fdMessageId: String,
        val fdCreatorLoginName: String,
        val aiCardStatus: String,
        val fdCardType: String,
    )

    /**
     * 从卡片 JSON 中提取 V2 元信息
     */
    fun extractMeta(cardJson: JSONObject): V2CardMeta? {
        /**
         * Null means there is no card body or fdTemplateId is empty. An empty template id is
         * treated as a non-V2 card.
         */
        val data = unwrapData(cardJson) ?: return null
        val templateId = data.optString("fdTemplateId", "")
        if (templateId.isEmpty()) {
            YZJLog.warn(TAG, "[V2适配] extractV2Meta: 未找到 fdTemplateId，keys=${data.keys().asSequence().toList()}")
            return null
        }
        return V2CardMeta(
            fdTemplateId = templateId,
            fdVersionId = data.optString("fdVersionId", ""),
            fdInstanceId = data.optString("fdInstanceId", ""),
            fdMessageId = data.optString("fdMessageId", ""),
            fdCreatorLoginName = data.optString("fdLoginName", ""),
            aiCardStatus = data.optString("aiCardStatus", ""),
            fdCardType = data.optString("fdCardType", ""),
        )
    }

    /**
     * 合并 V2 版式配置和表单数据为 V1 卡片 JSON
     *
     * @param v2CardJson 原始 V2 卡片 JSON（含 fdFormData）
     * @param configJson V2 配置响应（含 fdConfig 或 data 包装的版式配置）
     * @return 合并后的 V1 格式卡片 JSON，mainData 已处理多语言；失败时返回原 v2CardJson
     */
    fun buildCardData(v2CardJson: JSONObject, configJson: JSONObject): JSONObject {
        try {
            // Without a card body, the input object itself is returned, as on any failure below.
            // Callers get the same reference, not a V1 structure.
            val data = unwrapData(v2CardJson) ?: return v2CardJson

            // 1. 报文配置提取：剥除 fdConfig / data 包装
            val normalizedConfig = extractConfig(configJson)

            // 2. 提取表名
            val fdTableName = extractTableName(normalizedConfig)

            // 3. 构造 V1 格式的版式信息对象（兼容字段）
            val sysXFormOfficialVO = JSONObject().apply {
                put("fdTableName", fdTableName)
                // When no config could be extracted, fdConfig is left out and fdTableName stays
                // "".
                normalizedConfig?.let { put("fdConfig", it) }
            }

            // 4. 构造 V1 格式的表单数据对象（复用 getFormData + mergeMainData）
            val sysXFormDataVO = JSONObject()
            val fdFormData = getFormData(data)
            if (fdFormData != null) {
                // mainData is only written when the merge produced an object. detailData is copied
                // as whatever JSON type it has.
                mergeMainData(fdFormData)?.let { sysXFormDataVO.put("mainData", it) }
                fdFormData.opt("detailData")?.let { sysXFormDataVO.put("detailData", it) }
            } else {
                YZJLog.warn(TAG, "[V2适配] 未找到 fdFormData 字段，mainData 将为空")
            }

            // 5. 构建合并数据对象
            // 版式数据和表单数据是独立维度，不能混在一起：
            // - sysXFormOfficialVO：放版式信息（表名、报文配置），不放表单数据
            // - sysXFormDataVO：放纯表单数据（mainData + detailData），来自 V2 fdFormData
            val creatorLoginName = data.optString("fdLoginName", "")
            val mergedData = JSONObject().apply {
                // Missing source fields are written as "" rather than omitted, so V1 readers
                // always find the keys.
                put("aiCardStatus", data.optString("aiCardStatus", ""))
                put("fdLoginName", creatorLoginName)
                put("fdCardType", data.optString("fdCardType", ""))
                put("fdMessageId", data.optString("fdMessageId", ""))
                put("fdLlmMessageId", data.optString("fdLlmMessageId", ""))
                put("sysXFormOfficialVO", sysXFormOfficialVO)
                put("sysXFormDataVO", sysXFormDataVO)
            }

            // 6. 包装为 V1 格式：{ "data": { ... } }
            val v1Format = JSONObject().apply {
                put("data", mergedData)
            }

            // This logs the keys of the raw mainData, not the locale-merged one.
            val mainKeys = fdFormData
                ?.optJSONObject("mainData")
                ?.keys()
                ?.asSequence()
                ?.toList()
            YZJLog.debug(TAG, "[V2适配] 合并完成 - fdTableName: $fdTableName, mainData keys: $mainKeys")

            return v1Format
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "[V2适配] 合并异常: ${e.message}", e)
            return v2CardJson
        }
    }

    /**
     * 从原始 V2 卡片 JSON 中提取合并后的 mainData
     *
     * 返回的 mainData 已叠加 `mainData_{locale}` 多语言覆盖；
     * 需要与 `sysXFormOfficialVO` 合并的 V1 协议场景请用 [buildCardData]。
     */
    fun getMergedMainData(v2CardJson: JSONObject): JSONObject? {
        val data = unwrapData(v2CardJson) ?: return null
        // Null when there is no card body or no fdFormData.
        return mergeMainData(getFormData(data) ?: return null)
    }

    /**
     * 从原始 V2 卡片 JSON 中提取 detailData
     */
    fun extractDetailData(rawCardJson: JSONObject): Any? {
        try {
            val data = unwrapData(rawCardJson) ?: return null
            // detailData is returned as is and may be an array, an object or a primitive.
            return getFormData(data)?.opt("detailData")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "[V2适配] 提取原始detailData异常: ${e.message}", e)
            return null
        }
    }

    /**
     * 从原始 V2 卡片 JSON 中提取 mainData（支持按表名区分多表单）
     */
    fun extractMainData(rawCardJson: JSONObject, fdTableName: String): JSONObject? {
        try {
            val data = unwrapData(rawCardJson) ?: return null
            val mainData = getFormData(data)?.optJSONObject("mainData") ?: return null
            // A sub-object keyed by the table name is preferred. If there is none, the whole
            // mainData is returned.
            return if (fdTableName.isNotEmpty()) {
                mainData.optJSONObject(fdTableName) ?: mainData
            } else {
                mainData
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "[V2适配] 提取原始mainData异常: ${e.message}", e)
            return null
        }
    }

    /**
     * 归一化 V2 的 config JSON
     * 传入的内容可能有多种格式：
     *   a) 直接是版式配置（有 dataModel 等字段）
     *   b) 被 JSON 序列化包了一层，内容是个 JSON 字符串
     *   c) 配置在 data 字段里 { "data": { "dataModel": ... } }
     *   d) 配置在 fdConfig 字段里 { "fdConfig": {...} }
     * 本方法统一输出 V1 格式的 config（包含 dataModel、views 等）
     */
    fun normalizeConfig(configString: String?): JSONObject? {
        if (configString == null || configString.isEmpty()) return null
        return try {
            // nextValue returns a String when the whole input is a quoted JSON string. That string
            // is parsed once more, so only one level of double encoding is undone.
            val firstParsed = JSONTokener(configString).nextValue()
            val config = when (firstParsed) {
                is JSONObject -> firstParsed
                is String -> if (firstParsed.isNotEmpty()) try { JSONObject(firstParsed) } catch (e: Exception) {
                    YZJLog.error(TAG, "[V2适配] 二次解析 config 字符串异常: ${e.message}"); null
                } else null
                else -> null
            } ?: return null
            // 已经是完整格式
            if (isNormalized(config)) return config
            // 委托给 extractConfig 处理 data/fdConfig 等包装
            extractConfig(config)
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "[V2适配] 归一化 config JSON 失败: ${e.message}", e)
            null
        }
    }

    // ==================== 内部提取方法 ====================

    /**
     * 提取卡片数据：兼容带 data 包装与不带包装两种格式
     */
    private fun unwrapData(json: JSONObject): JSONObject? {
        // A JSON that already carries fdTemplateId or fdFormData counts as the card body itself.
        // Otherwise the body is taken from "data", and a missing or non-object "data" yields null.
        return if (json.has("fdTemplateId") || json.has("fdFormData")) json
        else json.optJSONObject("data")
    }

    /**
     * 提取 FdFormData：从顶层 fdFormData 字段
     */
    private fun getFormData(json: JSONObject): JSONObject? {
        return json.optJSONObject("fdFormData")
    }

    /**
     * 提取配置：剥除 fdConfig / data 包装，值可为 JSON 对象或 JSON 字符串
     */
    private fun extractConfig(json: JSONObject): JSONObject? {
        try {
            // This check runs first so that a real config which happens to contain a "data" or
            // "fdConfig" field is never unwrapped.
            if (isNormalized(json)) {
                return json
            }

            // 走 fdConfig 字段
            if (json.has("fdConfig")) {
                val fdConfigVal = json.opt("fdConfig")
                val config = when (fdConfigVal) {
                    is JSONObject -> fdConfigVal
                    is String -> if (fdConfigVal.isNotEmpty()) try { JSONObject(fdConfigVal) } catch (e: Exception) {
                        YZJLog.error(TAG, "[V2适配] 解析 fdConfig(String) 字段异常: ${e.message}"); null
                    } else null
                    else -> null
                }
                return config
            }

            // 回退走 data 字段
            val dataVal = json.opt("data")
            return when (dataVal) {
                is JSONObject -> dataVal
                is String -> if (dataVal.isNotEmpty()) try { JSONObject(dataVal) } catch (e: Exception) {
                    YZJLog.error(TAG, "[V2适配] 解析 fdConfig 字符串异常: ${e.message}"); null
                } else null
                else -> null
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "[V2适配] 提取 fdConfig 异常: ${e.message}", e)
        }
        return null
    }

    /**
     * 判断 JSON 是否已经是归一化后的版式配置（含 dataModel/views 等标准字段）。
     */
    private fun isNormalized(json: JSONObject): Boolean {
        // Any single one of these keys is enough to treat the object as a finished config.
        return json.has("dataModel") || json.has("views") || json.has("auth") || json.has("attribute")
                || json.has("lang")
    }

    /**
     * 提取表名：从归一化配置的 dataModel[0].fdTableName 获取
     */
    private fun extractTableName(config: JSONObject?): String {
        if (config == null) return ""
        return try {
            (resolvePath(config, "dataModel.0") as? JSONObject)
                ?.optString("fdTableName", "") ?: ""
        } catch (e: Exception) {
            YZJLog.error(TAG, "[V2适配] 提取 fdTableName 异常: ${e.message}")
            ""
        }
    }

    /**
     * 合并 mainData：将语言特定字段 mainData_{locale} 的值叠加到基础 mainData 上
     * 例如 mainData_en 的值会覆盖 mainData 中同名的中文值
     * 当 locale 为 Cn 时不做合并，直接返回基础 mainData
     */
    private fun mergeMainData(formData: JSONObject): JSONObject? {
        val baseMainData = formData.optJSONObject("mainData")
        val localeSuffix = getLocaleSuffix()
        if (localeSuffix == "Cn") return baseMainData

        // The suffix is lowercased for the key, so "En" looks up "mainData_en".
        val localeKey = "mainData_${localeSuffix.lowercase()}"
        val localeMainData = formData.optJSONObject(localeKey) ?: return baseMainData
        // When only the locale block exists, it is returned on its own.
        if (baseMainData == null) return localeMainData

        // 深拷贝基础 mainData，叠加语言特定值
        val merged = JSONObject(baseMainData.toString())
        localeMainData.keys().forEach { key ->
            merged.put(key, localeMainData.opt(key))
        }
        return merged
    }
}
