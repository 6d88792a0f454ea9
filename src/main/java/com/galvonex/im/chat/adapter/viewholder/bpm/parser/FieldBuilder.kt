/*
 * Turns parsed field definitions, together with form data, per-field permissions and form config,
 * into the BpmCardField objects a card draws. buildFields picks the form-data object once, then
 * passes each definition through buildField. buildField fills in value, label, style, permissions
 * and per-type properties, and recurses into child and nested definitions with the same inputs. A
 * definition whose building throws is logged and dropped, so only it and its subtree disappear.
 * valueOf flattens raw JSON values into display text.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * 由字段定义构建卡片字段：取值、标签/占位/样式、字段权限及各组件的专有属性，
 * 交互容器与布局包装器的子字段递归构建。
 */
object FieldBuilder {

    /**
     * @param definitions FieldDefinitionParser 解析出的顶层字段定义
     * @param permissionMap 字段权限（fdName → { flag, required }），没有时全部可编辑、非必填
     * @param fdConfig 表单配置，含国际化 lang 与 attribute.formAttr.formRule
     * @param fdTableName 表名，表单数据在 templateData[fdTableName] 下（没有时取 templateData 本身）
     * @param templateData 表单数据
     */
    fun buildFields(
        definitions: List<FieldDefinition>,
        permissionMap: JSONObject?,
        fdConfig: JSONObject?,
        fdTableName: String,
        templateData: JSONObject?
    ): List<BpmCardField> {
        // With fdTableName "orders" and templateData {"orders":{...}}, the inner object is used;
        // if that key is missing or not an object, templateData itself is used.
        val formData = if (fdTableName.isNotEmpty()) templateData?.optJSONObject(fdTableName) ?: templateData else templateData
        // mapNotNull removes the definitions whose buildField returned null after an exception.
        return definitions.mapNotNull { definition ->
            buildField(definition, permissionMap, fdConfig, fdTableName, formData)
        }
    }

    private fun buildField(
        definition: FieldDefinition,
        permissionMap: JSONObject?,
        fdConfig: JSONObject?,
        fdTableName: String,
        formData: JSONObject?
    ): BpmCardField? {
        // Any exception thrown in this block turns the whole field, children included, into null.
        return try {
            val fieldJson = definition.rawJson
            val fdName = definition.fieldName
            val type = definition.fieldType
            // A display label that is null or empty falls back to the definition's own label.
            val label = StyleParser.parseDisplayLabel(fieldJson, fdConfig)?.takeIf { it.isNotEmpty() } ?: definition.label
            // The value is looked up in formData by field name; with no formData or no entry it
            // becomes "".
            val field = BpmCardField(
                fdName, label, false, type,
                valueOf(formData?.opt(fdName)),
                StyleParser.parsePlaceholder(fieldJson, fdConfig)
            )
            field.visible = definition.visible
            // interactive copies the definition's visibility and is not touched by the hidden
            // permission below.
            field.interactive = definition.visible
            // 字段权限：flag 为 edit 时可编辑，为 hidden 时不显示；required 为 "required" 时必填
            permissionMap?.optJSONObject(fdName)?.let { permission ->
                val flag = permission.optString("flag", "edit")
                // Any flag other than edit makes the field not clickable; without a permission
                // entry, clickable and required keep BpmCardField's own values.
                field.clickable = flag == "edit"
                if (flag == "hidden") {
                    field.visible = false
                }
                // Only the exact string "required" marks the field required; a missing key counts
                // as non-required.
                field.required = permission.optString("required", "non-required") == "required"
            }
            // 隐藏标签的字段不显示标签（CardBaseItem 以 checked 判断）
            field.checked = StyleParser.parseHiddenLabel(fieldJson)
            field.labelStyle = StyleParser.parseLabelStyle(fieldJson)
            field.valueStyle = StyleParser.parseEditTextStyle(type, fieldJson)
            field.note = StyleParser.parseLayout(fieldJson, fdConfig)
            // When the path does not yield a JSONObject, margins stay unset and cardImage and
            // cardTable get no props.
            val controlProps = resolvePath(fieldJson, "fdAttribute.config.controlProps") as? JSONObject
            if (controlProps != null) {
                field.margins = StyleParser.parseCardMarginSet(controlProps)
            }

            // Types not listed here get no type-specific properties.
            when (type) {
                "cardButton" -> ComponentPropsParser.parseButtonProps(field, fieldJson, formData, fdTableName, fdConfig)
                "cardImage" -> controlProps?.let { ComponentPropsParser.parseImageProps(field, it, formData, fdTableName) }
                "cardLink" -> ComponentPropsParser.parseLinkTextProps(field, fieldJson, formData, fdTableName, fdConfig)
                "cardTable" -> controlProps?.let { ComponentPropsParser.parseTableProps(field, it, formData, fdTableName) }
                "numbertext", "moneytext" -> ComponentPropsParser.parseNumberFormat(field, type, fieldJson)
                "timestamp" -> ComponentPropsParser.parseDatePattern(field, fieldJson)
                "select", "radio", "checkbox", "select~multi" -> field.options = ComponentPropsParser.parseOptions(
                    ComponentPropsParser.findOptionsArray(fieldJson, type), type, fdConfig
                )
            }
            // The validation rule is read for every type, after the type-specific properties.
            ComponentPropsParser.parseValidationRule(field, fdName, label, fdTableName, fdConfig)

            // 交互容器：子字段纵向排列
            definition.children?.let { children ->
                field.children = children.mapNotNull { buildField(it, permissionMap, fdConfig, fdTableName, formData) }
            }
            // 布局包装器：每列一组子字段；fullWidthStack 时所有字段纵向排列
            definition.nestedFields?.let { rows ->
                field.childRows = rows.map { row ->
                    row.mapNotNull { buildField(it, permissionMap, fdConfig, fdTableName, formData) }
                }
                // columns counts every row of the definition, even a row whose fields all failed
                // and became an empty list.
                field.columns = rows.size
                field.weights = definition.floatValues ?: emptyList()
                field.hidden = definition.multiSelect
            }
            field
        } catch (e: Exception) {
            // The caller receives null and leaves this field out.
            YZJLog.error("BpmCardFieldParser", "Error building field ${definition.fieldName}: ${e.message}")
            null
        }
    }

    /**
     * 字段值转为文本：数组按 ", " 连接（多选），人员等对象数组保留 JSON 文本，空值为 ""。
     */
    private fun valueOf(raw: Any?): String {
        return when {
            // opt returns JSONObject.NULL for an explicit JSON null, which is shown as empty text,
            // the same as a missing key.
            raw == null || raw == JSONObject.NULL -> ""
            raw is JSONArray -> {
                // ["a","b"] gives "a, b"; [{"id":1}] or a mix such as ["a",{"id":1}] keeps the
                // array's JSON text.
                val hasObject = (0 until raw.length()).any { raw.opt(it) is JSONObject }
                if (hasObject) {
                    raw.toString()
                } else {
                    (0 until raw.length()).joinToString(", ") { raw.optString(it, "") }
                }
            }
            else -> raw.toString()
        }
    }
}
