/*
 * Holds one app entry as an immutable data class whose optional fields default to null, zero or
 * false, and derives display strings for its category and app type.
 */
package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

data class CustomAppItemBean(
    val id: String,
    val name: String,
    val iconUrl: String? = null,
    val type: Type,
    val actionUrl: String? = null,
    val packageName: String? = null,
    val isVisible: Boolean = true,
    val usageTime: Long = 0,
    val usageCount: Int = 0,
    val isAllItem: Boolean = false,
    val openType: Int = 0,
    val categoryName: String? = null,
    val tagName: String? = null,
    val multiTagName: String? = null,
    val miniApp: Boolean = false
) : IProguardKeeper {
    /**
     * Kind of entry; type has no default, so every instance must name one.
     */
    enum class Type {
        APP,
        WEB,
        FUNCTION,
        AGENT,
        ALL_AGENT
    }

    // First usable of multiTagName, categoryName, tagName; empty or "null" values are skipped
    fun resolveAppCategory(): String {
        val multi = multiTagName?.takeIf { it.isNotEmpty() && it != "null" }
        if (multi != null) {
            return multi
        }

        val category = categoryName?.takeIf { it.isNotEmpty() && it != "null" }
        if (category != null) {
            return category
        }

        // Falls back to an empty string, so multiTagName "null", categoryName "" and tagName null
        // give "".
        return tagName?.takeIf { it.isNotEmpty() && it != "null" } ?: ""
    }

    fun resolveAppType(): String {
        // Only miniApp picks between the two fixed labels; type is not consulted.
        return if (miniApp) "小程序" else "轻应用"
    }
}
