/*
 * Builds a chat card's form from a BpmCardModel, either one row per field or from the model's
 * layout grid of field names, and turns each field into a CardBaseItem from BpmCardItemFactory.
 * After rendering, every item is bound, a snapshot of each field's visible, clickable and required
 * flags is taken, and the display, modify and require rules are applied against that snapshot;
 * items call back into onFieldChanged so the rules are applied again as values change. Shared maps
 * keyed by field name link names to items, row layouts, input views and error views. render must
 * run before validation, data collection or rule refresh, and clearState or reset empties every
 * map.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardBaseItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardColumnsItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardInteractionContainerItem
import com.galvonex.im.chat.adapter.viewholder.bpm.item.CardTagItem
import com.galvonex.im.chat.entity.BpmCardMsgEntity
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 动态卡片视图容器（根View）
 * 负责管理卡片的生命周期、事件分发和布局容器
 * 管理生命周期、字段渲染、校验、数据收集
 */
class BpmCardView(private val context: Context) {
    /**
     * Static helper shared by collectFormData to write one card field into the outgoing JSON.
     */
    companion object {
        /**
         * Converts a field's string value to a JSON type chosen by its field type, and skips
         * unnamed, already written or display-only fields.
         */
        private fun putFieldValue(
            seen: MutableSet<String>,
            skipTypes: Set<String>,
            fdFormData: JSONObject,
            field: BpmCardField
        ) {
            val fieldName = field.name
            val fieldType = field.type
            if (fieldName.isEmpty()) return
            // The first field with a given name wins; later fields with the same name within one
            // collection pass are ignored.
            if (seen.contains(fieldName)) return
            if (skipTypes.contains(fieldType)) return
            // Marked as seen only after the skip checks, so a skipped type never blocks a later
            // field of the same name.
            seen.add(fieldName)

            val value = field.value
            when (fieldType) {
                "moneytext", "numbertext" -> {
                    if (value.isNotEmpty()) {
                        try {
                            // Examples: "12.5" becomes 12.5, while "abc" falls through to 0 below.
                            fdFormData.put(fieldName, value.toDouble())
                        } catch (e: NumberFormatException) {
                            fdFormData.put(fieldName, 0)
                        }
                    } else {
                        fdFormData.put(fieldName, 0)
                    }
                }

                "select~multi", "checkbox" -> {
                    if (value.isNotEmpty()) {
                        val jsonArray = JSONArray()
                        // Comma-separated text becomes a trimmed array, e.g. "a, b" becomes
                        // ["a","b"].
                        value.split(",").forEach { jsonArray.put(it.trim()) }
                        fdFormData.put(fieldName, jsonArray)
                    } else {
                        fdFormData.put(fieldName, JSONArray())
                    }
                }

                "tt-group-person-qing", "im-group" -> {
                    if (value.isNotEmpty()) {
                        try {
                            // The value is expected to be JSON array text; anything that does not
                            // parse is sent as the raw string.
                            fdFormData.put(fieldName, JSONArray(value))
                        } catch (e: JSONException) {
                            fdFormData.put(fieldName, value)
                        }
                    } else {
                        fdFormData.put(fieldName, JSONArray())
                    }
                }

                "switch" -> {
                    // Only "true" (any case) or "1" count as on; every other value, including
                    // empty, is sent as false.
                    fdFormData.put(fieldName, "true".equals(value, ignoreCase = true) || value == "1")
                }

                "timestamp" -> {
                    if (value.isNotEmpty()) {
                        try {
                            // Numeric text is sent as a Long; non-numeric text is kept as the
                            // string and empty text is sent as "".
                            fdFormData.put(fieldName, value.toLong())
                        } catch (e: NumberFormatException) {
                            fdFormData.put(fieldName, value)
                        }
                    } else {
                        fdFormData.put(fieldName, "")
                    }
                }

                else -> {
                    // Every other type is sent as its plain string value.
                    fdFormData.put(fieldName, value)
                }
            }
        }
    }

