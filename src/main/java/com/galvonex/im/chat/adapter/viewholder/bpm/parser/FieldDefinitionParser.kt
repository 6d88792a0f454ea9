/*
 * Turns form schema JSON into an ordered layout of field names, a tree of field definitions, and a
 * per-status permission object for one table. parseLayout reads the mobile render tree of a
 * uiSchema into rows of fdNames. parseFieldDefinitions takes those rows plus the same field array
 * and uiSchema and builds FieldDefinition objects. It first builds lookup maps: uuid to fdName,
 * fdName to field JSON, container children, and layout-wrapper columns with their weights. Fields
 * owned by a container or wrapper are attached as children of that owner instead of standing
 * alone. Every entry point logs and returns what it has collected so far when parsing throws.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.parser

import com.galvonex.im.chat.adapter.viewholder.bpm.CardStatus
import com.galvonex.logsdk.YZJLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * 负责解析表单字段定义、字段布局与字段权限数据
 */
object FieldDefinitionParser {

    /**
     * 从 schema 中提取 uuid → fdName 的映射关系
     *
     * @param schema JSON Array 的 schema（数据表字段定义）
     * @return Map<uuid, fdName>
     */
    private fun buildUuidToFdNameMap(schema: JSONArray?): Map<String, String> {
        // Entries with a duplicate uuid overwrite earlier ones, so the last matching schema
        // element wins.
        val uuidToFdNameMap = mutableMapOf<String, String>()

        if (schema == null) {
            return uuidToFdNameMap
        }

        try {
            // getJSONObject throws on a non-object element, which ends the loop; entries gathered
            // before that point are still returned.
            for (i in 0 until schema.length()) {
                val fieldJson = schema.getJSONObject(i)
                val uuid = fieldJson.optString("uuid", "")
                val fdName = fieldJson.optString("fdName", "")

                // optString falls back to "" for missing keys, so elements lacking either uuid or
                // fdName are skipped rather than mapped to blanks.
                if (!uuid.isNullOrEmpty() && !fdName.isNullOrEmpty()) {
                    uuidToFdNameMap[uuid] = fdName
                }
            }
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error building uuid map: ${e.message}")
        }

        return uuidToFdNameMap
    }

    /**
     * 从 schema 中提取 fdName → 字段 JSON 的映射关系
     */
    private fun buildFdNameToFieldMap(schema: JSONArray?): Map<String, JSONObject?> {
        // Values are the original field JSON objects, not copies, and a later element with the
        // same fdName replaces an earlier one.
        val fdNameToFieldMap = mutableMapOf<String, JSONObject?>()

        if (schema == null) {
            return fdNameToFieldMap
        }
        try {
            for (i in 0 until schema.length()) {
                val fieldJson = schema.getJSONObject(i)
                // Unlike the uuid map, this only needs fdName, so elements without a uuid still
                // appear here.
                val fdName = fieldJson.optString("fdName", "")
                if (!fdName.isNullOrEmpty()) {
                    fdNameToFieldMap[fdName] = fieldJson
                }
            }
        } catch (e: Exception) {
            // 与 buildUuidToFdNameMap 在同一元素处中断，错误已由其记录
        }

        return fdNameToFieldMap
    }

