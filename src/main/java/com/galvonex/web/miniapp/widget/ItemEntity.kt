package com.galvonex.web.miniapp.widget

/**
 * One menu entry, pairing its label with its callback id.
 */
data class ItemEntity(
    /** 菜单名称 */
    val text: String,
    /** 菜单 callback id */
    val callbackId: String
)