    /**
     * Passed to every item created by BpmCardItemFactory during rendering.
     */
    private var buttonCallback: BpmCardButtonCallback? = null
    private var msgEntity: BpmCardMsgEntity? = null
    /**
     * Set by render and cleared by reset; most lookups fall back to empty results when it is null.
     */
    internal var cardModel: BpmCardModel? = null
    private lateinit var formContainer: LinearLayout
    /**
     * Filled by items through registerInputView and used for enabling, focusing and showing the
     * soft keyboard.
     */
    private var inputViews = mutableMapOf<String, View>()
    /**
     * Filled through registerErrorView; showError, clearError and clearErrors only reach fields
     * registered here.
     */
    private var errorViews = mutableMapOf<String, TextView>()
    /**
     * Holds top-level items plus the nested column and interaction-container child items, so name
     * lookups also reach nested fields.
     */
    private var items = mutableListOf<CardBaseItem>()
    /**
     * In layout mode every field name in a row maps to the same row layout, so hiding one name
     * hides the whole row.
     */
    private var rowViews = mutableMapOf<String, View>()
    /**
     * Render-time snapshots of each field's flags; rules are always resolved against these base
     * values, never against earlier rule results, so a condition that stops matching restores the
     * original state.
     */
    private var visibleFlags = mutableMapOf<String, Boolean>()
    private var editableFlags = mutableMapOf<String, Boolean>()
    private var requiredFlags = mutableMapOf<String, Boolean>()

    /**
     * Inner padding of the form container; applyMargins subtracts the left and right values so
     * field margins are measured from the card edge.
     */
    private val paddingLeft = BpmCardUtils.dpToPx(context, 12f)
    private val paddingTop = BpmCardUtils.dpToPx(context, 12f)
    private val paddingRight = BpmCardUtils.dpToPx(context, 12f)
    private val paddingBottom = BpmCardUtils.dpToPx(context, 12f)

    /** 标签间距 */
    private val tagMargin = BpmCardUtils.dpToPx(context, 8f)
    /** 行间距 */
    private val rowGap = BpmCardUtils.dpToPx(context, 8f)

    /**
     * The container must exist before render, renderFields or getAvailableWidth touch it.
     */
    init {
        initContainer()
    }

    /** 应用字段显隐、可编辑、必填 规则 */
    private fun applyRules() {
        // 收集显隐规则
        val visibleRuleMap = mutableMapOf<String, MutableList<Pair<Boolean, Boolean>>>()
        // 收集可编辑规则
        val editableRuleMap = mutableMapOf<String, MutableList<Pair<Boolean, Boolean>>>()
        // 收集必填规则
        val requiredRuleMap = mutableMapOf<String, MutableList<Pair<Boolean, Boolean>>>()

        // 显示规则
        cardModel?.displayRules?.takeIf { it.isNotEmpty() }?.forEach { rule ->
            val conditionMet = matchesConditions(rule.conditions, rule.condition)
            // Each rule target records a pair of whether the rule's conditions currently hold and
            // whether the rule asks for the field to be shown.
            rule.results.forEach { result ->
                visibleRuleMap.getOrPut(result.fieldName) { mutableListOf() }
                    .add(Pair(conditionMet, result.flag == "show"))
            }
        }
        // 修改规则
        cardModel?.modifyRules?.takeIf { it.isNotEmpty() }?.forEach { rule ->
            val conditionMet = matchesConditions(rule.conditions, rule.condition)
            // The second value is true only when the rule's flag is "edit".
            rule.results.forEach { result ->
                editableRuleMap.getOrPut(result.fieldName) { mutableListOf() }
                    .add(Pair(conditionMet, result.flag == "edit"))
            }
        }
        // 必填规则
        cardModel?.requireRules?.takeIf { it.isNotEmpty() }?.forEach { rule ->
            val conditionMet = matchesConditions(rule.conditions, rule.condition)
            // The second value is true only when the rule's required value is "required".
            rule.results.forEach { result ->
                requiredRuleMap.getOrPut(result.fieldName) { mutableListOf() }
                    .add(Pair(conditionMet, result.required == "required"))
            }
        }

        // 应用显隐规则
        visibleFlags.forEach { (fieldName, baseValue) ->
            val result = resolveRuleResult(visibleRuleMap[fieldName], baseValue, defaultWhenEmpty = true)
            // The resolved visibility is written back into the model field, or into the item's own
            // field when the model has none by that name, so updateContainerVisibility below can
            // read child visibility.
            val field = cardModel?.getFieldByName(fieldName)
            if (field != null) {
                field.visible = result
            } else {
                findItem(fieldName)?.cardField?.visible = result
            }
            setRowVisibility(fieldName, result)
        }
        // Runs after the field loop so containers are judged on the visibility just resolved.
        updateContainerVisibility()
        // 应用可编辑规则
        editableFlags.forEach { (fieldName, baseValue) ->
            val result = resolveRuleResult(editableRuleMap[fieldName], baseValue, defaultWhenEmpty = true)
            // Only fields that own an item are changed; names with no item are skipped silently.
            findItem(fieldName)?.setFieldEnabled(result)
        }
        // 必填规则
        requiredFlags.forEach { (fieldName, baseValue) ->
            val required = resolveRuleResult(requiredRuleMap[fieldName], baseValue, defaultWhenEmpty = false)
            // Required state defaults to false when no rule matched, unlike visibility and
            // editability.
            findItem(fieldName)?.setRequiredState(required)
        }
    }

