/*
 * Resolves the display text and card icon for BPM card fields from JSON field definitions and form
 * data. resolveValue reads a field's type and value. A "variable" value is used as a key into the
 * form data. A "static" value goes through i18n handling and then placeholder replacement. Both
 * resolveValue and resolvePlaceholders narrow the data to the fdTableName sub-object when one
 * exists, falling back to the top-level object for lookups. resolveCardIcon finds controlProps
 * either by a nested path or inside a JSON string, then picks a variable-driven, uploaded or
 * base64 icon.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import com.galvonex.logsdk.YZJLog
import org.json.JSONException
import org.json.JSONObject

/**
 * BPM 字段 type + value 解析，变量名取值，占位符解析（static/variable）
 */
internal object TemplateResolver {

    /**
     * 判断字符串是否像 JSON（含 { 和 "），避免对 JSON 做占位符替换导致破坏
     */
    private fun isJsonLike(s: String): Boolean =
        s.contains("{") && s.contains("\"")

    /**
     * 从 JSONObject 取 string 字段，不存在返回 null，存在返回值（可能为 ""）
     */
    private fun getStringValue(obj: JSONObject?, key: String): String? {
        // Returns null only when the key is absent. A JSON null yields "", so callers can tell
        // "missing" from "present but empty".
        if (obj == null || !obj.has(key)) return null
        val v = obj.opt(key)
        return when {
            v == null || v == JSONObject.NULL -> ""
            v is String -> v
            else -> v.toString()
        }
    }

    /**
     * 解析字段的实际显示值。globalData 仅用于 static 值替换占位符前的预处理
     */
    fun resolveValue(
        field: JSONObject?,
        masterDateContent: JSONObject?,
        fdTableName: String,
        globalData: JSONObject?
    ): String {
        if (field == null) return ""
        val type = field.optString("type", "")
        val value = field.optString("value", "")
        // A missing or empty value short-circuits to "" before any data lookup.
        if (value.isEmpty()) return ""

        // With fdTableName "t1" and master content {"t1":{...}}, lookups use the inner object. If
        // "t1" is not an object there, the whole master content is used.
        val dataSource = if (fdTableName.isNotEmpty() && masterDateContent != null) {
            masterDateContent.optJSONObject(fdTableName) ?: masterDateContent
        } else {
            masterDateContent
        }

        // Any type other than "variable" or "static" yields "". For static values, globalData only
        // reaches resolveI18nLabel, and placeholders are resolved afterwards against
        // masterDateContent.
        var result = when (type) {
            "variable" -> resolveVariable(value, dataSource, masterDateContent) ?: ""
            "static" -> resolvePlaceholders(resolveI18nLabel(value, globalData), masterDateContent, fdTableName)
            else -> ""
        }
        // A looked-up variable value may itself contain {name} placeholders, so it is expanded a
        // second time. Text with both a brace and a double quote is treated as JSON and left
        // untouched, so a value like {"a":1} keeps its braces.
        if (type == "variable" && result.isNotEmpty() && !isJsonLike(result)) {
            result = resolvePlaceholders(result, masterDateContent, fdTableName)
        }
        return result
    }

