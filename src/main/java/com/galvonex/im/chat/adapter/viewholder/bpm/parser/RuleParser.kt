/*
 * Builds display, modify and require rule lists from a permission JSON. Each public parser reads
 * its own array under attribute.formAttr.formRule and skips inactive rules. It parses the shared
 * condition entries through parseConditions, then gathers that kind's result items, keeping a rule
 * only when both lists are non-empty. The parsers share no state, so they can run in any order or
 * alone. Null input or a missing array yields an empty list, and an exception logs and returns the
 * rules collected before it.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardDisplayRule
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardModifyRule
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardRequireRule
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmDisplayConditionItem
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmDisplayResultItem
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmModifyResultItem
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmRequireResultItem
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONObject

object RuleParser {
    /**
     * Entries that are not objects, have no fieldName, or use fieldName customized are skipped; a
     * missing choices.items gives an empty list.
     */
    private fun parseConditions(ruleNode: JSONObject): List<BpmDisplayConditionItem> {
        val result = mutableListOf<BpmDisplayConditionItem>()
        val conditionItems =
            resolvePath(ruleNode, "choices.items") as? JSONArray ?: return result
        for (i in 0..<conditionItems.length()) {
            val item = conditionItems.optJSONObject(i) ?: continue
            val fieldName = item.optString("fieldName", "")
            if (fieldName.isEmpty() || fieldName == "customized") continue
            val operate = item.optString("operate", "=")
            val type = item.optString("type", "main")
            // The \$ escapes Kotlin templating, so the key read is literally $$tableName.
            val tableName = item.optString("\$\$tableName", "")
            // Any type other than main, including an empty one, is stored as single.
            val typeValue = if (type == "main") "main" else "single"
            val valueType = item.optString("valueType", "fixed")
            var fixedValue = ""
            var compareFieldName = ""
            // Fixed values prefer a non-empty value.script and fall back to value.vo.content;
            // non-string values at either path count as empty.
            if (valueType == "fixed") {
                val fixedScript = resolvePath(item, "value.script") as? String ?: ""
                fixedValue = if (fixedScript.isNotEmpty()) {
                    fixedScript
                } else {
                    resolvePath(item, "value.vo.content") as? String ?: ""
                }
            } else {
                // Other value types compare against a field: e.g. script "${data.biz.amount} > 0"
                // gives compareFieldName "amount". Without a match it stays empty, and fixedValue
                // stays empty either way.
                val biz = resolvePath(item, "value.script") as? String ?: ""
                compareFieldName = Regex("\\$\\{data\\.biz\\.(.+?)\\}")
                    .find(biz)?.groupValues?.getOrNull(1) ?: ""
            }
            result.add(
                BpmDisplayConditionItem(
                    fieldName = fieldName,
                    operate = operate,
                    valueType = valueType,
                    fixedValue = fixedValue,
                    compareFieldName = compareFieldName,
                    fieldType = typeValue,
                    tableName = tableName
                )
            )
        }
        return result
    }

    /**
     * Example: an active rule with choices.items [{fieldName:"f1"}] and result [{fieldName:"f2"}]
     * yields one rule whose single result is f2 with flag show.
     */
    fun parseDisplayRules(permissionData: JSONObject?): List<BpmCardDisplayRule> {
        val rules = mutableListOf<BpmCardDisplayRule>()
        if (permissionData == null) return rules
        try {
            // Any non-array value at this path counts as absent.
            val rulesArr =
                resolvePath(permissionData, "attribute.formAttr.formRule.display") as? JSONArray
                    ?: return rules
            for (idx in 0 until rulesArr.length()) {
                val ruleObj = rulesArr.optJSONObject(idx) ?: continue
                // Absent active means false, so every kept rule has active = true.
                val active = ruleObj.optBoolean("active", false)
                if (!active) continue
                // condition defaults to "1" and is stored as read.
                val condition = ruleObj.optString("condition", "1")
                val items = parseConditions(ruleObj)
                // Rules with no usable condition are dropped before their results are read.
                if (items.isEmpty()) continue
                val results = mutableListOf<BpmDisplayResultItem>()
                val resultArr = ruleObj.optJSONArray("result")
                if (resultArr != null) {
                    for (j in 0 until resultArr.length()) {
                        val resultObj = resultArr.optJSONObject(j) ?: continue
                        val fieldName = resultObj.optString("fieldName", "")
                        var displayFlag = resultObj.optString("displayFlag", "display")
                        // display, whether read or defaulted, is stored as show; other flags pass
                        // through unchanged.
                        if (displayFlag == "display") displayFlag = "show"
                        if (fieldName.isNotEmpty()) {
                            results.add(BpmDisplayResultItem(fieldName = fieldName, flag = displayFlag))
                        }
                    }
                }
                // A rule is also dropped when none of its results has a fieldName, including when
                // result is missing.
                if (results.isNotEmpty()) {
                    rules.add(BpmCardDisplayRule(active = active, condition = condition, conditions = items, results = results))
                }
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "BpmCardFieldParser",
                "[BPM卡片] 解析 display 规则异常: " + e.message,
                e
            )
        }
        return rules
    }

    /**
     * Same steps as parseDisplayRules on the modify array, except each result keeps its flag as
     * read, defaulting to edit.
     */
    fun parseModifyRules(permissionData: JSONObject?): List<BpmCardModifyRule> {
        val rules = mutableListOf<BpmCardModifyRule>()
        if (permissionData == null) return rules
        try {
            val rulesArr =
                resolvePath(permissionData, "attribute.formAttr.formRule.modify") as? JSONArray
                    ?: return rules
            for (idx in 0 until rulesArr.length()) {
                val ruleObj = rulesArr.optJSONObject(idx) ?: continue
                val active = ruleObj.optBoolean("active", false)
                if (!active) continue
                val condition = ruleObj.optString("condition", "1")
                val items = parseConditions(ruleObj)
                if (items.isEmpty()) continue
                val results = mutableListOf<BpmModifyResultItem>()
                val resultArr = ruleObj.optJSONArray("result")
                if (resultArr != null) {
                    for (j in 0 until resultArr.length()) {
                        val resultObj = resultArr.optJSONObject(j) ?: continue
                        val fieldName = resultObj.optString("fieldName", "")
                        val flag = resultObj.optString("flag", "edit")
                        if (fieldName.isNotEmpty()) {
                            results.add(BpmModifyResultItem(fieldName = fieldName, flag = flag))
                        }
                    }
                }
                if (results.isNotEmpty()) {
                    rules.add(BpmCardModifyRule(active = active, condition = condition, conditions = items, results = results))
                }
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "BpmCardFieldParser",
                "[BPM卡片] 解析 modify 规则异常: " + e.message,
                e
            )
        }
        return rules
    }

    /**
     * Same steps on the require array; required defaults to non-required and is kept as a plain
     * string.
     */
    fun parseRequireRules(permissionData: JSONObject?): List<BpmCardRequireRule> {
        val rules = mutableListOf<BpmCardRequireRule>()
        if (permissionData == null) return rules
        try {
            val rulesArr =
                resolvePath(permissionData, "attribute.formAttr.formRule.require") as? JSONArray
                    ?: return rules
            for (idx in 0 until rulesArr.length()) {
                val ruleObj = rulesArr.optJSONObject(idx) ?: continue
                val active = ruleObj.optBoolean("active", false)
                if (!active) continue
                val condition = ruleObj.optString("condition", "1")
                val items = parseConditions(ruleObj)
                if (items.isEmpty()) continue
                val results = mutableListOf<BpmRequireResultItem>()
                val resultArr = ruleObj.optJSONArray("result")
                if (resultArr != null) {
                    for (j in 0 until resultArr.length()) {
                        val resultObj = resultArr.optJSONObject(j) ?: continue
                        val fieldName = resultObj.optString("fieldName", "")
                        val required = resultObj.optString("required", "non-required")
                        if (fieldName.isNotEmpty()) {
                            results.add(BpmRequireResultItem(fieldName = fieldName, required = required))
                        }
                    }
                }
                if (results.isNotEmpty()) {
                    rules.add(BpmCardRequireRule(active = active, condition = condition, conditions = items, results = results))
                }
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "BpmCardFieldParser",
                "[BPM卡片] 解析 require 规则异常: " + e.message,
                e
            )
        }
        return rules
    }
}
