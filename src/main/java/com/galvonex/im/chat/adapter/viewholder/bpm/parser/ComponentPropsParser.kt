/*
 * Reads component configuration from JSON, mostly under fdAttribute.config.controlProps, and
 * writes the results into a BpmCardField for buttons, images, links, tables, number and date
 * fields, validation rules and choice options. Each public method stands alone: it takes the field
 * plus the JSON it needs, reads values through resolvePath or the optX getters, and assigns them
 * straight onto the field. Many results go into properties whose names do not match their content,
 * such as hintText for the button colour mode or imageUrl for the validation check type, so code
 * reading the field must use the same mapping. Text can pass through TemplateResolver against
 * formData and fdTableName, and language lookups choose the locale entry, then default, then Cn.
 * No state is kept between calls, and the only required order is findOptionsArray before
 * parseOptions.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * 组件扩展属性解析器（特殊组件 + 数字/日期/校验规则 + 选项解析）
 */
object ComponentPropsParser {

    /**
     * button/复合按钮 — 按钮样式解析
     */
    fun parseButtonProps(field: BpmCardField, fdProperties: JSONObject?,
                         formData: JSONObject?, fdTableName: String, langData: JSONObject?) {
        // 按钮文本: fdAttribute.config.controlProps.btnCfgLabel.inputVal（国际化或变量占位符）
        val inputVal = resolvePath(fdProperties, "fdAttribute.config.controlProps.btnCfgLabel.inputVal") as? String
        // A null or empty button label path leaves field.label as it was.
        if (!inputVal.isNullOrEmpty()) {
            // Example: the resolved key is first looked up in formData; if formData holds a
            // non-empty value under that key it becomes the label, otherwise placeholders inside
            // the key itself are resolved against formData and fdTableName.
            val i18nKey = resolveI18nLabel(inputVal, langData)
            val i18nValue = formData?.optString(i18nKey, "")?.takeIf { it.isNotEmpty() }
            field.label = i18nValue ?: TemplateResolver.resolvePlaceholders(i18nKey, formData, fdTableName)
        }

        // 字体颜色: colorMap.font.color，缺省使用默认颜色
        val fontColorRGBA = resolvePath(fdProperties, "fdAttribute.config.controlProps.btnCfg.colorMap.font.color") as? String
        // A missing or empty font colour falls back to a fixed RGBA string, so fontColor is always
        // assigned before hex conversion.
        val fontColor = if (!fontColorRGBA.isNullOrEmpty()) fontColorRGBA else "rgba(0, 13, 31, 0.85)"
        field.labelStyle.fontColor = StyleParser.toHexColor(fontColor)

        // 背景/边框颜色: colorMap.border.color 或 colorMap.background.color
        val bgColorRGBA = resolvePath(fdProperties, "fdAttribute.config.controlProps.btnCfg.colorMap.background.color") as? String
        // The background colour wins over the border colour; hintText records which of the two
        // defaultValue holds, and if neither is present both properties keep their earlier values.
        if (!bgColorRGBA.isNullOrEmpty()) {
            field.hintText = "background"
            field.defaultValue = StyleParser.toHexColor(bgColorRGBA)
        } else {
            val borderColorRGBA = resolvePath(fdProperties, "fdAttribute.config.controlProps.btnCfg.colorMap.border.color") as? String
            if (!borderColorRGBA.isNullOrEmpty()) {
                field.hintText = "border"
                field.defaultValue = StyleParser.toHexColor(borderColorRGBA)
            }
        }

        // 按钮链接: linkValue.type + linkValue.value
        var linkUrl = TemplateResolver.resolveVariableName(
            resolvePath(fdProperties, "fdAttribute.config.controlProps.linkValue.type") as? String,
            resolvePath(fdProperties, "fdAttribute.config.controlProps.linkValue.value") as? String,
            formData)
        // The mobileLink pair is consulted only when the linkValue pair resolves to an empty
        // string.
        if (linkUrl.isEmpty()) {
            // 降级取分平台链接
            linkUrl = TemplateResolver.resolveVariableName(
                resolvePath(fdProperties, "fdAttribute.config.controlProps.mobileLink.type") as? String,
                resolvePath(fdProperties, "fdAttribute.config.controlProps.mobileLink.value") as? String,
                formData)
        }
        // valueText is written only for a non-empty link, so an earlier value survives when both
        // link sources are empty.
        if (linkUrl.isNotEmpty()) {
            field.valueText = linkUrl
        }

        // 控件行为类型: controlActionsType
        field.labelText = resolvePath(fdProperties, "fdAttribute.config.controlProps.controlActionsType") as? String ?: ""

        // 按钮图标启用: enableIcon
        val enableIcon = resolvePath(fdProperties, "fdAttribute.config.controlProps.enableIcon") as? Boolean ?: false
        // required carries the enableIcon flag; when it is false the icon position, colour and
        // image properties below are not touched at all.
        field.required = enableIcon
        if (enableIcon) {
            // iconPosition
            field.summary = resolvePath(fdProperties, "fdAttribute.config.controlProps.iconPosition") as? String ?: "left"
            // iconColor
            field.rawValue = resolvePath(fdProperties, "fdAttribute.config.controlProps.iconColor") as? String
            // cardIcon.base64
            var cardIcon = resolvePath(fdProperties, "fdAttribute.config.controlProps.cardIcon.base64") as? String
            // The uploadIcon fallback applies only when the base64 path yields null (absent or not
            // a string); an empty base64 string is kept and stored in helpText.
            if (cardIcon == null) {
                // 降级使用图片字段 uploadIcon
                cardIcon = resolvePath(fdProperties, "fdAttribute.config.controlProps.uploadIcon") as? String
            }
            field.helpText = cardIcon
        }
    }

