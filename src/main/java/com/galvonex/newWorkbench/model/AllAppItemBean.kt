/*
 * Holds one entry of the full app list and picks the name and category text to show from several
 * optional fields, trying them in a fixed order.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

/**
 * 全部应用列表项
 */
data class AllAppItemBean(
    val appId: String,
    val appName: String,
    val multiAppName: String? = null,
    val applogo: String? = null,
    val webUrl: String? = null,
    val deskUrl: String? = null,
    val appAdress: String? = null,
    val appType: Int = 0,
    val type: String? = null,
    val openType: Int = 0,
    val gseq: Int = 0,
    val cseq: Int = 0,
    val categoryName: String? = null,
    val tagName: String? = null,
    val multiTagName: String? = null,
    val miniApp: Boolean = false,
    val mobileShowSign: Boolean = false,
    val badge: Int = 0,
    val lastTime: Long = 0L
) : IProguardKeeper {

    /** 名称展示：优先非空的 multiAppName，否则 appName。 */
    fun displayName(): String = multiAppName?.takeIf { it.isNotEmpty() } ?: appName

    /** 分类名称展示：multiTagName > categoryName > tagName，跳过空串和 "null"，都没有时返回空串。 */
    fun resolveCategoryName(): String {
        // The return inside let leaves resolveCategoryName itself, because let is inline, so the
        // first usable value ends the search.
        multiTagName
            ?.takeIf { it.isNotEmpty() && it != "null" }
            ?.let { return it }
        // Reached only if multiTagName is null, empty or the literal "null"; for example,
        // multiTagName = "null" with categoryName = "Office" returns "Office".
        categoryName
            ?.takeIf { it.isNotEmpty() && it != "null" }
            ?.let { return it }
        // This is the last candidate, so when all three fail the result is an empty string, never
        // null.
        return tagName
            ?.takeIf { it.isNotEmpty() && it != "null" }
            ?: ""
    }
}