    /** 是否可见 */
    private fun isRowVisible(row: List<String>, fieldsByName: Map<String, BpmCardField>): Boolean {
        // A name with no field counts as visible, so a row is hidden only when every named field
        // exists and is hidden.
        return row.any { fieldName ->
            val field = fieldsByName[fieldName]
            field == null || field.visible
        }
    }

    /**
     * 更新容器显隐
     */
    private fun updateContainerVisibility() {
        // Containers are checked only at the top level of cardFields; nested containers count only
        // through their parent's check.
        val fields = cardModel?.cardFields ?: return
        fields.forEach { field ->
            when (field.type) {
                "layoutWrapperAppearance" -> {
                    // A layout wrapper stays visible only when it is visible itself and at least
                    // one field in any of its child rows is visible.
                    val containerVisible = field.visible &&
                        field.childRows.flatten().any { it.visible }
                    setRowVisibility(field.name, containerVisible)
                }
                "interactionContainerAppearance" -> {
                    // An interaction container needs at least one visible child; a child wrapper
                    // counts only if it also has a visible field in its rows.
                    val containerVisible = field.visible &&
                        field.children.any { child ->
                            if (child.type == "layoutWrapperAppearance") {
                                child.visible && child.childRows.any { row -> row.any { it.visible } }
                            } else {
                                child.visible
                            }
                        }
                    setRowVisibility(field.name, containerVisible)
                }
            }
        }
    }

    /** 设置行/字段显隐 */
    private fun setRowVisibility(fieldName: String, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        // Prefer the row layout so the whole row collapses; fall back to the item's root view for
        // fields without a registered row.
        val rowView = rowViews[fieldName]
        if (rowView != null) {
            rowView.visibility = visibility
        } else {
            findFieldView(fieldName)?.visibility = visibility
        }
    }

    /**
     * 根据规则计算最终状态：
     * 有命中的规则时按命中规则的结果计算，否则按未命中规则取反
     */
    private fun resolveRuleResult(
        rules: List<Pair<Boolean, Boolean>>?,
        baseValue: Boolean,
        defaultWhenEmpty: Boolean
    ): Boolean {
        // Fields with no rule targeting them keep their render-time value.
        if (rules.isNullOrEmpty()) return baseValue
        // Collects the target flags of rules whose conditions currently hold.
        val matched = rules.filter { it.first }.map { it.second }
        if (matched.isNotEmpty()) {
            // For visibility and editability every matched rule must agree; for required any one
            // matched rule is enough.
            return if (defaultWhenEmpty) matched.all { it } else matched.any { it }
        }
        // With no matched rule the opposite of the rules applies. Example: one unmet "show" rule
        // gives [(false,true)], none{second} is false, so the field is hidden; one unmet "hide"
        // rule gives [(false,false)], so it is shown. For required, an unmet "required" rule gives
        // any{!true} = false, so not required.
        return if (defaultWhenEmpty) rules.none { it.second } else rules.any { !it.second }
    }

    /** 给 View 应用边距 */
    private fun applyMargins(params: LinearLayout.LayoutParams, margins: BpmCardField.CardMarginSet?, rowGap: Int) {
        // No margin set leaves the params as built by the caller.
        if (margins == null) return
        // Left margin is the field margin minus the container padding but never below the existing
        // left margin, which keeps the tag gap set for later columns. Example: 20dp with 12dp
        // padding gives 8dp. The bottom margin has the row gap already on the row removed, so the
        // visible spacing equals the configured margin.
        params.setMargins(
            (BpmCardUtils.dpToPx(context, margins.marginLeft) - paddingLeft).coerceAtLeast(params.leftMargin),
            BpmCardUtils.dpToPx(context, margins.marginTop),
            (BpmCardUtils.dpToPx(context, margins.marginRight) - paddingRight).coerceAtLeast(0),
            (BpmCardUtils.dpToPx(context, margins.marginBottom) - rowGap).coerceAtLeast(0))
        // Top gravity aligns fields in a row by their top edge once custom margins apply.
        params.gravity = Gravity.TOP
    }