    /**
     * image 图片组件属性解析
     */
    fun parseImageProps(field: BpmCardField, controlProps: JSONObject,
                        formData: JSONObject?, fdTableName: String) {
        // Image width and height go into spacing and lineCount, each 0 when the key is absent.
        field.spacing = controlProps.optInt("imageWidth", 0)
        field.lineCount = controlProps.optInt("imageHeight", 0)
        // autoFitParent → multiline（满屏显示）
        field.multiline = controlProps.optBoolean("autoFitParent", false)
        // showBorder → scrollable（是否显示边框）
        field.scrollable = controlProps.optBoolean("showBorder", false)
        // borderColor → tooltip
        val borderColor = controlProps.optString("borderColor", "")
        // An empty borderColor leaves tooltip unchanged rather than clearing it.
        if (borderColor.isNotEmpty()) {
            field.tooltip = borderColor
        }
        // imageRadius → columnCount（圆角复用 columnCount）
        field.columnCount = controlProps.optInt("imageRadius", 0)
        // imageFit → coverMode（填充模式）
        val imageFit = controlProps.optString("imageFit", "cover")
        // coverMode is always assigned, defaulting to cover when imageFit is absent.
        field.coverMode = imageFit

        // iconType 按 variable/upload 分别取值
        val iconType = controlProps.optString("iconType", "")
        // Only the exact value variable uses cardIconVariable; any other iconType, including an
        // empty one, takes the uploadIcon branch.
        if ("variable" == iconType) {
            val cardIconVariable = controlProps.optString("cardIconVariable", "")
            if (cardIconVariable.isNotEmpty()) {
                val resolved = TemplateResolver.resolvePlaceholders(cardIconVariable, formData, fdTableName)
                // The resolved text is kept only if resolution changed the string; an unchanged or
                // empty result leaves iconUrl as it was.
                if (resolved.isNotEmpty() && resolved != cardIconVariable) {
                    field.iconUrl = resolved
                }
            }
        } else { // upload 或其他类型
            val uploadIcon = controlProps.optString("uploadIcon", "")
            if (uploadIcon.isNotEmpty()) {
                // uploadIcon 可能也是占位符，先尝试解析
                val resolved = TemplateResolver.resolvePlaceholders(uploadIcon, formData, fdTableName)
                // If placeholder resolution returns an empty string, the raw uploadIcon text is
                // stored instead.
                field.iconUrl = if (resolved.isEmpty()) uploadIcon else resolved
            }
        }
    }

