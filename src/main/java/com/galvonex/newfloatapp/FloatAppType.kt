package com.galvonex.newfloatapp

/**
 * 类型枚举 被浏览 会话文件
 */
enum class FloatAppType {
    /**
     * Item category. Only BE_BROWSING items show the bottom view in the adapter.
     */
    BE_BROWSING, CHAT_FILE, STONE_DOCUMENT, APPLY
}