    /** 重建字段的显隐、可编辑、必填初始状态 */
    private fun rebuildFlags() {
        // Clearing first drops names from a previous render that the new items no longer contain.
        visibleFlags.clear()
        editableFlags.clear()
        requiredFlags.clear()
        // Unnamed items are left out, so rules can never target them.
        items.forEach { item ->
            val field = item.cardField
            val fieldName = field.name
            if (fieldName.isNotEmpty()) {
                visibleFlags[fieldName] = field.visible
                editableFlags[fieldName] = field.clickable
                requiredFlags[fieldName] = field.required
            }
        }
    }

    /** 按操作符比较字段值 */
    private fun evaluateCondition(actual: String, expected: String, operator: String, fieldName: String): Boolean {
        // Unknown operators evaluate to false. Equality and inequality both need a non-empty
        // actual value, so an empty field never matches "=" or "!=".
        return when (operator) {
            "=" -> actual.isNotEmpty() && actual == expected
            "!=" -> actual.isNotEmpty() && actual != expected
            "empty" -> actual.isEmpty()
            "notEmpty" -> actual.isNotEmpty()
            "include" -> actual.isNotEmpty() && expected.isNotEmpty() && actual.contains(expected)
            "notInclude" -> actual.isNotEmpty() && expected.isNotEmpty() && !actual.contains(expected)
            "<", ">", "<=", ">=" -> {
                // Both sides must parse as numbers, e.g. "10" > "9" is true numerically; if either
                // fails, the lexical String comparison below is used, where "10" > "9" is false.
                try {
                    val actualNumber = actual.toDouble()
                    val expectedNumber = expected.toDouble()
                    when (operator) {
                        "<" -> actualNumber < expectedNumber
                        ">" -> actualNumber > expectedNumber
                        "<=" -> actualNumber <= expectedNumber
                        else -> actualNumber >= expectedNumber
                    }
                } catch (e: NumberFormatException) {
                    // 非数字时按字符串比较
                    when (operator) {
                        "<" -> actual < expected
                        ">" -> actual > expected
                        "<=" -> actual <= expected
                        else -> actual >= expected
                    }
                }
            }
            else -> false
        }
    }

    /** 判断规则条件是否满足，condition 为 "2" 时任一满足即可，否则需全部满足 */
    private fun matchesConditions(conditions: List<BpmDisplayConditionItem>, condition: String): Boolean {
        // The lists only record outcomes: the OR mode counts any hit, the AND mode counts any
        // miss.
        val failed = mutableListOf<Boolean>()
        val matched = mutableListOf<Boolean>()
        conditions.forEach { item ->
            val actual = getFieldValue(item.fieldName) ?: ""
            // The comparison value is the fixed value for "fixed" types, otherwise the current
            // value of the compare field if one is named, otherwise the fixed value again.
            val expected = if (item.valueType == "fixed") {
                item.fixedValue
            } else if (item.compareFieldName.isNotEmpty()) {
                getFieldValue(item.compareFieldName) ?: ""
            } else {
                item.fixedValue
            }
            val met = evaluateCondition(actual, expected, item.operate, item.fieldName)
            // Condition "2" means any one condition is enough; every other value needs all
            // conditions to hold.
            if (condition == "2") {
                if (met) {
                    matched.add(true)
                }
            } else if (!met) {
                failed.add(false)
            }
        }
        // In AND mode failed only ever holds false, so the result is true only when nothing
        // failed. An empty condition list gives true in AND mode and false in "2" mode.
        return if (condition == "2") matched.isNotEmpty() else failed.all { it }
    }

    /** 是否有标题字段 */
    private fun hasTitleRow(field: BpmCardField): Boolean {
        // Checks only the direct child rows of a layout wrapper, not deeper nesting.
        return field.childRows.any { row -> row.any { it.type == "cardTitleAppearance" } }
    }

    /** 是否有标题字段 */
    private fun isTitleFlagged(field: BpmCardField): Boolean = when (field.type) {
        "cardTitleAppearance" -> true
        "layoutWrapperAppearance" -> hasTitleRow(field)
        "interactionContainerAppearance" -> field.children.any {
            // Tags in a row whose title is found here, even nested one level in a container, are
            // right-aligned during render.
            it.type == "cardTitleAppearance" || (it.type == "layoutWrapperAppearance" && hasTitleRow(it))
        }
        else -> false
    }

    /** 初始化容器 */
    private fun initContainer() {
        // A vertical, full-width container holding one horizontal layout per row.
        formContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
    }