    /**
     * LINK 链接组件 — 链接文本属性解析
     */
    fun parseLinkTextProps(field: BpmCardField, fdProperties: JSONObject?,
                           formData: JSONObject?, fdTableName: String, langData: JSONObject?) {
        // 链接文本: fdAttribute.config.controlProps.linkText (国际化或直接文本)
        val linkText = resolvePath(fdProperties, "fdAttribute.config.controlProps.linkText") as? String
        // Same label flow as the button: resolved key, then a non-empty formData value under that
        // key, then placeholder resolution of the key.
        if (!linkText.isNullOrEmpty()) {
            val i18nKey = resolveI18nLabel(linkText, langData)
            val i18nValue = formData?.optString(i18nKey, "")?.takeIf { it.isNotEmpty() }
            field.label = i18nValue ?: TemplateResolver.resolvePlaceholders(i18nKey, formData, fdTableName)
        }

        // 链接类型
        val linkType = resolvePath(fdProperties, "fdAttribute.config.controlProps.linkType") as? String
        // The linkType value is compared as an exact literal; every other value, null included, is
        // treated as a plain link and reads linkValue.
        if ("分平台链接" == linkType) { // 分平台链接
            val mobileLinkValue = TemplateResolver.resolveVariableName(
                resolvePath(fdProperties, "fdAttribute.config.controlProps.mobileLink.type") as? String,
                resolvePath(fdProperties, "fdAttribute.config.controlProps.mobileLink.value") as? String,
                formData)
            if (mobileLinkValue.isNotEmpty()) {
                field.valueText = mobileLinkValue
            }
        } else { // 普通链接
            val linkValue = TemplateResolver.resolveVariableName(
                resolvePath(fdProperties, "fdAttribute.config.controlProps.linkValue.type") as? String,
                resolvePath(fdProperties, "fdAttribute.config.controlProps.linkValue.value") as? String,
                formData)
            if (linkValue.isNotEmpty()) {
                field.valueText = linkValue
            }
        }

        // 卡片Logo图标: cardLogo.base64 优先，降级 uploadIcon
        var cardIconBase64 = resolvePath(fdProperties, "fdAttribute.config.controlProps.cardLogo.base64") as? String
        // As in the button icon, uploadIcon is read only when cardLogo.base64 is null; here an
        // empty result is also filtered before defaultText is written.
        if (cardIconBase64 == null) {
            cardIconBase64 = resolvePath(fdProperties, "fdAttribute.config.controlProps.uploadIcon") as? String
        }
        if (cardIconBase64 != null && cardIconBase64.isNotEmpty()) {
            field.defaultText = cardIconBase64
        }
    }

    /**
     * 表格组件属性解析 - 从 fdAttribute.config.controlProps 中提取表格配置和数据
     */
    fun parseTableProps(field: BpmCardField, controlProps: JSONObject,
                        formData: JSONObject?, fdTableName: String) {
        val tableConfig = controlProps.optJSONObject("tableConfig")
        // Without tableConfig the method returns before touching tableColumns, rows or rowHeight.
        if (tableConfig == null) {
            return
        }

        // 1. 解析列定义
        val columnsJson = tableConfig.optJSONArray("columns")
        val columns = mutableListOf<BpmCardField.TableColumn>()
        if (columnsJson != null) {
            for (i in 0 until columnsJson.length()) {
                // Entries that are not JSON objects are skipped; missing title and key become
                // empty strings, fieldType defaults to 文本 and width to auto.
                val colJson = columnsJson.optJSONObject(i) ?: continue
                val title = colJson.optString("title", "")
                val key = colJson.optString("key", "")
                val fieldType = colJson.optString("fieldType", "文本")
                val width = colJson.optString("width", "auto")
                columns.add(BpmCardField.TableColumn(title, key, fieldType, width))
            }
        }
        // Rows below are keyed only by these column keys, so row data under keys that no column
        // names is never copied.
        field.tableColumns = columns

        // 2. 解析表格数据行
        val rows = mutableListOf<Map<String, String>>()
        // 数据逻辑：variable 类型优先运行时解析，否则用 fixedData
        val dataSource = controlProps.optString("dataSource", "fixed")
        var rowsArray: JSONArray? = null
        // Row sources are tried in order, each only when the previous one left rowsArray null: the
        // resolved tableVariable (only for dataSource variable), tableConfig.fixedData,
        // tableDataJson as an array, then tableDataJson as a JSON string.
        if ("variable" == dataSource) {
            // 动态数据源：优先从 formData 运行时解析变量
            val tableVariable = controlProps.optString("tableVariable", "")
            if (tableVariable.isNotEmpty()) {
                val resolved = TemplateResolver.resolvePlaceholders(tableVariable, formData, fdTableName)
                // An unchanged resolution means the variable did not resolve, so it is not parsed;
                // text that is not a JSON array throws, is swallowed, and leaves rowsArray null
                // for the fallbacks.
                if (resolved.isNotEmpty() && resolved != tableVariable) {
                    try {
                        rowsArray = JSONArray(resolved)
                    } catch (ignore: Exception) { /* ignore */ }
                }
            }
        }
        // 如果非 variable 类型 或 variable 解析失败，降级使用 fixedData
        if (rowsArray == null) {
            rowsArray = tableConfig.optJSONArray("fixedData")
        }
        // 继续降级到 tableDataJson
        if (rowsArray == null) {
            rowsArray = controlProps.optJSONArray("tableDataJson")
        }
        // 最后降级：tableDataJson 是字符串类型
        if (rowsArray == null) {
            // optJSONArray returns null when tableDataJson holds a string, which is why the same
            // key is read again here as text.
            val tableDataJsonStr = controlProps.optString("tableDataJson", "")
            if (tableDataJsonStr.isNotEmpty()) {
                try {
                    rowsArray = JSONArray(tableDataJsonStr)
                } catch (ignore: Exception) { /* ignore */ }
            }
        }
        if (rowsArray != null) {
            for (i in 0 until rowsArray.length()) {
                // Non-object rows are skipped, so the row count can be smaller than the array
                // length.
                val rowJson = rowsArray.optJSONObject(i) ?: continue
                val row = mutableMapOf<String, String>()
                // Each kept row gets one entry per column; if two columns share a key, the later
                // column's value overwrites the earlier one.
                for (col in columns) {
                    val cellObj = rowJson.opt(col.key)
                    // Example: a 链接 column cell {text: "Guide", link: "u"} is stored as
                    // "Guide\nu"; a link cell that is not an object falls through to the plain
                    // string branch.
                    if ("链接" == col.fieldType && cellObj is JSONObject) {
                        // 链接字段：合并显示 text（链接文本） + link（URL），两行
                        val linkUrl = cellObj.optString("link", "")
                        val linkText = cellObj.optString("text", "")
                        row[col.key] = linkText + "\n" + linkUrl
                    } else {
                        // A missing key gives an empty string, while an explicit JSON null is
                        // stored as the text null through JSONObject.NULL.toString().
                        row[col.key] = cellObj?.toString() ?: ""
                    }
                }
                rows.add(row)
            }
        }
        field.rows = rows

        // 3. 解析表格默认样式
        val rowHeight = controlProps.optInt("rowHeight", 0)
        // A rowHeight of 0 or below leaves field.rowHeight unchanged.
        if (rowHeight > 0) {
            field.rowHeight = rowHeight
        }
        YZJLog.debug("BpmCardFieldParser",
            "[BPM表格组件] fdName=${field.name} columns=${columns.size} rows=${rows.size}")
    }