    /**
     * 从 component 的 controlProps 解析卡片图标。
     * 支持两种来源：component 路径 fdAttribute.config.controlProps，
     * 或将 component.fdAttribute 字符串解析为 JSON 后取 config.controlProps。
     *
     * - iconType=variable：用 cardIconVariable 占位符从数据中取值，解析异常或结果无效时用默认图标
     * - 其他：优先使用 uploadIcon，为空时从 cardIcon（JSON 对象或 JSON 字符串）取 base64
     */
    fun resolveCardIcon(
        component: JSONObject?,
        masterDateContent: JSONObject?,
        fdTableName: String
    ): String? {
        if (component == null) return null

        // The nested controlProps path is tried first. Only when it is not an object is
        // fdAttribute parsed as a JSON string. If neither source yields an object, the method
        // returns null.
        val controlProps = resolvePath(component, "fdAttribute.config.controlProps") as? JSONObject
            ?: component.optString("fdAttribute", "").ifEmpty { null }?.let { fdAttr ->
                try {
                    val fdAttrObj = JSONObject(fdAttr)
                    resolvePath(fdAttrObj, "config.controlProps") as? JSONObject
                } catch (_: JSONException) {
                    YZJLog.warn("BpmCardFieldParser", "resolveCardIconIcon: fdAttribute not valid JSON")
                    null
                }
            } ?: return null

        val iconType = controlProps.optString("iconType", "")
        if (iconType == "variable") {
            val cardIconVariable = controlProps.optString("cardIconVariable", "").ifEmpty { null }
            if (!cardIconVariable.isNullOrEmpty()) {
                val resolved = resolvePlaceholders(
                    cardIconVariable,
                    masterDateContent,
                    fdTableName
                )
                // An unchanged result means nothing was substituted, for example when there are no
                // braces or only an image placeholder. A missing variable resolves to "" and is
                // rejected by the emptiness check.
                if (!resolved.isNullOrEmpty() && resolved != cardIconVariable) {
                    val isValidIcon = resolved.startsWith("http://") ||
                        resolved.startsWith("https://") ||
                        resolved.startsWith("data:image")
                    if (isValidIcon) return resolved
                    YZJLog.warn("BpmCardFieldParser", "resolveCardIconIcon: resolved value is not a valid icon resource: $resolved, cardIconVariable=$cardIconVariable")
                }
            }
            // Every unresolved or invalid variable icon falls through to this default-icon marker
            // rather than null.
            return "__bpm_default_icon__"
        }
        val uploadIcon = controlProps.optString("uploadIcon", "").ifEmpty { null }
        if (!uploadIcon.isNullOrEmpty()) return uploadIcon
        // cardIcon may be an object or a JSON string; either way only a non-empty "base64" entry
        // is returned.
        val cardIcon = controlProps.opt("cardIcon")
        return when (cardIcon) {
            is JSONObject -> cardIcon.optString("base64", "").ifEmpty { null }
            is String -> {
                if (cardIcon.isEmpty()) return null
                try {
                    JSONObject(cardIcon).optString("base64", "").ifEmpty { null }
                } catch (_: JSONException) {
                    YZJLog.warn("BpmCardFieldParser", "resolveCardIconIcon: cardIcon string not valid JSON")
                    null
                }
            }
            else -> null
        }
    }

    /**
     * 按变量名取值：先查 dataSource，未命中再查 staticValues，均不存在返回 null
     */
    fun resolveVariable(
        value: String,
        dataSource: JSONObject?,
        staticValues: JSONObject?
    ): String? {
        // The fallback to staticValues happens only when the key is absent from dataSource. A JSON
        // null there returns "" and stops the search.
        getStringValue(dataSource, value)?.let { return it }
        return getStringValue(staticValues, value)
    }

    /**
     * 解析变量名。type 为 variable 时优先在 staticValues 中按 value 作为 key 查找变量名，未命中则直接用 value 作为变量名
     */
    fun resolveVariableName(
        type: String?,
        value: String?,
        staticValues: JSONObject?
    ): String {
        if (value == null || value.isEmpty()) return ""
        // A non-empty mapping in staticValues wins. Otherwise, or for other types, the raw value
        // is used as the name.
        if (type == "variable" && staticValues != null) {
            val fieldName = staticValues.optString(value, "")
            if (fieldName.isNotEmpty()) return fieldName
        }
        return value
    }

    /**
     * 替换文本中的 {变量名} 形式占位符。
     * 三段式的 {img,...} 或 {image|...} 图片占位符保持原样，不做替换。
     */
    fun resolvePlaceholders(
        text: String,
        data: JSONObject?,
        fdTableName: String
    ): String {
        // Text without "{" skips the regex entirely.
        if (!text.contains("{")) return text
        val dataSource = if (fdTableName.isNotEmpty() && data != null) {
            data.optJSONObject(fdTableName) ?: data
        } else {
            data
        }
        // Each {...} group without an inner "}" is replaced independently. For example, "Hi
        // {name}" becomes "Hi " plus the looked-up value.
        return Regex("""\{([^}]+)\}""").replace(text) { matchResult ->
            val rawContent = matchResult.groupValues[1]
            val content = rawContent.trim()
            val partsComma = content.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val partsPipe = content.split("|").map { it.trim() }.filter { it.isNotEmpty() }
            // Exactly three non-empty parts with a first part of img or image, case-insensitive,
            // are needed. So {img,a,b} stays verbatim, while {img,a} is looked up as a variable.
            val isImagePlaceholderComma = partsComma.size == 3 &&
                (partsComma[0].equals("img", ignoreCase = true) || partsComma[0].equals("image", ignoreCase = true))
            val isImagePlaceholderPipe = partsPipe.size == 3 &&
                (partsPipe[0].equals("img", ignoreCase = true) || partsPipe[0].equals("image", ignoreCase = true))
            if (isImagePlaceholderComma || isImagePlaceholderPipe) {
                matchResult.value
            } else {
                // The lookup uses the untrimmed content, so "{ name }" searches for " name ". It
                // checks the table object first, then the top-level data, and a missing key
                // becomes "".
                resolveVariable(rawContent, dataSource, data) ?: ""
            }
        }
    }
}
