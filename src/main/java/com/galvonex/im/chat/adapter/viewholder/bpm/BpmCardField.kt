/*
 * Holds the state of one card field as a plain mutable model with no behaviour. The constructor
 * fixes the key, type and placeholder, while label, value, visibility flags and display settings
 * are public properties that callers set after construction. Nested value types describe choice
 * options, table columns, margins and text styles. The children and childRows lists let one field
 * contain further fields, forming a tree.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * Constructor parameters only seed properties. showCard and value are copied into same-named
 * mutable properties, so later changes are made on the instance.
 */
class BpmCardField(
    fdName: String,
    fdLabel: String,
    showCard: Boolean,
    fdType: String,
    value: String,
    fdPlaceholder: String,
) {
    private val tag = "BpmCardField"

    // ===== 构造函数参数 =====
    val name = fdName           // 字段 key
    /**
     * Unlike name, type and placeholder, which are read-only, label can be replaced after
     * construction.
     */
    var label = fdLabel         // 字段显示名
    var showCard = showCard     // 是否显示卡片
    val type = fdType            // 字段类型
    /**
     * clickable and interactive are separate flags, both true by default, and nothing here ties
     * one to the other.
     */
    var clickable = true        // 是否可交互
    var interactive = true
    var value = value           // 字段当前选中/输入的值
    val placeholder = fdPlaceholder  // 占位

    var defaultValue: String? = null   // 默认值
    var required: Boolean = false         // 是否必填
    var hintText: String? = null      // 提示语
    var imageUrl: String? = null      // 图片地址
    var iconUrl: String? = null       // 图标地址
    var suffix: String? = null        // 后缀
    var size: IntArray? = null           // 尺寸
    var unit: String? = null          // 单位
    var coverMode: String = "cover"
    var hidden: Boolean = false       // 是否隐藏
    var readonly: Boolean = false     // 是否只读
    var enabled: Boolean = true       // 是否可用
    var valueText: String? = null    // 字段当前值的文本表示
    var rawValue: String? = null     // 原始值
    var summary: String? = null       // 摘要文本
    /**
     * A new ArrayList is made for each instance, while the other list properties start as an empty
     * list until reassigned.
     */
    var options: List<Option> = ArrayList()    // 选项列表
    var note: String = ""      // 说明
    var labelText: String? = null    // 字段标签文本
    var mode: String = "chat"   // 显示模式
    var selectable: Boolean = false   // 是否可选
    var columns: Int = 3      // 网格列数
    var weights: List<Float> = emptyList() // 列权重
    var lineCount: Int = 0           // 行数
    var checked: Boolean = false      // 开关状态
    /**
     * Each field gets its own TextStyle instance. Because TextStyle properties are mutable,
     * editing one field's style leaves other fields unaffected.
     */
    var labelStyle: TextStyle = TextStyle()  // 标签样式
    var valueStyle: TextStyle = TextStyle()  // 值样式
    var defaultText: String? = null          // 默认文字
    var minValue: Double = Double.MIN_VALUE // 最小值
    var maxValue: Double = Double.MAX_VALUE // 最大值
    /**
     * Distinct from columns, which defaults to 3. This count starts at 0.
     */
    var columnCount: Int = 0              // 表格列数
    var rowHeight: Int = 44        // 表格行高
    var tableColumns: List<TableColumn> = emptyList() // 表格列定义
    var rows: List<Map<String, String>> = emptyList() // 表格数据行（key-values 映射）
    /**
     * Child fields are full BpmCardField objects, so nesting depth has no limit here. depth and
     * level are plain values that are not derived from this structure.
     */
    var childRows: List<List<BpmCardField>> = emptyList() // 子字段行
    var children: List<BpmCardField> = emptyList()     // 子字段
    /**
     * Null means no margins are set. A CardMarginSet built with no arguments gives all eight
     * values as 0.
     */
    var margins: CardMarginSet? = null     // 外边距与内边距
    var spacing: Int = 0              // 间距
    var alignment: Int = 0          // 对齐方式
    var expanded: Boolean = false     // 是否展开

    var errorText: String? = null      // 错误提示
    var description: String? = null    // 描述信息
    var helpText: String? = null       // 帮助提示
    var key: String? = null            // key
    var depth: Int = 0             // 深度
    var level: Int = 0             // 级别
    var tooltip: String? = null         // 工具提示文本

    /**
     * visible and hidden both default to false and are stored independently, so neither is updated
     * when the other changes.
     */
    var visible: Boolean = false     // 字段是否可见
    var caption: String? = null            // 说明文字
    var subtitle: String? = null           // 副标题
    var scrollable: Boolean = false          // 是否可滚动

    var showLabel: Boolean = false
    var showBorder: Boolean = false
    var multiline: Boolean = false

    /**
     * value is the stored choice and label is its display text.
     */
    data class Option(val value: String, val label: String)

    data class TableColumn(val title: String, val key: String, val fieldType: String, val width: String)

    data class CardMarginSet(
        val marginTop: Int = 0,
        val marginLeft: Int = 0,
        val marginRight: Int = 0,
        val marginBottom: Int = 0,
        val paddingTop: Int = 0,
        val paddingLeft: Int = 0,
        val paddingRight: Int = 0,
        val paddingBottom: Int = 0,
    )

    /**
     * 文本样式设置
     * 支持字体粗体、斜体、下划线、颜色、大小等
     */
    data class TextStyle(
        var isBold: Boolean = false,
        var isItalic: Boolean = false,
        var isUnderline: Boolean = false,
        var fontColor: String = "#D9000D1F",
        var fontSize: Float = 14f,
    ) {
        companion object {
            const val SIZE_LIMIT = 8
        }
    }
}