    /** 字段渲染 */
    private fun renderFields(fields: List<BpmCardField>) {
        // Rendering without a layout grid: each field gets its own full-width row.
        formContainer.removeAllViews()
        fields.forEachIndexed { index, field ->
            val isLast = index == fields.lastIndex
            // The last field never gets a bottom gap, even when it is hidden.
            val rowSpacing = if (isLast) 0 else rowGap
            val rowLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 0, 0, rowSpacing)
                }
                gravity = Gravity.CENTER_VERTICAL
            }
            val fieldItem = BpmCardItemFactory.createItem(context, field, this, buttonCallback)
            val view = fieldItem?.buildView()
            fieldItem?.let {
                // Nested column and container children are added too, so rules, validation and
                // data collection reach them.
                items.add(it)
                if (it is CardColumnsItem) {
                    items.addAll(it.getColumnItems())
                }
                if (it is CardInteractionContainerItem) {
                    items.addAll(it.childItems)
                }
            }
            // Items that build a gone view, or no view, still stay in items; they only get no
            // space in the row.
            if (view != null && view.visibility != View.GONE) {
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                applyMargins(params, field.margins, rowSpacing)
                view.layoutParams = params
                // Margins are applied after the row spacing is known, so applyMargins can subtract
                // it.
                rowLayout.addView(view)
            }

            // Rows left empty are not added and not registered, so setRowVisibility falls back to
            // the item's root view for them.
            if (rowLayout.childCount > 0) {
                rowViews[field.name] = rowLayout
                rowLayout.visibility =
                    if (field.visible) View.VISIBLE else View.GONE
                formContainer.addView(rowLayout)
            }
        }
        // Order matters: items bind first, the flag snapshot is taken from the bound fields, and
        // only then can rules run, since applyRules iterates the flag maps.
        refreshItems()
        rebuildFlags()
        refreshRules()
    }

    /** 重置卡片 */
    fun reset() {
        // Items are told to reset before the lists holding them are dropped.
        items.forEach { it.reset() }
        clearState()
        // New empty maps and list are set after clearState, so nothing keeps the old collections.
        inputViews = mutableMapOf()
        errorViews = mutableMapOf()
        items = mutableListOf()
        rowViews = mutableMapOf()
        cardModel = null
    }

    /** 渲染卡片，返回卡片根 View */
    fun render(cardModel: BpmCardModel): View? {
        // Any exception during rendering is caught below and shown as an error line inside the
        // card instead of failing the caller.
        try {
            val fields = cardModel.cardFields
            val layoutRows = cardModel.layout
            formContainer.removeAllViews()
            // State is cleared before the model is set so lookups during item creation see only
            // this card.
            clearState()
            this.cardModel = cardModel
            val msgId = cardModel.id
            if (msgId != null) {
                // Runs before any item is created, so whatever it writes into the model is already
                // there when items build their views.
                BpmCardInputCacheManager.applyToCard(msgId, cardModel)
                YZJLog.debug("CardColumnsItem", "[BPM卡片] 恢复输入缓存 - msgId: $msgId")
            }
            // An empty layout grid falls back to one row per field.
            if (layoutRows.isEmpty()) {
                renderFields(fields)
                return formContainer
            }
            // The layout holds field names; names with no matching field are skipped when building
            // columns.
            val fieldsByName = fields.associateBy { it.name }
            // 最后一个可见行不加底部间距
            val lastVisibleRow = layoutRows.indices.lastOrNull { isRowVisible(layoutRows[it], fieldsByName) }
                ?: (layoutRows.size - 1)
            for (rowIndex in 0 until layoutRows.size) {
                val row = layoutRows[rowIndex]
                val rowSpacing = if (rowIndex >= lastVisibleRow) 0 else rowGap
                val rowLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(0, 0, 0, rowSpacing)
                    }
                    gravity = Gravity.CENTER_VERTICAL
                }
                // 同一行中是否含标题字段
                val rowHasTitle = row.any { fieldName ->
                    val field = fieldsByName[fieldName]
                    // A title anywhere in the row, including one nested in a container, switches
                    // tag items in that row to right alignment.
                    field != null && isTitleFlagged(field)
                }
                for (columnIndex in 0 until row.size) {
                    // Unknown names are skipped without creating a column.
                    val field = fieldsByName[row[columnIndex]] ?: continue
                    val fieldItem = BpmCardItemFactory.createItem(context, field, this, buttonCallback)
                    if (fieldItem is CardTagItem) {
                        fieldItem.setRightAligned(rowHasTitle)
                    }
                    val view = fieldItem?.buildView()
                    fieldItem?.let {
                        items.add(it)
                        if (it is CardColumnsItem) {
                            items.addAll(it.getColumnItems())
                        }
                        if (it is CardInteractionContainerItem) {
                            items.addAll(it.childItems)
                        }
                    }
                    if (view != null && view.visibility != View.GONE) {
                        // Tags take their own width; every other field gets weight 1 and shares
                        // what is left equally.
                        val params = if (field.type == "cardtag") {
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        } else {
                            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                weight = 1f
                            }
                        }
                        if (columnIndex > 0) {
                            // Every column after the first starts with the tag gap; applyMargins
                            // may only raise it.
                            params.setMargins(tagMargin, 0, 0, 0)
                        }
                        applyMargins(params, field.margins, rowSpacing)
                        view.layoutParams = params
                        rowLayout.addView(view)
                    }
                }
                if (rowLayout.childCount > 0) {
                    // Every name in the row points to this layout so visibility rules for any of
                    // them act on the whole row.
                    row.forEach { fieldName -> rowViews[fieldName] = rowLayout }
                    rowLayout.visibility =
                        if (isRowVisible(row, fieldsByName)) View.VISIBLE else View.GONE
                    // Tag holds the row's field names joined with "|".
                    rowLayout.tag = row.joinToString("|")
                    formContainer.addView(rowLayout)
                }
            }
            // Same order as in renderFields: bind, snapshot the flags, then apply rules.
            refreshItems()
            rebuildFlags()
            refreshRules()
        } catch (e: Exception) {
            // Rows built before the exception stay in the container; the error text is added after
            // them.
            YZJLog.errorWithThrowable("CardColumnsItem", "[BPM卡片] 渲染错误: " + e.message, e)
            val errorView = TextView(context)
            errorView.text = context.getString(R.string.bpm_render_error, e.message ?: "")
            errorView.setTextColor(SkinManager.getColor(R.color.bpm_red))
            errorView.setPadding(0, 16, 0, 16)
            formContainer.addView(errorView)
        }
        // The container is returned in every path, including after an error.
        return formContainer
    }

    /** 设置按钮回调 */
    fun setButtonCallback(callback: BpmCardButtonCallback?) {
        // Only items created by later render calls receive the new callback.
        buttonCallback = callback
    }

    /** 注册字段错误提示 View */
    fun registerErrorView(fieldName: String, errorView: TextView) {
        errorViews[fieldName] = errorView
    }

    /** 注册字段输入 View */
    fun registerInputView(fieldName: String, inputView: View) {
        inputViews[fieldName] = inputView
    }

    /** 设置卡片消息 */
    fun setMsgEntity(msgEntity: BpmCardMsgEntity) {
        this.msgEntity = msgEntity
    }

    /** 刷新所有字段项 */
    fun refreshItems() {
        items.forEach { it.onBind() }
    }

    /** 处理错误 */
    fun showError(fieldName: String, errorText: String) {
        // Fields without a registered error view get no error display.
        val errorView = errorViews[fieldName] ?: return
        errorView.text = errorText
        // The error view's parent layout is also shown so the message is not hidden by a collapsed
        // parent.
        errorView.visibility = View.VISIBLE
        (errorView.parent as? LinearLayout)?.visibility = View.VISIBLE
    }

    /** 使所有字段可编辑 */
    fun enableFields() {
        // Writes clickable into each field and enables its registered input view; editableFlags
        // keep their render-time values, so the next rule pass calls setFieldEnabled again with
        // the rule result.
        items.forEach { item ->
            val field = item.cardField
            field.clickable = true
            getInputView(field.name)?.let {
                it.isEnabled = true
                it.isClickable = true
            }
        }
    }

    /** 使所有字段不可编辑 */
    fun disableFields() {
        items.forEach { item ->
            val field = item.cardField
            // Same as enableFields in reverse; fields without an input view only change their
            // model flag.
            field.clickable = false
            getInputView(field.name)?.let {
                it.isEnabled = false
                it.isClickable = false
            }
        }
    }

    /** 校验可见字段，并聚焦第一个未通过校验的字段 */
    fun validateAndFocus(): Boolean {
        // Old errors are cleared first so only this run's failures remain shown.
        clearErrors()
        var allValid = true
        var focusRequested = false
        // Every visible non-button item is validated with no early exit, so each failing field is
        // reached in one pass.
        items.forEach { item ->
            if ("cardButton" != item.cardField.type && item.cardField.visible) {
                // Clears focus and resets the background of each input-tagged view in the item
                // before validating it.
                item.rootView?.let { clearFocusExcept(it, null, item) }
                if (!item.validate()) {
                    allValid = false
                    if (!focusRequested) {
                        // Focus goes to the first failing item that has a registered input view;
                        // failing items without one do not use up the focus request.
                        getInputView(item.cardField.name)?.let { inputView ->
                            inputView.requestFocus()
                            val imm =
                                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // Shows the soft keyboard for the focused input.
                            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
                            focusRequested = true
                        }
                    }
                }
            }
        }
        return allValid
    }

    /** 通知卡片模型字段已修改 */
    fun markFieldModified(fieldName: String) {
        // Passes straight to the model; nothing happens when no card is rendered.
        cardModel?.markFieldModified(fieldName)
    }

    /**
     * 处理错误
     */
    fun clearErrors() {
        // Hides every registered error and its parent layout, the reverse of showError.
        errorViews.values.forEach { error ->
            error.text = ""
            error.visibility = View.GONE
            (error.parent as? LinearLayout)?.visibility = View.GONE
        }
    }

    /** 收集表单数据 */
    fun collectFormData(): JSONObject {
        // The result starts from the model's main data and is then overwritten by the card's own
        // field values.
        val fdFormData = JSONObject()
        // Fresh per call, so duplicates are only removed within one collection.
        val seen = LinkedHashSet<String>()
        val mainData = cardModel?.data
        val rawData = cardModel?.extra
        // Only keys present in the main data are copied; keys found only in the extra data are not
        // added.
        if (mainData != null) {
            // 以表单主数据为基础，原始数据中有的字段优先
            val keys = mainData.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (rawData != null && rawData.has(key)) {
                    // For a shared key the extra data's value wins over the main data's.
                    fdFormData.put(key, rawData.get(key))
                } else {
                    fdFormData.put(key, mainData.get(key))
                }
            }
            YZJLog.debug(
                "CardColumnsItem",
                "[BPM提交] 以sysXFormMainData为基础，共" + mainData.length() + "个字段, hasRaw=" + (rawData != null)
            )
        } else {
            YZJLog.warn("CardColumnsItem", "[BPM提交] sysXFormMainData为空，仅提交卡片字段数据")
        }
        val fields = getFields()
        // Display and container types carry no input value and are never written; containers are
        // instead walked for their children below.
        val skipTypes = setOf(
            "cardButton", "cardtag", "cardTitleAppearance", "baseText", "cardIcon",
            "cardIconText", "desc", "cardLine", "cardLink", "layoutWrapperAppearance",
            "interactionContainerAppearance", "cardImage"
        )
        fields.forEach { field ->
            putFieldValue(seen, skipTypes, fdFormData, field)
            if (field.type == "layoutWrapperAppearance") {
                // Wrapper children are written after the wrapper itself, row by row.
                field.childRows?.forEach { row ->
                    row.forEach { putFieldValue(seen, skipTypes, fdFormData, it) }
                }
            }
            if (field.type == "interactionContainerAppearance") {
                // Container children, and the rows of any child wrapper, are written one level
                // down.
                field.children.forEach { child ->
                    putFieldValue(seen, skipTypes, fdFormData, child)
                    if (child.type == "layoutWrapperAppearance") {
                        child.childRows.forEach { row ->
                            row.forEach { putFieldValue(seen, skipTypes, fdFormData, it) }
                        }
                    }
                }
            }
        }
        // Version "V2" wraps the field data under "mainData" and adds the payload as "detailData"
        // when present; other versions return the flat object.
        if (cardModel?.version == "V2") {
            val formDataV2 = JSONObject()
            formDataV2.put("mainData", fdFormData)
            val detailData = cardModel?.payload
            if (detailData != null) {
                formDataV2.put("detailData", detailData)
            }
            YZJLog.debug("CardColumnsItem", "[BPM提交V2] fdFormData == $formDataV2")
            return formDataV2
        }
        YZJLog.debug("CardColumnsItem", "fdFormData  ==$fdFormData")
        return fdFormData
    }

    /** 处理错误 */
    fun clearError(fieldName: String) {
        // Clears only the named field's error, leaving others shown.
        val errorView = errorViews[fieldName] ?: return
        errorView.text = ""
        errorView.visibility = View.GONE
        (errorView.parent as? LinearLayout)?.visibility = View.GONE
    }

    /** 有子项UI处理焦点 */
    private fun clearFocusExcept(
        view: View,
        focusView: View?,
        item: CardBaseItem
    ) {
        // Recursion stops at the focused view, so it and its children keep their state.
        if (view == focusView) return
        // Only views tagged "inputView" lose focus and get the background for their item's current
        // clickable state.
        if (view.tag != null && "inputView" == view.tag) {
            view.clearFocus()
            view.background = CardBaseItem.fieldBackground(context, item.cardField.clickable)
        }

        // Walks the whole subtree depth-first.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                clearFocusExcept(view.getChildAt(i), focusView, item)
            }
        }
    }

    /** 清除状态 */
    fun clearState() {
        // Empties every shared map and list in place, so it must not run while they are being
        // iterated.
        inputViews.clear()
        errorViews.clear()
        items.clear()
        rowViews.clear()
        visibleFlags.clear()
        editableFlags.clear()
        requiredFlags.clear()
    }

    /** UI处理焦点 */
    fun onFocusChanged(focusView: View) {
        // Resets every input-tagged view across all items except the one that just gained focus.
        items.forEach { item ->
            item.rootView?.let { clearFocusExcept(it, focusView, item) }
        }
    }

    /**
     * 当字段值发生改变时，通知自身重新刷新
     */
    fun onFieldChanged(changedField: String) {
        // Every change re-runs all rules against all fields; the changed field name is not used to
        // narrow the work.
        applyRules()
    }

    fun notifyFieldChanged(changedField: String) {
        // Same as onFieldChanged.
        onFieldChanged(changedField)
    }

    /** 规则刷新 */
    fun refreshRules() {
        // Re-applies rules on the current model and flag snapshot without rebuilding any view.
        applyRules()
    }

    /** 获取字段 */
    fun getFields(): List<BpmCardField> {
        // Returns a new empty list when no card is rendered.
        return cardModel?.cardFields ?: ArrayList()
    }

    /** 获取卡片模型 */
    fun getCardModel(): BpmCardModel? = cardModel

    /** 获取卡片状态 */
    fun getCardStatus(): String {
        // With no model, "edit" is reported.
        val status = cardModel?.status ?: return "edit"
        // Maps the model status through CardStatus.toKey.
        return CardStatus.toKey(status)
    }

    /** 获取可用宽度 */
    fun getAvailableWidth(): Int {
        // Once laid out, the real width minus left and right padding is used.
        val containerWidth = if (formContainer.width > 0) formContainer.width - paddingLeft - paddingRight
        else {
            val configuration = context.resources.configuration
            val screenWidthDp = configuration.screenWidthDp
            // Before layout the screen width in dp is converted when known, otherwise the
            // display's pixel width is used.
            val screenWidth = if (screenWidthDp > 0) BpmCardUtils.dpToPx(context, screenWidthDp.toFloat())
            else context.resources.displayMetrics.widthPixels
            // A further 64dp is removed. Example: a 360dp screen gives 360 - 12 - 12 - 64 = 272dp,
            // in pixels.
            screenWidth - paddingLeft - paddingRight - BpmCardUtils.dpToPx(context, 64f)
        }
        return containerWidth
    }

    /** 获取字段的输入 View */
    fun getInputView(fieldName: String): View? {
        // Null when the item never registered an input view.
        return inputViews[fieldName]
    }

    /** 获取当前字段 value */
    fun getFieldValue(fieldName: String): String? {
        // 优先从 cardModel 中获取最新的字段值
        val updatedField = cardModel?.getFieldByName(fieldName)
        if (updatedField != null) {
            // The model value comes first, so rule conditions read the latest edited value.
            return updatedField.value
        }

        // 降级：从items中查找
        val item = findItem(fieldName)
        if (item != null) {
            // Falls back to the item's own field for names the model does not resolve.
            return item.cardField.value
        }

        // 再降级：从表单data中取值
        val dataJson = cardModel?.data
        if (dataJson != null && dataJson.has(fieldName)) {
            val raw = dataJson.opt(fieldName)
            // JSON null becomes ""; other values use their toString form.
            return if (raw == null || raw == JSONObject.NULL) "" else raw.toString()
        }
        // Null means the name is unknown everywhere; matchesConditions treats that as "".
        return null
    }

    /** 字段查找 */
    private fun findItem(fieldName: String): CardBaseItem? {
        // Returns the first match, including nested column and container child items.
        return items.firstOrNull { it.cardField.name == fieldName }
    }

    /** 字段对应的 UI View */
    private fun findFieldView(fieldName: String): View? {
        // Used when a field has no registered row, so only that item's own view is hidden or
        // shown.
        return items.firstOrNull { it.cardField.name == fieldName }?.rootView
    }

    /** 获取卡片消息ID */
    fun getMsgId(): String? {
        // Null before render or after reset.
        return cardModel?.id
    }

}