    /**
     * 构建交互容器内子字段的映射
     */
    private fun buildContainerChildrenMap(
        uiSchema: JSONArray?,
        schema: JSONArray,
        uuidToFdNameMap: Map<String, String>
    ): Map<String, List<String>> {
        // Keys are container fdNames and values are the ordered fdNames of the fields inside each
        // container.
        val containerMap = mutableMapOf<String, List<String>>()

        if (uiSchema == null) {
            return containerMap
        }

        try {
            // Same start path as parseLayout and the wrapper scan in parseFieldDefinitions, so all
            // three read the same list of top-level mobile elements.
            val startPath = "render.mobile.0.children.0.children"
            // getJSONObject(0) throws on an empty uiSchema, which lands in the catch and yields an
            // empty map; a non-array result also returns empty.
            val childArray = resolvePath(uiSchema.getJSONObject(0), startPath) as? JSONArray ?: return containerMap
            for (i in 0 until childArray.length()) {
                val item = childArray.getJSONObject(i)
                val type = item.optString("type", "")
                if (type != "@elem/xform-interaction-container-appearance") {
                    continue
                }

                // A container without a string controlProps.uuid is skipped entirely, so none of
                // its children become managed fields.
                val parentUuid = resolvePath(item, "controlProps.uuid") as? String ?: continue
                // The map lookup is tried first; resolveFdName rescans the whole schema and
                // returns the uuid itself when no element matches.
                val parentFdName = uuidToFdNameMap[parentUuid] ?: resolveFdName(parentUuid, schema)
                if (parentFdName.isEmpty()) {
                    continue
                }

                // Inner fields sit one level below the container, under its first child's children
                // array.
                val innerChildren = resolvePath(item, "children.0.children")
                val innerChildrenArray = innerChildren as? JSONArray
                val childKeys = mutableListOf<String>()
                if (innerChildrenArray != null) {
                    for (j in 0 until innerChildrenArray.length()) {
                        val wrapper = innerChildrenArray.optJSONObject(j) ?: continue
                        val rawKey = wrapper.optString("key", "")
                        if (rawKey.isEmpty()) {
                            continue
                        }

                        // For a fieldset wrapper the control identity is read from its first
                        // child, because the fieldset node itself does not carry the field's
                        // control props.
                        val wrapperForFieldsets = if (wrapper.optString("type", "") == "fieldset") {
                            wrapper.optJSONArray("children")?.optJSONObject(0)
                        } else {
                            null
                        }
                        val searchScope = wrapperForFieldsets ?: wrapper

                        var fieldId: String? = rawKey
                        // A key containing "@" is treated as a generated element key rather than a
                        // field id, so the real id comes from controlProps uuid, then name, first
                        // in the search scope and then on the wrapper itself.
                        if (rawKey.contains("@")) {
                            fieldId = resolvePath(searchScope, "controlProps.uuid") as? String
                            if (fieldId.isNullOrEmpty()) {
                                fieldId = resolvePath(searchScope, "controlProps.name") as? String
                            }
                            if (fieldId.isNullOrEmpty()) {
                                // 子节点中未找到时回退到包装节点自身
                                fieldId = resolvePath(wrapper, "controlProps.uuid") as? String
                            }
                            if (fieldId.isNullOrEmpty()) {
                                fieldId = resolvePath(wrapper, "controlProps.name") as? String
                            }
                        }
                        if (fieldId.isNullOrEmpty()) {
                            continue
                        }

                        // Example: key "@x" with controlProps.uuid "u1" and schema mapping u1 to
                        // "amount" adds "amount"; an unknown uuid adds the uuid string itself.
                        val childFdName = uuidToFdNameMap[fieldId] ?: resolveFdName(fieldId, schema)
                        if (childFdName.isNotEmpty()) {
                            childKeys.add(childFdName)
                        }
                    }
                }
                // A container with no resolvable children still gets an empty list, so its entry
                // exists and its children list later resolves to empty rather than null.
                containerMap[parentFdName] = childKeys
            }
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error building containerChildrenMap: ${e.message}")
        }

        return containerMap
    }

    /**
     * Column weights per layout wrapper plus whether it stacks columns full width; negative
     * weights mark fixed-width columns.
     */
    private data class ColsMeta(val weights: List<Float>, val isFullWidthStack: Boolean)

