/*
 * Maps the four card states to and from lowercase string keys, with case-insensitive parsing that
 * falls back to EDIT.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

/**
 * BPM 卡片状态
 *
 * 支持四种卡片状态：add(新增)/edit(编辑)/view(查看)/cancel(撤销)
 */
enum class CardStatus {
    ADD,    // 新增
    EDIT,   // 编辑
    VIEW,   // 查看
    CANCEL; // 撤销

    companion object {
        /**
         * 从字符串转换，未知值按编辑处理
         */
        fun fromString(value: String): CardStatus {
            // Lowercasing first means "VIEW" yields VIEW; an unknown key such as "draft" yields
            // EDIT.
            return when (value.lowercase()) {
                "add" -> ADD
                "edit" -> EDIT
                "view" -> VIEW
                "cancel" -> CANCEL
                else -> EDIT
            }
        }

        /**
         * 转为字符串
         */
        fun toKey(status: CardStatus): String {
            // Each key here matches its parse branch, so fromString(toKey(s)) returns s.
            return when (status) {
                ADD -> "add"
                EDIT -> "edit"
                VIEW -> "view"
                CANCEL -> "cancel"
            }
        }
    }
}