    /**
     * link 组件 — 链接 URL 提取
     */
    fun parseLinkProps(field: BpmCardField, componentMeta: JSONObject?) {
        // Any missing level in fdAttribute.config.controlProps ends the method silently, and an
        // empty link leaves valueText as it was.
        val fdAttr = componentMeta?.optJSONObject("fdAttribute") ?: return
        val config = fdAttr.optJSONObject("config") ?: return
        val controlProps = config.optJSONObject("controlProps") ?: return
        val link = controlProps.optString("link", "")
        if (link.isNotEmpty()) {
            field.valueText = link
        }
    }

    /**
     * number / moneytext 数字格式化配置解析
     */
    fun parseNumberFormat(field: BpmCardField, type: String, fieldJson: JSONObject?) {
        // Without controlProps nothing is assigned, so the number properties keep their previous
        // values.
        val config = fieldJson?.optJSONObject("fdAttribute")
            ?.optJSONObject("config")
            ?.optJSONObject("controlProps") ?: return

        var formatType = "base"     // 数字格式: base/currency...
        var precision = 0               // 精度
        var groupingUsed = false    // 千分位
        var symbol = ""               // 单位符号
        var percentage = false      // 百分比

        // moneytext reads precision and symbol straight from controlProps (defaults 2 and CNY) and
        // ignores numberFormat, so groupingUsed and percentage stay false.
        if ("moneytext" == type) {
            // moneytext 类型：金额格式化
            precision = config.optInt("precision", 2)
            symbol = config.optString("symbol", "CNY")
            formatType = "currency"
        } else {
            // number 类型：从 numberFormat 子对象取数字格式配置
            val numberFormat = config.optJSONObject("numberFormat")
            // For number, a missing numberFormat object keeps all the base defaults: base,
            // precision 0, no grouping, empty symbol, no percentage.
            if (numberFormat != null) {
                formatType = numberFormat.optString("formatType", "base")
                precision = numberFormat.optInt("precision", 0)
                groupingUsed = numberFormat.optBoolean("groupingUsed", false)
                symbol = numberFormat.optString("symbol", "")
                percentage = numberFormat.optBoolean("percentage", false)
            }
        }

        // 取值范围（两种类型统一从 range 子对象读取）
        val range = config.optJSONObject("range")
        var minValue = Double.MIN_VALUE
        var maxValue = Double.MAX_VALUE
        if (range != null) {
            // optDouble applies the same defaults when range exists but lacks start or end, so a
            // partial range keeps the other bound at its default.
            minValue = range.optDouble("start", Double.MIN_VALUE)
            maxValue = range.optDouble("end", Double.MAX_VALUE)
        }

        // map number format config to BpmCardField properties
        field.unit = formatType
        field.level = precision
        field.expanded = groupingUsed
        field.errorText = symbol
        field.selectable = percentage
        field.minValue = minValue
        field.maxValue = maxValue
    }