    /**
     * Records one layout wrapper's column rows into columnsChildrenMap and its weights and mode
     * into columnsWeightsAndModeMap, both keyed by the wrapper's fdName. Column rows are read from
     * the first child's children, each row's children holding field keys resolved with the same
     * "@" fallback used elsewhere. A wrapper without a string uuid is ignored, and both maps are
     * written together so a wrapper key found in one is always present in the other.
     */
    private fun collectLayoutWrapper(
        layoutWrapper: JSONObject,
        schema: JSONArray,
        uuidToFdNameMap: Map<String, String>,
        columnsChildrenMap: MutableMap<String, List<List<String>>>,
        columnsWeightsAndModeMap: MutableMap<String, ColsMeta>
    ) {
        val wrapperUuid = resolvePath(layoutWrapper, "controlProps.uuid") as? String ?: return
        val wrapperFdName = uuidToFdNameMap[wrapperUuid] ?: resolveFdName(wrapperUuid, schema)
        if (wrapperFdName.isEmpty()) return

        val children = layoutWrapper.optJSONArray("children")
        val firstChild = children?.optJSONObject(0)
        /**
         * Column structure and position layout live on the wrapper's first child, not on the
         * wrapper node itself.
         */
        val controlProps = firstChild?.optJSONObject("controlProps")
        val columnStructure = controlProps?.optJSONObject("columnStructure")
        val positionLayout = controlProps?.optJSONObject("positionLayout")
        /**
         * Missing positionLayout defaults to a non-responsive layout, which sends weight parsing
         * down the columnStructure branch.
         */
        val responsiveLayout = positionLayout?.optBoolean("responsiveLayout", false) ?: false
        val layoutMode = positionLayout?.optString("layoutMode", "") ?: ""
        val fullWidthStack = layoutMode == "fullWidthStack"

        val weights = mutableListOf<Float>()
        /**
         * Responsive mode uses equal weights: "twoEqual" gives [1.0, 1.0], "threeEqual" gives
         * three ones, and any other mode, including fullWidthStack, starts empty and is padded
         * later.
         */
        if (responsiveLayout) {
            val count = when (layoutMode) {
                "twoEqual" -> 2
                "threeEqual" -> 3
                else -> 0
            }
            for (i in 0 until count) {
                weights.add(1.0f)
            }
        } else {
            // With no columns array the weights stay empty and are later filled with ones, one per
            // column row.
            val colsArray = columnStructure?.optJSONArray("columns")
            if (colsArray != null) {
                for (i in 0 until colsArray.length()) {
                    val col = colsArray.optJSONObject(i)
                    val type = col?.optString("type", "proportion") ?: "proportion"
                    val value = col?.optDouble("value", 1.0) ?: 1.0
                    // Fixed columns are stored as negative values to tell them from proportions;
                    // columns [{proportion,2},{fixed,120}] become [2.0, -120.0], and a missing
                    // value defaults to 1.0.
                    weights.add(if (type == "fixed") -value.toFloat() else value.toFloat())
                }
            }
        }

        val columnRows = mutableListOf<List<String>>()
        val colRowsArray = firstChild?.optJSONArray("children")
        if (colRowsArray != null) {
            for (r in 0 until colRowsArray.length()) {
                // Non-object rows are skipped, so they do not count toward the column count.
                val colRow = colRowsArray.optJSONObject(r) ?: continue
                val rowKeys = colRow.optJSONArray("children")
                val colFdNames = mutableListOf<String>()
                if (rowKeys != null) {
                    for (ci in 0 until rowKeys.length()) {
                        val keyJson = rowKeys.optJSONObject(ci) ?: continue
                        val rawKey = keyJson.optString("key", "")
                        if (rawKey.isEmpty()) continue
                        var effectiveId: String? = rawKey
                        if (rawKey.contains("@")) {
                            effectiveId = resolvePath(keyJson, "controlProps.uuid") as? String
                            // uuid is preferred over name; if both are missing or empty the key is
                            // dropped below.
                            if (effectiveId == null || effectiveId.isEmpty()) effectiveId = resolvePath(keyJson, "controlProps.name") as? String
                        }
                        if (effectiveId == null || effectiveId.isEmpty()) continue
                        val resolvedFdName = uuidToFdNameMap[effectiveId] ?: resolveFdName(effectiveId, schema)
                        if (resolvedFdName.isNotEmpty()) colFdNames.add(resolvedFdName)
                    }
                }
                // Rows are added even when empty so each weight keeps lining up with its column
                // position.
                columnRows.add(colFdNames)
            }
        }
        columnsChildrenMap[wrapperFdName] = columnRows
        /**
         * At least one weight is kept even for a wrapper with no rows; with three rows and weights
         * [2.0] the padded result is [2.0, 1.0, 1.0].
         */
        val colCount = columnRows.size.coerceAtLeast(1)
        // Pad or trim weights to match col count
        while (weights.size < colCount) weights.add(1.0f)
        /**
         * take trims extra weights: five parsed columns but two rows keeps only the first two
         * weights.
         */
        columnsWeightsAndModeMap[wrapperFdName] = ColsMeta(weights.take(colCount), fullWidthStack)
    }

