/*
 * Holds the setup and state of one process card: its fields, layout, rules, data and status.
 * Assigning cardFields rebuilds a private name-to-field index that getFieldByName reads.
 * addFieldName and markFieldModified record shown and user-changed field names without duplicates.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import org.json.JSONObject

class BpmCardModel() {
    /**
     * 流程定义id
     */
    var id: String? = null

    /**
     * 卡片请求的url
     */
    var url: String? = null

    /**
     * 卡片版本
     */
    var version: String? = null

    /**
     * 签名，可以为空
     */
    var sign: String? = null
    /**
     * 卡片字段
     */
    var cardFields: List<BpmCardField> = ArrayList()
        set(value) {
            // Each assignment replaces the whole index. If two fields share a name, the later one
            // wins: for [a1, a2] both named "a", only a2 is mapped.
            field = value
            fieldMap = HashMap()
            for (field in value) {
                fieldMap!![field.name] = field
            }
        }

    /**
     * 当前步骤
     */
    var key: String? = null

    /**
     * 名称
     */
    var name: String? = null

    /**
     * 标题
     */
    var title: String = ""

    /**
     * 卡片布局
     */
    var layout: ArrayList<ArrayList<String>> = ArrayList()
    var modifyRules: List<BpmCardModifyRule> = ArrayList()
    var requireRules: List<BpmCardRequireRule> = ArrayList()

    /**
     * 数据
     */
    var data: JSONObject? = null
    var extra: JSONObject? = null
    /**
     *  payload里的数据
     */
    var payload: Any? = null
    var label: String? = null
    var tag: String? = null
    var hint: String? = null
    var tip: String? = null
    /**
     * 备注
     */
    var remark: String? = null
    var code: String? = null
    /**
     * 卡片状态
     */
    var status:CardStatus = CardStatus.EDIT
    /**
     * 展示规则
     */
    var displayRules:List<BpmCardDisplayRule> = ArrayList()

    /**
     * 用于记录展示的字段名称
     */
    internal val fieldNames: MutableList<String> = ArrayList()

    /**
     * 字段名与字段的键值对
     */
    private var fieldMap: MutableMap<String,BpmCardField> = HashMap()

    constructor(cardFields: List<BpmCardField>, layout: ArrayList<ArrayList<String>>) : this() {
        this.layout = layout
        // Passes a copy of the caller's list through the setter so the index gets built. The
        // default empty list skips the setter, which leaves the index empty too.
        this.cardFields = cardFields.toMutableList()
    }

    /**
     * Keeps first-seen order; contains scans the list linearly.
     */
    fun addFieldName(fieldName:String) {
        if (!fieldNames.contains(fieldName)) {
            fieldNames.add(fieldName)
        }
    }

    /**
     * Returns null for any name not in the current cardFields.
     */
    fun getFieldByName(fieldName: String): BpmCardField? = fieldMap[fieldName]

    /**
     * 用户修改过的字段名称
     */
    private val modifiedFieldNames: MutableSet<String> = LinkedHashSet()

    /**
     * 记录字段已被修改，重复记录只保留一次
     */
    fun markFieldModified(fieldName: String) {
        modifiedFieldNames.add(fieldName)
    }

}
