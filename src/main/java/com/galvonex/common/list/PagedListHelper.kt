package com.galvonex.common.list

/**
 * Helpers of paged lists.
 */
object PagedListHelper {

    /**
     * Whether the server has more: fewer items loaded than its total.
     */
    @JvmStatic
    fun isBeforeLimit(loadedCount: Int, total: Int): Boolean = loadedCount < total

    /**
     * The old items followed by the new ones, a new item replacing the old one with the same key
     * in place.
     */
    @JvmStatic
    fun <T, K> mergeByKey(old: List<T>, new: List<T>, key: (T) -> K): List<T> {
        val merged = LinkedHashMap<K, T>()
        for (item in old) merged[key(item)] = item
        for (item in new) merged[key(item)] = item
        return merged.values.toList()
    }
}