    /**
     * 根据 uuid 获取 fdName
     */
    fun resolveFdName(key: String, fields: JSONArray): String {
        // Linear search over the field array on each call, returning the fdName of the first
        // element whose uuid equals key.
        return try {
            for (i in 0 until fields.length()) {
                val fieldJson = fields.getJSONObject(i)
                val fieldUuid = fieldJson.optString("uuid", "")
                if (key == fieldUuid) {
                    // If the matched element has no fdName, the key itself is returned as the
                    // fallback.
                    return fieldJson.optString("fdName", key)
                }
            }
            // Unmatched keys come back unchanged, so callers passing an fdName instead of a uuid
            // get that fdName back.
            key
        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error getting fdName by key: ${e.message}")
            // On a parse error the key is returned as well, so this method never returns null.
            key
        }
    }

    /**
     * 核心解析方法：从 fields、layout 和 uiSchema 中提取字段定义
     *
     * @param fields JSON Array，数据表字段定义（fdName, fdLabel, fdType 等）
     * @param layout 字段布局结构
     * @param uiSchema 视图层样式定义
     * @return 提取的字段列表
     */
    fun parseFieldDefinitions(
        fields: JSONArray,
        layout: ArrayList<ArrayList<String>>,
        uiSchema: JSONArray?
    ): List<FieldDefinition> {
        // Top-level definitions in layout order; children of containers and wrappers hang off
        // their owners rather than appearing here.
        val result = mutableListOf<FieldDefinition>()

        // ===== 第1步：建立 uuid → fdName 的映射关系 =====
        val uuidToFdNameMap = buildUuidToFdNameMap(fields)

        // ===== 第2步：建立 fdName → 字段定义 的映射关系 =====
        val fdNameToFieldMap = buildFdNameToFieldMap(fields)

        // ===== 第3步：建立交互容器与布局包装器内子字段的映射关系 =====
        val containerChildrenMap = buildContainerChildrenMap(uiSchema, fields, uuidToFdNameMap)
        // Both maps are filled only by collectLayoutWrapper and are read both to compute managed
        // fields and to populate wrapper definitions.
        val columnsChildrenMap = mutableMapOf<String, List<List<String>>>()
        val columnsWeightsAndModeMap = mutableMapOf<String, ColsMeta>()
        if (uiSchema != null) {
            try {
                val startPath = "render.mobile.0.children.0.children"
                // An empty uiSchema throws at getJSONObject(0), is logged, and leaves both column
                // maps empty.
                val childArray = resolvePath(uiSchema.getJSONObject(0), startPath) as? JSONArray
                if (childArray != null) {
                    for (i in 0 until childArray.length()) {
                        val item = childArray.getJSONObject(i)
                        val type = item.optString("type", "")
                        if (type == "@elem/xform-layout-wrapper-appearance") {
                            collectLayoutWrapper(item, fields, uuidToFdNameMap, columnsChildrenMap, columnsWeightsAndModeMap)
                        }
                        // 兼容：布局包装器可能嵌套在交互容器内
                        if (type == "@elem/xform-interaction-container-appearance") {
                            // Only one level of nesting is scanned: wrappers placed directly
                            // inside a container's first child.
                            val nestedChildren = resolvePath(item, "children.0.children") as? JSONArray ?: continue
                            for (j in 0 until nestedChildren.length()) {
                                val nestedItem = nestedChildren.optJSONObject(j) ?: continue
                                if (nestedItem.optString("type") == "@elem/xform-layout-wrapper-appearance") {
                                    collectLayoutWrapper(nestedItem, fields, uuidToFdNameMap, columnsChildrenMap, columnsWeightsAndModeMap)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                YZJLog.error("BpmCardFieldParser", "Error building columnsChildrenMap: ${e.message}")
            }
        }

        try {
            // ===== 第4步：收集由容器管理的字段（最外层布局行中不单独展示） =====
            if (layout.isEmpty()) {
                return result
            }
            // Any fdName appearing inside a wrapper column or a container is excluded from the top
            // level, including when it also appears as its own layout row.
            val managedFieldNames = mutableSetOf<String>()
            for (nestedRows in columnsChildrenMap.values) {
                for (row in nestedRows) {
                    managedFieldNames.addAll(row)
                }
            }
            for (children in containerChildrenMap.values) {
                managedFieldNames.addAll(children)
            }
            // ===== 第5步：遍历 layout 各行字段，构建 FieldDefinition =====
            val allFieldNames = mutableListOf<String>()
            for (fieldNameRow in layout) {
                for (fieldName in fieldNameRow) {
                    // Keys containing "@" are element keys, not fdNames, and are dropped here.
                    if (fieldName.isNotEmpty() && !fieldName.contains("@")) {
                        allFieldNames.add(fieldName)
                    }
                }
            }
            if (allFieldNames.isEmpty()) {
                return result
            }
            // Output follows layout order; a name appearing twice in layout produces two
            // definitions.
            for (fieldName in allFieldNames) {
                // 被布局包装器或交互容器管理的字段不在最外层单独展示
                if (managedFieldNames.contains(fieldName)) continue

                // Names with no matching schema element, such as raw uuids that parseLayout could
                // not resolve, are silently skipped.
                val propJson = fdNameToFieldMap[fieldName] ?: continue
                val fieldDef = FieldDefinition().apply {
                    this.fieldName = fieldName
                    this.label = propJson.optString("fdLabel", "")
                    // Defaults: missing fdType becomes "text" and missing fdDisplay makes the
                    // field visible.
                    this.fieldType = propJson.optString("fdType", "text")
                    this.visible = propJson.optBoolean("fdDisplay", true)
                    this.rawJson = propJson
                }

                // For wrappers, stringLists carries the raw column fdNames and nestedFields the
                // resolved definitions, row by row.
                if (fieldDef.fieldType == "layoutWrapperAppearance") {
                    fieldDef.stringLists = columnsChildrenMap[fieldName]
                    val cm = columnsWeightsAndModeMap[fieldName]
                    fieldDef.floatValues = cm?.weights
                    // multiSelect is reused here to carry the fullWidthStack flag, false when the
                    // wrapper has no column metadata.
                    fieldDef.multiSelect = cm?.isFullWidthStack ?: false
                    // Row structure is kept, but children without a schema entry are dropped from
                    // their row, so rows may end up shorter than the weight list.
                    columnsChildrenMap[fieldName]?.let { nestedRows ->
                        fieldDef.nestedFields = nestedRows.map { row ->
                            row.mapNotNull { childFdName ->
                                fdNameToFieldMap[childFdName]?.let { childProp ->
                                    FieldDefinition().apply {
                                        this.fieldName = childFdName
                                        this.label = childProp.optString("fdLabel", "")
                                        this.fieldType = childProp.optString("fdType", "text")
                                        this.visible = childProp.optBoolean("fdDisplay", true)
                                        this.rawJson = childProp
                                    }
                                }
                            }
                        }
                    }
                }

                // Containers keep their child fdNames in options and the built child definitions
                // in children.
                if (fieldDef.fieldType == "interactionContainerAppearance") {
                    val childFieldNames = containerChildrenMap[fieldName]
                    fieldDef.options = childFieldNames
                    childFieldNames?.let { names ->
                        fieldDef.children = names.mapNotNull { childFdName ->
                            fdNameToFieldMap[childFdName]?.let { childProp ->
                                FieldDefinition().apply {
                                    this.fieldName = childFdName
                                    this.label = childProp.optString("fdLabel", "")
                                    this.fieldType = childProp.optString("fdType", "text")
                                    this.visible = childProp.optBoolean("fdDisplay", true)
                                    this.rawJson = childProp
                                    // A wrapper inside a container is expanded one more level;
                                    // wrappers nested deeper than that get no nestedFields.
                                    if (fieldType == "layoutWrapperAppearance") {
                                        stringLists = columnsChildrenMap[childFdName]
                                        val cm2 = columnsWeightsAndModeMap[childFdName]
                                        this.floatValues = cm2?.weights
                                        this.multiSelect = cm2?.isFullWidthStack ?: false
                                        columnsChildrenMap[childFdName]?.let { nestedRows ->
                                            nestedFields = nestedRows.map { row ->
                                                row.mapNotNull { innerFdName ->
                                                    fdNameToFieldMap[innerFdName]?.let { innerProp ->
                                                        FieldDefinition().apply {
                                                            this.fieldName = innerFdName
                                                            this.label = innerProp.optString("fdLabel", "")
                                                            this.fieldType = innerProp.optString("fdType", "text")
                                                            this.visible = innerProp.optBoolean("fdDisplay", true)
                                                            this.rawJson = innerProp
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Reached for every non-managed field with a schema entry, whatever its type.
                result.add(fieldDef)
            }
        } catch (e: Exception) {
            // An exception returns the definitions built before the failure rather than an empty
            // list.
            YZJLog.error("BpmCardFieldParser", "Error parsing field definitions: ${e.message}")
        }

        return result
    }

    /**
     * 解析字段呈现层数据
     *
     * @param schema 视图层样式定义
     * @param fields 数据表字段定义，用于把 uuid 解析为 fdName
     * @return 字段布局列表
     */
    fun parseLayout(schema: JSONArray?, fields: JSONArray): ArrayList<ArrayList<String>> {
        // Each inner list is one display row of fdNames; single-field rows are the common case.
        val layout = ArrayList<ArrayList<String>>()
        // Tracks every fdName already placed, including those only present inside containers, so
        // the useDataField pass below does not add them again.
        val collectedFieldNames = mutableSetOf<String>()

        try {
            // A null or empty schema, or a missing render array, returns an empty layout.
            if (schema != null && schema.length() != 0) {
                val startPath = "render.mobile.0.children.0.children"
                val uiSchemaArray = resolvePath(schema.getJSONObject(0), startPath) as? JSONArray
                if (uiSchemaArray != null && uiSchemaArray.length() != 0) {
                    for (i in 0 until uiSchemaArray.length()) {
                        val element = uiSchemaArray.getJSONObject(i)
                        val row = ArrayList<String>()
                        // Elements without a type are plain field references whose key is resolved
                        // to an fdName.
                        if (!element.has("type")) {
                            val fdname = element.optString("key", "")
                            if (!fdname.isNullOrEmpty() && !fdname.contains("@")) {
                                val fieldName = resolveFdName(fdname, fields)
                                if (!fieldName.isNullOrEmpty()) {
                                    row.add(fieldName)
                                    collectedFieldNames.add(fieldName)
                                }
                            }
                        } else if (element.optString("type") == "layout") {
                            // layout 展平：取第一个子节点下各列的字段
                            val colFieldNames = ArrayList<String>()
                            // Plain "layout" elements are flattened into one row holding every
                            // column's fields from the first child.
                            val columns = element.optJSONArray("children")
                            val firstColumn = columns?.optJSONObject(0)
                            val row1 = firstColumn?.optJSONArray("children")
                            if (row1 != null) {
                                for (j in 0 until row1.length()) {
                                    val item = row1.optJSONObject(j) ?: continue
                                    val items = item.optJSONArray("children") ?: continue
                                    for (k in 0 until items.length()) {
                                        val field = items.optJSONObject(k) ?: continue
                                        val fdname = field.optString("key", "")
                                        if (fdname.isNullOrEmpty()) continue
                                        val fieldName = if (!fdname.contains("@")) {
                                            resolveFdName(fdname, fields)
                                        } else {
                                            // For "@" keys the uuid wins when present; otherwise
                                            // controlProps.name is used as is, without resolving
                                            // it.
                                            val id = resolvePath(field, "controlProps.uuid") as? String ?: ""
                                            var name = resolvePath(field, "controlProps.name") as? String ?: ""
                                            if (id.isNotEmpty()) {
                                                name = resolveFdName(id, fields)
                                            }
                                            name
                                        }
                                        if (!fieldName.isNullOrEmpty()) colFieldNames.add(fieldName)
                                    }
                                }
                            }
                            if (colFieldNames.isNotEmpty()) {
                                layout.add(colFieldNames)
                                collectedFieldNames.addAll(colFieldNames)
                            }
                            // Skips the shared row handling because this branch already added its
                            // row.
                            continue
                        } else if (element.optString("type") == "@elem/xform-layout-wrapper-appearance") {
                            // 布局包装器：将顶层 uuid 作为 key，展平内部所有列字段
                            val wrapperUuid = resolvePath(element, "controlProps.uuid") as? String
                            if (!wrapperUuid.isNullOrEmpty()) {
                                val wrapperFdName = resolveFdName(wrapperUuid, fields)
                                if (!wrapperFdName.isNullOrEmpty()) {
                                    row.add(wrapperFdName)
                                    collectedFieldNames.add(wrapperFdName)
                                }
                            }
                            // Inner field ids use the same "@" fallback as collectLayoutWrapper,
                            // so both passes resolve the same names.
                            val columnRows = resolvePath(element, "children.0.children") as? JSONArray
                            if (columnRows != null) {
                                for (j in 0 until columnRows.length()) {
                                    val colRow = columnRows.optJSONObject(j) ?: continue
                                    val children = colRow.optJSONArray("children") ?: continue
                                    for (k in 0 until children.length()) {
                                        val child = children.optJSONObject(k) ?: continue
                                        val fdname = child.optString("key", "")
                                        if (fdname.isNullOrEmpty()) continue
                                        var fieldId: String? = fdname
                                        if (fdname.contains("@")) {
                                            fieldId = resolvePath(child, "controlProps.uuid") as? String
                                            if (fieldId.isNullOrEmpty()) {
                                                fieldId = resolvePath(child, "controlProps.name") as? String
                                            }
                                        }
                                        if (fieldId.isNullOrEmpty()) continue
                                        val fieldName = resolveFdName(fieldId, fields)
                                        if (!fieldName.isNullOrEmpty()) collectedFieldNames.add(fieldName)
                                    }
                                }
                            }
                        } else if (element.optString("type") == "@elem/xform-interaction-container-appearance") {
                            // 交互容器：将顶层 uuid 作为 key，子字段全部展平到收集集合，列结构由 containerChildrenMap 承载
                            val wrapperUuid = resolvePath(element, "controlProps.uuid") as? String
                            if (!wrapperUuid.isNullOrEmpty()) {
                                val wrapperFdName = resolveFdName(wrapperUuid, fields)
                                if (!wrapperFdName.isNullOrEmpty()) {
                                    row.add(wrapperFdName)
                                    collectedFieldNames.add(wrapperFdName)
                                }
                            }
                            val wrapperChildren = resolvePath(element, "children.0.children") as? JSONArray
                            if (wrapperChildren != null) {
                                for (j in 0 until wrapperChildren.length()) {
                                    val item = wrapperChildren.optJSONObject(j) ?: continue
                                    val fdname = item.optString("key", "")
                                    if (fdname.isEmpty()) continue
                                    var fieldId: String? = fdname
                                    if (fdname.contains("@")) {
                                        fieldId = resolvePath(item, "controlProps.uuid") as? String
                                        if (fieldId.isNullOrEmpty()) {
                                            fieldId = resolvePath(item, "controlProps.name") as? String
                                        }
                                    }
                                    if (!fieldId.isNullOrEmpty()) {
                                        val fieldName = resolveFdName(fieldId, fields)
                                        if (fieldName.isNotEmpty()) collectedFieldNames.add(fieldName)
                                    }
                                    // A wrapper inside a container also has its column fields
                                    // marked collected, matching the nested wrapper scan in
                                    // parseFieldDefinitions.
                                    if (item.optString("type") == "@elem/xform-layout-wrapper-appearance") {
                                        val layoutChildren = resolvePath(item, "children.0.children") as? JSONArray
                                        if (layoutChildren != null) {
                                            for (k in 0 until layoutChildren.length()) {
                                                val colRow = layoutChildren.optJSONObject(k) ?: continue
                                                val colChildren = colRow.optJSONArray("children") ?: continue
                                                for (m in 0 until colChildren.length()) {
                                                    val colItem = colChildren.optJSONObject(m) ?: continue
                                                    val colKey = colItem.optString("key", "")
                                                    if (colKey.isNotEmpty()) {
                                                        var colFieldId: String? = colKey
                                                        if (colKey.contains("@")) {
                                                            colFieldId = resolvePath(colItem, "controlProps.uuid") as? String
                                                            if (colFieldId.isNullOrEmpty()) {
                                                                colFieldId = resolvePath(colItem, "controlProps.name") as? String
                                                            }
                                                        }
                                                        if (!colFieldId.isNullOrEmpty()) {
                                                            val fieldName = resolveFdName(colFieldId, fields)
                                                            if (fieldName.isNotEmpty()) collectedFieldNames.add(fieldName)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // 只处理包含 @elem 的布局容器元素
                            val type = element.optString("type")
                            // Types without "@elem/" that matched none of the branches above
                            // produce no row.
                            if (!type.contains("@elem/")) {
                                continue
                            }

                            // "@elem/xform-layout-wrapper" (without the appearance suffix)
                            // contributes only its own fdName.
                            if (element.optString("type") == "@elem/xform-layout-wrapper") {
                                val id = resolvePath(element, "controlProps.uuid") as? String
                                if (!id.isNullOrEmpty()) {
                                    val fieldName = resolveFdName(id, fields)
                                    if (!fieldName.isNullOrEmpty()) {
                                        row.add(fieldName)
                                        collectedFieldNames.add(fieldName)
                                    }
                                }
                            } else {
                                // layout 容器：提取 id 字段（自身 uuid）
                                val id = resolvePath(element, "controlProps.uuid") as? String
                                // Other "@elem/" elements can yield a row of two: their own
                                // resolved uuid, then the first inner child's key.
                                if (!id.isNullOrEmpty()) {
                                    val fieldName = resolveFdName(id, fields)
                                    if (!fieldName.isNullOrEmpty()) {
                                        row.add(fieldName)
                                        collectedFieldNames.add(fieldName)
                                    }
                                }

                                // 提取 children[0].children[0].key
                                val childKey = resolvePath(element, "children.0.children.0.key") as? String
                                if (!childKey.isNullOrEmpty() && !childKey.contains("@")) {
                                    val childFieldName = resolveFdName(childKey, fields)
                                    if (!childFieldName.isNullOrEmpty()) {
                                        row.add(childFieldName)
                                        collectedFieldNames.add(childFieldName)
                                    }
                                }
                            }
                        }

                        // Elements that resolved to nothing leave no empty row behind.
                        if (!row.isEmpty()) {
                            layout.add(row)
                        }
                    }

                    // ===== 补充 useDataField.mobile 中 uiSchema 未展示的字段 =====
                    val useDataFieldMobile = resolvePath(schema.getJSONObject(0), "useDataField.mobile") as? JSONArray
                    if (useDataFieldMobile != null && useDataFieldMobile.length() > 0) {
                        for (i in 0 until useDataFieldMobile.length()) {
                            // 兼容两种格式：数组元素直接是 String，或者是包含 key 字段的 Object
                            var fdname: String? = if (useDataFieldMobile.opt(i) is JSONObject) "" else useDataFieldMobile.optString(i, "")
                            if ((fdname == null || fdname.isEmpty())) {
                                val item = useDataFieldMobile.opt(i)
                                if (item is JSONObject) {
                                    fdname = item.optString("key", "")
                                }
                            }

                            if (!fdname.isNullOrEmpty()) {
                                val fieldName = resolveFdName(fdname, fields)
                                // 若解析失败，退而使用原始 fdName 作为兜底展示
                                val displayName = fieldName.ifEmpty { fdname }
                                // collectedFieldNames also prevents duplicates within useDataField
                                // itself.
                                if (displayName.isNotEmpty() && !collectedFieldNames.contains(displayName)) {
                                    layout.add(arrayListOf(displayName))
                                    collectedFieldNames.add(displayName)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception returns the rows gathered before it.
            YZJLog.error("BpmCardFieldParser", "Error parsing layout: ${e.message}")
        }

        return layout
    }

    /**
     * 解析字段权限数据
     *
     * @param processExtAttr 包含 auth 节点的 JSON 对象
     * @param cardStatus 卡片状态，决定权限路径中的状态段
     * @param fdTableName 表名
     * @return PermissionData 对象，包含权限 JSON；未找到权限时为 null
     */
    fun parsePermissionData(processExtAttr: JSONObject?, cardStatus: CardStatus, fdTableName: String): PermissionData? {
        // Returned only when a JSONObject is found; every other outcome gives null.
        val permissionData = PermissionData()

        try {
            // 权限路径: auth.0.{状态}.{表名}.fields
            val fieldsObj = resolvePath(processExtAttr, "auth.0." + CardStatus.toKey(cardStatus) + "." + fdTableName + ".fields")
            permissionData.permissionJson = fieldsObj as? JSONObject
            // A missing path or a non-object value such as an array both end as null.
            if (permissionData.permissionJson == null) {
                return null
            }

        } catch (e: Exception) {
            YZJLog.error("BpmCardFieldParser", "Error parsing permission data: ${e.message}")
            return null
        }

        // permissionJson is non-null whenever this line is reached.
        return permissionData
    }
}