    /**
     * 校验规则解析
     * 解析 attribute.formAttr.formRule.pattern[fdTableName][fdName] 中的校验规则
     * @param fdName 字段名（用于在 pattern 中查找校验规则）
     * @param fdLabel 字段显示名（用于替换 failTip 中的 $title$ 占位符）
     * @param fdTableName 子表名（顶层字段为空字符串，子表字段为子表名）
     */
    fun parseValidationRule(field: BpmCardField, fdName: String, fdLabel: String,
                            fdTableName: String, fdataJson: JSONObject?) {
        if (fdataJson == null) return

        // 从 attribute.formAttr.formRule.pattern 获取校验规则
        val attribute = fdataJson.optJSONObject("attribute") ?: return
        val formAttr = attribute.optJSONObject("formAttr") ?: return
        val formRule = formAttr.optJSONObject("formRule") ?: return
        val patternRoot = formRule.optJSONObject("pattern") ?: return

        // 仅在 fdTableName 非空时从 pattern[fdTableName][fdName] 查找
        var rule: JSONObject? = null
        var patternScope: JSONObject? = null
        // With an empty fdTableName patternScope stays null, rule becomes null and the method
        // returns before writing imageUrl, caption or subtitle.
        if (fdTableName.isNotEmpty()) {
            patternScope = patternRoot.optJSONObject(fdTableName)
        }
        rule = patternScope?.optJSONObject(fdName)

        if (rule == null) return

        // Example: rule {check: "textMaxLength", failTip: "$title$ max $length$", propsMapping:
        // {length: "20"}} with fdLabel Name gives imageUrl textMaxLength, caption "Name max 20"
        // and subtitle 20.
        val check = rule.optString("check", "")
        var failTip = rule.optString("failTip", "")

        // 提取 length 值（从 propsMapping.length 或 rule.regex）
        val propsMapping = rule.optJSONObject("propsMapping")
        var length = ""
        // With propsMapping present but a check other than the two length checks or regex, length
        // stays empty.
        if (propsMapping != null) {
            when (check) {
                "textMaxLength", "textMinLength" -> length = propsMapping.optString("length", "")
                "regex" -> length = rule.optString("regex", "")
            }
        } else {
            // regex 类型可能没有 propsMapping，直接从 rule 取 regex
            if ("regex" == check) {
                length = rule.optString("regex", "")
            }
        }

        // 解析 failTip 中的 lang 引用 !{...}
        if (failTip.isNotEmpty() && failTip.contains("!{")) {
            try {
                // lang may arrive as an object or as a JSON string; a missing lang gives "{}" and
                // is skipped, while an unparsable string throws into the catch and keeps failTip
                // unchanged.
                var langJson = fdataJson.optJSONObject("lang")
                if (langJson == null) {
                    val langStr = fdataJson.optString("lang", "{}")
                    if (langStr != null && langStr != "{}") {
                        langJson = JSONObject(langStr)
                    }
                }
                if (langJson != null) {
                    // The lang lookup key is the whole failTip text, including the !{ marker, not
                    // an extracted inner key.
                    val langEntry = langJson.optJSONObject(failTip)
                    if (langEntry != null) {
                        val contentObj = langEntry.optJSONObject("content")
                        if (contentObj != null) {
                            // 优先取当前地区语言，其次取 default，最后取 Cn
                            var langValue = contentObj.optString(getLocaleSuffix(), "")
                            if (langValue.isEmpty()) {
                                langValue = contentObj.optString("default", "")
                            }
                            // Fallback order is the locale suffix, then default, then Cn, and
                            // finally the untranslated failTip when Cn is also absent.
                            failTip = if (langValue.isEmpty()) contentObj.optString("Cn", failTip) else langValue
                        }
                    }
                }
            } catch (e: Exception) {
                // 解析失败保留原始值
            }
        }

        // 替换 failTip 中的 $title$ 为字段 label，$length$ 为长度值
        if (failTip.isNotEmpty()) {
            failTip = failTip.replace("\$title\$", fdLabel)
            // $length$ is replaced only for the two length checks, so a regex failTip keeps that
            // placeholder text and only $title$ is substituted.
            if (length.isNotEmpty() && (check == "textMinLength" || check == "textMaxLength")) {
                failTip = failTip.replace("\$length\$", length)
            }
        }

        // 存储校验规则信息
        field.imageUrl = check            // imageUrl = check（校验类型）
        field.caption = failTip           // caption = failTip（校验提示文本，国际化解析后）
        field.subtitle = length           // subtitle = length（长度值或正则表达式）
    }

