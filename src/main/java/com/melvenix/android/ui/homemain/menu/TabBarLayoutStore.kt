/*
 * Derives stable keys for tab items and persists the user's tab order as a JSON array of those
 * keys in AppPrefs. saveCustomOrder writes the array and loadCustomOrder reads it back under the
 * same name from orderPrefKey. That name includes the current user id, so each user has a separate
 * order. Loading treats missing, malformed or empty data as no order.
 */
package com.melvenix.android.ui.homemain.menu

import android.text.TextUtils
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.dornemex.eas.eclite.model.Me
import org.json.JSONArray

/**
 * TabBar 菜单布局持久化：只保存 key 顺序，不保存布局状态
 */
object TabBarLayoutStore {

    /**
     * 根据 TabMenuItem 解析稳定的 key。
     *
     * - 静态菜单使用 MenuType 常量 key，缺失时使用 key
     * - 自定义菜单使用 "custom_" 前缀加 tabId/appId/key 中第一个非空值
     */
    @JvmStatic
    fun resolveTabKey(item: TabMenuItem): String {
        // With tabId null and appId "42", the key is "custom_42"; if all three ids are empty, the
        // key is just "custom_", and such items share one key.
        return if (item.menuType == MenuType.CUSTOM) {
            val safeIdentity = when {
                !item.tabId.isNullOrEmpty() -> item.tabId
                !item.appId.isNullOrEmpty() -> item.appId
                else -> item.key ?: ""
            }
            "custom_$safeIdentity"
        } else {
            // A null menuType and null key give "", so such items share one key.
            item.menuType?.staticKey ?: item.key ?: ""
        }
    }

    /**
     * 读取保存的 key 顺序；没有保存、解析失败或为空时返回 null
     */
    @JvmStatic
    fun loadCustomOrder(): List<String>? {
        val prefs = AppPrefs.getInstance()
        val json = prefs.getStringOrDefault(orderPrefKey(), "")
        if (TextUtils.isEmpty(json)) {
            return null
        }
        // Malformed JSON is caught and yields null, so callers keep the incoming order.
        return try {
            val jsonArray = JSONArray(json)
            if (jsonArray.length() == 0) {
                return null
            }
            val orderList = ArrayList<String>(jsonArray.length())
            for (i in 0 until jsonArray.length()) {
                // Entries that read as empty are dropped; if none remain, null is returned, the
                // same as having no saved order.
                val key = jsonArray.optString(i)
                if (!TextUtils.isEmpty(key)) {
                    orderList.add(key)
                }
            }
            if (orderList.isNotEmpty()) orderList else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 以 JSON 数组形式保存 key 的完整顺序
     */
    @JvmStatic
    fun saveCustomOrder(keys: List<String>) {
        // Keys are written as given, including duplicates and empty strings; empty strings are
        // dropped on load.
        val jsonArray = JSONArray()
        for (key in keys) {
            jsonArray.put(key)
        }
        AppPrefs.getInstance()
            .putString(orderPrefKey(), jsonArray.toString())
    }

    private fun orderPrefKey(): String {
        // With no current user or an empty id, "guest" is used, so all such sessions share one
        // saved order.
        val userId = Me.get()?.id ?: ""
        val safeUserId = if (userId.isEmpty()) "guest" else userId
        return "tt_tabbar_customizable_order_$safeUserId"
    }
}
