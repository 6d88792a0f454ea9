/*
 * Builds a BpmCardModel from expanded BPM card JSON, and separately extracts the form's mainData
 * for callers that already know the card status and hint. parseCardModel runs in three guarded
 * stages: it reads header fields from the data node, then picks template data from several
 * candidate paths, then builds fields and rules through the parser helpers. Each stage catches its
 * own exceptions, so a failure is logged and later stages work with whatever earlier ones
 * assigned. Both public entry points choose between the same two mainData sources by status and
 * hint, and both narrow the result to the fdTableName child object when one exists.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import com.galvonex.im.chat.adapter.viewholder.bpm.parser.FieldBuilder
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.FieldDefinitionParser
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.JsonExpander
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.RuleParser
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.StyleParser
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.isEmptyObject
import com.galvonex.im.chat.adapter.viewholder.bpm.parser.resolvePath
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * BPM 字段解析器门面，核心实现位于 parser 子包对应模块。
 */
class BpmCardFieldParser {
    /**
     * Stateless functions only; the companion holds no fields, so calls need no order and share
     * nothing.
     */
    companion object {

        /** 通过 JsonExpander 展开 JSON 对象。 */
        fun expandJson(jsonObj: JSONObject): JSONObject {
            return JsonExpander.expandObject(jsonObj)
        }


        /**
         * 从原始数据的 data 节点中提取 mainData；fdTableName 非空时取其对应的子对象。
         */
        fun extractMainData(rawJson: JSONObject, fdTableName: String, cardStatus: CardStatus, cardHint: String?): JSONObject? {
            try {
                val data = rawJson.optJSONObject("data") ?: return null
                // Each source is tried first under a leading "data." segment and then without it,
                // so nested and flat payloads both resolve; the as? cast turns a non-object value
                // into null.
                val dataMainData = (getValueByPath(
                    data, "data.kmReviewMainVO.mechanisms.sys-xform.mainData") as? JSONObject)
                    ?: (getValueByPath(
                        data, "kmReviewMainVO.mechanisms.sys-xform.mainData") as? JSONObject)
                val sysXFormDataVO = (getValueByPath(data, "data.sysXFormDataVO.mainData") as? JSONObject)
                    ?: (getValueByPath(data, "sysXFormDataVO.mainData") as? JSONObject)

                // These flags drive the choice below, while the separate null checks in the
                // fallbacks tell a missing object apart from one the flag rejected.
                val hasDataMainData = !isEmptyObject(dataMainData)
                val hasSysXFormData = !isEmptyObject(sysXFormDataVO)

                // Only a VIEW card whose hint is "dealCard" merges both sources; every other
                // combination picks exactly one.
                val resultData = if (cardStatus == CardStatus.VIEW && cardHint == "dealCard") {
                    if (hasDataMainData && hasSysXFormData) {
                        // Rebuilding from toString gives an independent copy, so adding keys never
                        // alters dataMainData itself.
                        val mergedMainData = JSONObject(dataMainData.toString())
                        val fromIter = sysXFormDataVO?.keys()
                        while (fromIter?.hasNext() == true) {
                            val key = fromIter.next()
                            // Existing keys win: if both objects hold "amount", dataMainData's
                            // value stays, while a key found only in sysXFormDataVO is added.
                            if (!mergedMainData.has(key)) {
                                mergedMainData.put(key, sysXFormDataVO?.opt(key))
                            }
                        }
                        mergedMainData
                    } else if (hasDataMainData) {
                        dataMainData
                    } else if (hasSysXFormData || dataMainData == null) {
                        sysXFormDataVO
                    } else {
                        dataMainData
                    }
                } else {
                    // Outside the dealCard view the preference is reversed: sysXFormDataVO comes
                    // first, and dataMainData is returned only when sysXFormDataVO is unusable and
                    // dataMainData was flagged usable or sysXFormDataVO is null.
                    when {
                        hasSysXFormData -> sysXFormDataVO
                        !hasDataMainData && sysXFormDataVO != null -> sysXFormDataVO
                        else -> dataMainData
                    }
                }

                // Example: with fdTableName "t1" and result {"t1":{...},"x":1}, only the "t1"
                // object is returned; if "t1" is absent or not an object, the whole result is
                // kept.
                if (fdTableName.isNotEmpty() && resultData != null) {
                    val scopedData = resultData.optJSONObject(fdTableName)
                    return scopedData ?: resultData
                }

                return resultData
            } catch (e: Exception) {
                // Any exception in lookup or merging yields null rather than a partial object.
                YZJLog.errorWithThrowable("BpmCardFieldParser", "[BPM卡片] 提取原始mainData异常: ${e.message}", e)
                return null
            }
        }


        /** 通过点号分隔的路径读取 JSON，如 "dataModel.0"。 */
        fun getValueByPath(obj: JSONObject?, path: String?): Any? {
            return resolvePath(obj, path)
        }


        /** 解析 rgba 颜色字符串。 */
        fun parseRgbaColor(rgbaStr: String): Int {
            return StyleParser.parseColor(rgbaStr)
        }


        /** 解析展开后的 JSON 为卡片模型。 */
        fun parseCardModel(expandedJson: JSONObject): BpmCardModel {
            // The early returns below build a new BpmCardModel over these same lists, so the
            // header values set on model are not carried into those results.
            val cardFields = ArrayList<BpmCardField>()
            val layoutRows = ArrayList<ArrayList<String>>()
            val model = BpmCardModel(cardFields, layoutRows)
            // Declared outside the first try so the later stages can read whatever was parsed
            // before an exception.
            var data: JSONObject? = null
            var aiCardStatus = ""
            var fdTableName = ""
            var fdConfig: JSONObject? = null
            var views: JSONArray? = null

            try {
                data = expandedJson.optJSONObject("data")
                if (data != null) {
                    aiCardStatus = data.optString("aiCardStatus", "")
                    val fdLoginName = data.optString("fdLoginName", "")
                    val fdCardType = data.optString("fdCardType", "")
                    // Any card type other than "dealCard" forces the status to "view", so
                    // aiCardStatus can stay empty only for a dealCard without that field, or when
                    // data is missing.
                    if (fdCardType != "dealCard") {
                        aiCardStatus = "view"
                    }
                    val fdLlmMessageId = data.optString("fdLlmMessageId", "")
                    val fdMessageId = data.optString("fdMessageId", "")

                    // model.status keeps its default when the status string is empty.
                    if (aiCardStatus.isNotEmpty()) {
                        model.status = CardStatus.fromString(aiCardStatus)
                    }
                    model.label = fdLoginName
                    model.hint = fdCardType
                    model.tag = fdLlmMessageId
                    model.id = fdMessageId

                    // Without sysXFormOfficialVO, fdTableName stays empty and fdConfig and views
                    // stay null, which later makes permission parsing and field lookup fall back.
                    val sysXFormOfficialVO = data.optJSONObject("sysXFormOfficialVO")
                    if (sysXFormOfficialVO != null) {
                        fdTableName = sysXFormOfficialVO.optString("fdTableName", "")
                        fdConfig = sysXFormOfficialVO.optJSONObject("fdConfig")
                        views = fdConfig?.optJSONArray("views")
                    }
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("BpmCardFieldParser", "[BPM卡片] 解析数据异常: ${e.message}", e)
            }

            var templateData: JSONObject? = null
            try {
                val sysXFormMainData = (getValueByPath(
                    data, "data.kmReviewMainVO.mechanisms.sys-xform.mainData") as? JSONObject)
                    ?: (getValueByPath(
                        data, "kmReviewMainVO.mechanisms.sys-xform.mainData") as? JSONObject)
                val sysXFormDataVO = (getValueByPath(
                    data, "data.sysXFormDataVO.mainData") as? JSONObject)
                    ?: (getValueByPath(
                        data, "sysXFormDataVO.mainData") as? JSONObject)

                val hasSysXFormMainData = !isEmptyObject(sysXFormMainData)
                val hasSysXFormDataVO = !isEmptyObject(sysXFormDataVO)

                val mechanismTemplateData = (getValueByPath(
                    data, "data.kmReviewMainVO.mechanisms.sys-xform.templateData") as? JSONObject)
                    ?: (getValueByPath(
                        data, "kmReviewMainVO.mechanisms.sys-xform.templateData") as? JSONObject)
                val sysXFormTemplateVO = (getValueByPath(
                    data, "data.sysXFormDataVO.templateData") as? JSONObject)
                    ?: (getValueByPath(
                        data, "sysXFormDataVO.templateData") as? JSONObject)

                val hasTemplateData = !isEmptyObject(mechanismTemplateData)
                val hasSysXFormTemplateData = !isEmptyObject(sysXFormTemplateVO)

                // This depends on model.status and model.hint from the first stage; if that stage
                // threw, the model's defaults decide the branch.
                templateData = if (CardStatus.VIEW == model.status && model.hint == "dealCard") {
                    when {
                        hasSysXFormMainData && hasSysXFormDataVO -> {
                            // 以 mainData 为主，补充 sysXFormDataVO 中缺少的字段
                            val merged = JSONObject(sysXFormMainData.toString())
                            val keysIterator = sysXFormDataVO?.keys()
                            while (keysIterator?.hasNext() == true) {
                                val key = keysIterator.next()
                                if (!merged.has(key)) merged.put(key, sysXFormDataVO?.opt(key))
                            }
                            merged
                        }
                        hasSysXFormMainData -> sysXFormMainData
                        hasSysXFormDataVO -> sysXFormDataVO
                        // The mechanism templateData is checked before the sysXFormDataVO
                        // templateData here, and after it in the other branch.
                        hasTemplateData -> mechanismTemplateData
                        hasSysXFormTemplateData -> sysXFormTemplateVO
                        else -> sysXFormMainData ?: sysXFormDataVO
                    }
                } else {
                    // Non-dealCard views prefer sysXFormDataVO first, for both mainData and
                    // templateData.
                    when {
                        hasSysXFormDataVO -> sysXFormDataVO
                        hasSysXFormMainData -> sysXFormMainData
                        hasSysXFormTemplateData -> sysXFormTemplateVO
                        hasTemplateData -> mechanismTemplateData
                        else -> sysXFormDataVO ?: sysXFormMainData
                    }
                }

                YZJLog.debug("BpmCardFieldParser", "[BPM卡片] templateData keys: ${templateData?.keys()?.asSequence()?.toList()}, fdTableName: $fdTableName")
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("BpmCardFieldParser", "[BPM卡片] 解析templateData异常: ${e.message}", e)
            }

            try {
                // An empty status means no form fields are built; the caller gets a model with
                // empty fields and layout.
                if (aiCardStatus.isEmpty()) {
                    return BpmCardModel(cardFields, layoutRows)
                }

                val permissionData = FieldDefinitionParser.parsePermissionData(fdConfig, model.status, fdTableName)
                    ?: return BpmCardModel(cardFields, layoutRows)

                // A return inside this try expression leaves parseCardModel itself, not just the
                // expression.
                val fdFields = try {
                    // Field definitions come only from the first entry of fdConfig.dataModel.
                    val sysXFormObj = getValueByPath(fdConfig, "dataModel.0") as? JSONObject
                    val fields = sysXFormObj?.optJSONArray("fdFields")
                    if (fields == null || fields.length() == 0) {
                        return BpmCardModel(cardFields, layoutRows)
                    }
                    // key and sign are set only once a non-empty fdFields array is confirmed.
                    model.key = sysXFormObj?.optString("fdName", "")
                    model.sign = sysXFormObj?.optString("fdId", "")
                    fields
                } catch (e: Exception) {
                    YZJLog.errorWithThrowable("BpmCardFieldParser", "[BPM卡片] 检查fdFields异常: ${e.message}", e)
                    return BpmCardModel(cardFields, layoutRows)
                }

                // The layout must be computed first because the definition parser takes it as
                // input.
                val layout = FieldDefinitionParser.parseLayout(views, fdFields)
                val definitions = FieldDefinitionParser.parseFieldDefinitions(fdFields, layout, views)

                if (definitions.isEmpty()) {
                    // Here the parsed layout is kept even though no fields are produced.
                    return BpmCardModel(cardFields, layout)
                }

                val permissionMap = permissionData.permissionJson

                // FieldBuilder receives templateData before it is narrowed to fdTableName below,
                // together with fdTableName itself.
                model.cardFields = FieldBuilder.buildFields(
                    definitions, permissionMap, fdConfig, fdTableName, templateData).toMutableList()
                model.layout = layout
                // All three rule lists are read from the same fdConfig as the fields.
                model.displayRules = RuleParser.parseDisplayRules(fdConfig).toMutableList()
                model.modifyRules = RuleParser.parseModifyRules(fdConfig).toMutableList()
                model.requireRules = RuleParser.parseRequireRules(fdConfig).toMutableList()
            } catch (e: Exception) {
                // On failure, fields, layout and rules keep whatever was assigned before the
                // exception.
                YZJLog.errorWithThrowable("BpmCardFieldParser", "[BPM卡片] 解析表单字段异常: ${e.message}", e)
            }

            // Reached only when none of the early returns fired.
            model.url = fdTableName
            // Example: with fdTableName "t1" and templateData {"t1":{"a":1}}, model.data becomes
            // {"a":1}; otherwise the unscoped object is kept.
            if (fdTableName.isNotEmpty() && templateData != null) {
                val scopedData = templateData.optJSONObject(fdTableName)
                if (scopedData != null) {
                    templateData = scopedData
                }
            }
            model.data = templateData
            // The logged count is taken after scoping, so it reflects the object actually stored
            // in model.data.
            YZJLog.debug("BpmCardFieldParser", "[BPM卡片] sysXFormMainData 字段数: ${templateData?.length() ?: 0}, fdTableName: $fdTableName")
            return model
        }
    }
}