    /**
     * 日期 dataPattern 解析
     */
    fun parseDatePattern(field: BpmCardField, fieldJson: JSONObject?) {
        val controlProps = fieldJson?.optJSONObject("fdAttribute")
            ?.optJSONObject("config")
            ?.optJSONObject("controlProps") ?: return
        // A missing dataPattern gives yyyy-MM-dd HH:mm:ss; every slash is then turned into a
        // colon, so yyyy/MM/dd becomes yyyy:MM:dd.
        val dataPattern = controlProps.optString("dataPattern", "yyyy-MM-dd HH:mm:ss")
        field.description = dataPattern.replace("/", ":")
    }

    /**
     * 从原始字段中提取选项 JSON 数组（select/radio/checkbox）
     * 解析路径: componentMeta.fdAttribute.config.controlProps.options
     * 每个 option 对象格式: { label: "选项名", value: "值" }
     * label 可能是国际化占位符 "!{...}"
     */
    fun findOptionsArray(fdataJson: JSONObject?, type: String): JSONArray? {
        try {
            // select / radio / checkbox 所在的 fdType 值可能是 select~multi 等复合值
            if ("select" == type || "radio" == type || "checkbox" == type || "select~multi" == type) {
                val result = resolvePath(fdataJson, "fdAttribute.config.controlProps.options")
                // A path that resolves to anything other than a JSONArray, including null, gives
                // null.
                if (result is JSONArray) {
                    return result
                }
            }
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing fdProperties: " + e.message)
        }
        return null
    }

    /**
     * 解析选项数组到 Option 列表，同时解析国际化 label
     * 国际化格式: "!{key}" — key 为国际化资源索引
     * label 值可能是 "!{xxx}" 需要从 lang 中查找对应的 content[locale] 文本
     *
     * @param langData 国际化 lang JSON
     */
    fun parseOptions(optionsArray: JSONArray?, type: String, langData: JSONObject?): List<BpmCardField.Option> {
        // A null array yields an empty list, never null.
        val optionsList = mutableListOf<BpmCardField.Option>()
        if (optionsArray == null) {
            return optionsList
        }
        try {
            for (i in 0 until optionsArray.length()) {
                // A non-object entry makes getJSONObject throw; the catch below ends the loop, and
                // the options already added are still returned.
                val optionJo = optionsArray.getJSONObject(i) ?: continue
                val value = optionJo.optString("value", "")
                var label = optionJo.optString("label", "")
                // 国际化 label 解析: 从 lang 中取对应地区 content 文本
                if (langData != null) {
                    // 检查 label 是否为国际化引用格式 !{key}
                    if (label.contains("!{")) {
                        val langEntry = langData.optJSONObject(label)
                        if (langEntry != null) {
                            val contentObj = langEntry.optJSONObject("content")
                            if (contentObj != null) {
                                // 优先取当前地区语言，其次取 default，最后取 Cn
                                var langValue = contentObj.optString(getLocaleSuffix(), "")
                                if (langValue.isEmpty()) {
                                    langValue = contentObj.optString("default", "")
                                }
                                if (langValue.isEmpty()) {
                                    langValue = contentObj.optString("Cn", "")
                                }
                                // If the locale, default and Cn entries are all empty, the raw
                                // label, including its !{ marker, is kept.
                                if (langValue.isNotEmpty()) {
                                    label = langValue
                                }
                            }
                        }
                    }
                }
                // Option is built with value first and label second, and options keep the order of
                // the source array.
                optionsList.add(BpmCardField.Option(value, label))
            }
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing options: " + e.message)
        }
        return optionsList
    }
}
